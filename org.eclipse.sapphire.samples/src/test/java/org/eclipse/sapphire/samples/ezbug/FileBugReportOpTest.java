/*
 * Tests the file bug report operation. execute saves the operation's own file, and the nested
 * BugReport travels with it. When the target cannot be written, the result is an error Status
 * rather than an exception.
 */
package org.eclipse.sapphire.samples.ezbug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Resource;
import org.eclipse.sapphire.modeling.Status;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class FileBugReportOpTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void executeFilesTheReport() throws Exception
    {
        final File file = new File( this.folder.getRoot(), "report.xml" );
        // The operation's resource is the target file. Filling in getBugReport() and then calling
        // execute writes the report as a BugReport element inside it.
        IFileBugReportOp op = IFileBugReportOp.TYPE.instantiate( new Resource( file ) );
        op.getBugReport().setTitle( "Crash on save" );
        op.getBugReport().setProductStage( ProductStage.ALPHA );

        final Status status = op.execute( new ProgressMonitor() );
        assertTrue( status.ok() );
        final String xml = new String( Files.readAllBytes( file.toPath() ), "UTF-8" );
        assertTrue( xml, xml.contains( "<BugReport>" ) && xml.contains( "<Title>Crash on save</Title>" ) );

        // A new instance on the same file shows that the title and stage were stored, not just
        // held in memory.
        op = IFileBugReportOp.TYPE.instantiate( new Resource( file ) );
        assertEquals( "Crash on save", op.getBugReport().getTitle().getText() );
        assertEquals( ProductStage.ALPHA, op.getBugReport().getProductStage().getContent() );
    }

    @Test
    public void unwritableTargetGivesAnErrorStatus() throws Exception
    {
        // newFile makes a plain file, so no file can be created beneath it and the save fails with
        // an IOException. execute turns that into an error Status whose message names report.xml.
        final File notAFolder = this.folder.newFile( "plain" );
        final IFileBugReportOp op = IFileBugReportOp.TYPE.instantiate( new Resource( new File( notAFolder, "report.xml" ) ) );
        op.getBugReport().setTitle( "Lost" );

        final Status status = op.execute( new ProgressMonitor() );
        assertFalse( status.ok() );
        assertTrue( status.message(), status.message().contains( "report.xml" ) );
    }
}
