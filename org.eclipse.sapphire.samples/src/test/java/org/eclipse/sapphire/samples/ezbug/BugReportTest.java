/*
 * Round-trips a bug report through a file in a JUnit temporary folder. Text, enum and list values
 * are set, saved, read back from a new instance on the same file, and compared. The test then
 * checks that an unknown stage name fails validation.
 */
package org.eclipse.sapphire.samples.ezbug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.eclipse.sapphire.modeling.Resource;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class BugReportTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void bugReportValuesAreSavedAndReadBack() throws Exception
    {
        final File file = new File( this.folder.getRoot(), "bug.xml" );
        IBugReport report = IBugReport.TYPE.instantiate( new Resource( file ) );
        report.setCustomerId( "C-7" );
        report.setTitle( "Crash on save" );
        report.setDetails( "Saving twice crashes." );
        report.setProductStage( ProductStage.BETA );
        // The version is set from the name of its enum constant as text and comes back as
        // ProductVersion.V2_0.
        report.setProductVersion( "V2_0" );
        // Two hardware items with no values of their own still reload as two entries.
        report.getHardware().addNewElement();
        report.getHardware().addNewElement();
        report.resource().save();

        report = IBugReport.TYPE.instantiate( new Resource( file ) );
        assertEquals( "C-7", report.getCustomerId().getText() );
        assertEquals( "Crash on save", report.getTitle().getText() );
        assertEquals( "Saving twice crashes.", report.getDetails().getText() );
        assertEquals( ProductStage.BETA, report.getProductStage().getContent() );
        assertEquals( ProductVersion.V2_0, report.getProductVersion().getContent() );
        assertEquals( 2, report.getHardware().size() );

        // "GAMMA" is not a ProductStage constant, so validation of the stage fails.
        report.setProductStage( "GAMMA" );
        assertFalse( report.getProductStage().validation().ok() );
    }
}
