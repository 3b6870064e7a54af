package org.eclipse.sapphire.samples.ezbug.internal;

import java.io.IOException;

import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.samples.ezbug.IFileBugReportOp;

/**
 * The work of the file bug report operation.
 */
public final class FileBugReportOpMethods
{
    private FileBugReportOpMethods()
    {
    }

    /**
     * Files the report by saving the operation's file, which keeps the report as the user filled
     * it in. A file that cannot be written gives an error Status with the reason.
     */
    public static Status execute( final IFileBugReportOp op, final ProgressMonitor monitor )
    {
        try
        {
            op.resource().save();
            return Status.createOkStatus();
        }
        catch( IOException e )
        {
            return Status.createErrorStatus( "Cannot file the bug report: " + e.getMessage() );
        }
    }
}
