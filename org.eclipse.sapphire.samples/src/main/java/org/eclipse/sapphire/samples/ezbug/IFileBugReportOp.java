package org.eclipse.sapphire.samples.ezbug;

import org.eclipse.sapphire.modeling.ElementProperty;
import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;

/**
 * The operation that files a bug report: the user fills in the report, and execute files it.
 */
public interface IFileBugReportOp extends IModelElement
{
    ModelElementType TYPE = new ModelElementType( IFileBugReportOp.class );

    ElementProperty PROP_BUG_REPORT = new ElementProperty( TYPE, "BugReport", IBugReport.TYPE );

    IBugReport getBugReport();

    Status execute( ProgressMonitor monitor );
}
