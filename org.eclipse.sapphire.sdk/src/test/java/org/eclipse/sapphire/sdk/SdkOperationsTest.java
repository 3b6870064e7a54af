/*
 * Runs operations against a temporary folder of the local file system and checks the files they
 * leave. The first test walks one manifest operation through handle resolution, creation, a
 * refused rerun, an overwrite, name validation and disposal, so each step depends on the state the
 * step before left. The other tests normalize a schema that includes another into one file, and
 * check that a missing source gives an error status and writes nothing.
 */
package org.eclipse.sapphire.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.resources.WorkspaceFile;
import org.eclipse.core.resources.WorkspaceFolder;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class SdkOperationsTest
{
    private static final String XS = "xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"";

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so tests share no files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void extensionManifestIsCreatedInNewFolderAndNotOverwritten()
    {
        final CreateExtensionManifestOp op = CreateExtensionManifestOp.TYPE.instantiate();
        op.setContext( new WorkspaceFolder( this.folder.getRoot() ) );
        op.setFolder( "META-INF/ext" );
        op.setFileName( "extension.xml" );
        final File file = new File( this.folder.getRoot(), "META-INF/ext/extension.xml" );
        // The handle resolves before anything exists: the context folder, then Folder, then
        // FileName, giving META-INF/ext/extension.xml under the root.
        assertEquals( file, op.getFileHandle().getLocation() );

        assertTrue( op.execute( new ProgressMonitor() ).ok() );
        assertTrue( file.isFile() );

        // The file now exists and overwriting is still off, so the rerun must fail with a message
        // naming the existing file.
        final Status again = op.execute( new ProgressMonitor() );
        assertFalse( again.ok() );
        assertTrue( again.message(), again.message().contains( "exists" ) );

        // With the flag on, the same rerun replaces the file instead of failing.
        op.setOverwriteExistingFile( true );
        assertTrue( op.execute( new ProgressMonitor() ).ok() );

        op.setFileName( "a/b.xml" );
        // A name holding a folder separator must fail validation; the check reads the property's
        // validation and does not execute the operation.
        assertFalse( op.getFileName().validation().ok() );

        // After dispose, execute must throw IllegalStateException; returning normally falls
        // through to the AssertionError below.
        op.dispose();
        try
        {
            op.execute( new ProgressMonitor() );
        }
        catch( IllegalStateException expected )
        {
            return;
        }
        throw new AssertionError( "a disposed op ran" );
    }

    @Test
    public void schemaIncludesAreNormalizedIntoOneFile() throws Exception
    {
        final File schemas = this.folder.newFolder( "schemas" );
        Files.write( new File( schemas, "main.xsd" ).toPath(), ( "<xs:schema " + XS + "><xs:include schemaLocation=\"part.xsd\"/><xs:element name=\"Main\"/></xs:schema>" ).getBytes( "UTF-8" ) );
        Files.write( new File( schemas, "part.xsd" ).toPath(), ( "<xs:schema " + XS + ">\n  <xs:element name=\"Part\"/>\n</xs:schema>" ).getBytes( "UTF-8" ) );

        final CreateNormalizedXmlSchemaOp op = CreateNormalizedXmlSchemaOp.TYPE.instantiate();
        // The context is a file, yet the output lands in schemas/out, so Folder is taken relative
        // to the file's parent folder.
        op.setContext( new WorkspaceFile( new File( schemas, "main.xsd" ) ) );
        op.setSourceFile( "main.xsd" );
        op.setFolder( "out" );
        op.setFileName( "normalized.xsd" );

        assertTrue( op.execute( new ProgressMonitor() ).ok() );
        final String xsd = new String( Files.readAllBytes( new File( schemas, "out/normalized.xsd" ).toPath() ), "UTF-8" );
        assertFalse( xsd, xsd.contains( "include" ) );
        // The included element keeps its own line break and indentation and comes before Main, so
        // the include is replaced in place by the other file's content.
        assertTrue( xsd, xsd.indexOf( "\n  <xs:element name=\"Part\"/>" ) >= 0 && xsd.indexOf( "Part" ) < xsd.indexOf( "Main" ) );
    }

    @Test
    public void missingSourceGivesAnErrorStatus()
    {
        final CreateNormalizedXmlSchemaOp op = CreateNormalizedXmlSchemaOp.TYPE.instantiate();
        op.setContext( new WorkspaceFolder( this.folder.getRoot() ) );
        op.setSourceFile( "missing.xsd" );
        op.setFileName( "normalized.xsd" );

        final Status status = op.execute( new ProgressMonitor() );
        assertFalse( status.ok() );
        // The failure must come before anything is written, so no output file appears.
        assertFalse( new File( this.folder.getRoot(), "normalized.xsd" ).exists() );
    }
}
