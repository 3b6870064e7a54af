/*
 * Builds a normalized copy of an XML schema. The source file is parsed with namespaces, and each
 * xs:include is replaced, recursively, by the element children of the schema it names. The merged
 * document is written to the operation's target file through CreateWorkspaceFileOpMethods. The
 * included set is shared by the whole recursion, so each file is merged at most once. Any read or
 * parse failure becomes an error Status before anything is written.
 */
package org.eclipse.sapphire.sdk.internal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IFile;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Resource;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.sdk.CreateNormalizedXmlSchemaOp;
import org.eclipse.sapphire.workspace.CreateWorkspaceFileOpMethods;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The work of the normalized XML schema operation.
 */
public final class CreateNormalizedXmlSchemaOpMethods
{
    /**
     * Only elements in this namespace with the local name include are inlined. Other children of
     * the schema are left in place.
     */
    private static final String XML_SCHEMA_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

    private CreateNormalizedXmlSchemaOpMethods()
    {
    }

    /**
     * Reads the source schema, replaces each xs:include by the top-level content of the schema it
     * names (resolved beside the including file, each file once), and writes the result, indented,
     * to the operation's file.
     */
    public static Status execute( final CreateNormalizedXmlSchemaOp op, final ProgressMonitor progress )
    {
        final String sourcePath = op.getSourceFile().getText();
        // When SourceFile is unset, resolution is skipped and the method ends in the same error as
        // for a missing file.
        final IFile source = sourcePath == null ? null : CreateWorkspaceFileOpMethods.resolve( op, sourcePath );

        if( source == null || ! source.exists() )
        {
            return Status.createErrorStatus( "Source file " + sourcePath + " does not exist" );
        }

        // The result is built in memory first, so the target is written only after every file has
        // been parsed and inlined.
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        try
        {
            final Document schema = parse( source );
            // Seeded with the source's own location, so an include that leads back to the source
            // is dropped instead of being followed again.
            final Set<File> included = new HashSet<File>();
            included.add( source.getLocation() );
            inline( schema.getDocumentElement(), source, included );
            // Whitespace is stripped from the merged tree before it is written out.
            Resource.stripWhiteSpace( schema.getDocumentElement() );
            Resource.write( schema, out );
        }
        catch( IOException | SAXException e )
        {
            return Status.createErrorStatus( "Cannot normalize " + sourcePath + ": " + e.getMessage() );
        }

        // The finished bytes are handed to the shared workspace file writer, which produces the
        // Status returned for the success path.
        return CreateWorkspaceFileOpMethods.write( op, out.toByteArray() );
    }

    private static void inline( final Element schema, final IFile file, final Set<File> included ) throws IOException, SAXException
    {
        for( Node node = schema.getFirstChild(); node != null; )
        {
            // next is taken before anything changes, because the current include is removed and
            // new nodes are inserted before it. The loop therefore never visits the imported
            // children.
            final Node next = node.getNextSibling();

            if( node instanceof Element && XML_SCHEMA_NAMESPACE.equals( node.getNamespaceURI() ) && "include".equals( node.getLocalName() ) )
            {
                // schemaLocation is resolved in the folder of the file that holds the include, so
                // a nested include is resolved relative to its own file rather than the source.
                final IFile includedFile = file.getParent().getFile( ( (Element) node ).getAttribute( "schemaLocation" ) );

                // add returns false for a file that is already inlined. In that case the include
                // is just removed, so a schema included twice, or in a cycle, appears only once.
                if( included.add( includedFile.getLocation() ) )
                {
                    final Element includedSchema = parse( includedFile ).getDocumentElement();
                    // Nested includes are resolved first, so the children copied below contain no
                    // xs:include.
                    inline( includedSchema, includedFile, included );

                    for( Node child = includedSchema.getFirstChild(); child != null; child = child.getNextSibling() )
                    {
                        if( child instanceof Element )
                        {
                            // Only element children are copied, using importNode because they
                            // belong to another document. Each is inserted before the include, so
                            // order is kept: an include of a file holding X then Y becomes X, Y in
                            // its place.
                            schema.insertBefore( schema.getOwnerDocument().importNode( child, true ), node );
                        }
                    }
                }

                // The include is removed whether or not its file was merged.
                schema.removeChild( node );
            }

            node = next;
        }
    }

    private static Document parse( final IFile file ) throws IOException, SAXException
    {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed. Without it, DOM nodes report no namespace URI or local
        // name, and no include would match.
        factory.setNamespaceAware( true );

        // try-with-resources closes the workspace file's stream whether parsing succeeds or
        // throws.
        try( InputStream in = file.getContents() )
        {
            return factory.newDocumentBuilder().parse( in );
        }
        catch( ParserConfigurationException e )
        {
            // A parser configuration failure does not come from the input, so it is rethrown
            // unchecked rather than being turned into a Status.
            throw new IllegalStateException( e );
        }
    }
}
