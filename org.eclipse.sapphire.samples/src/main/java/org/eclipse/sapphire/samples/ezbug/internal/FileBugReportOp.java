/*
 * Implements an operation element that holds a single child bug report through an element handle
 * and runs the filing logic in FileBugReportOpMethods. The handle is created on the first
 * getBugReport call through a forced refresh. Later refreshes update the handle in place, and
 * disposal disposes the child it holds.
 */
package org.eclipse.sapphire.samples.ezbug.internal;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.IModelParticle;
import org.eclipse.sapphire.modeling.ModelElement;
import org.eclipse.sapphire.modeling.ModelElementHandle;
import org.eclipse.sapphire.modeling.ModelProperty;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.PropertyEnablementEvent;
import org.eclipse.sapphire.modeling.PropertyInitializationEvent;
import org.eclipse.sapphire.modeling.Resource;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.samples.ezbug.IBugReport;
import org.eclipse.sapphire.samples.ezbug.IFileBugReportOp;

/**
 ******************************************************************************
 *
 * Implementation of org.eclipse.sapphire.samples.ezbug.IFileBugReportOp.
 *
 ******************************************************************************
 */

public final class FileBugReportOp 

    extends ModelElement
    implements IFileBugReportOp
    
{
    /**
     * Null until the first forced refresh creates and initializes the handle.
     */
    private ModelElementHandle<IBugReport> pBugReport;

    public FileBugReportOp( final IModelParticle parent, final ModelProperty parentProperty, final Resource resource )
    {
        super( TYPE, parent, parentProperty, resource );
    }

    public FileBugReportOp( final Resource resource )
    {
        super( TYPE, null, null, resource );
    }

    /**
     * Forces the handle into existence on first use and then returns the element it holds.
     */
    public IBugReport getBugReport()
    {
        synchronized( root() )
        {
            if( this.pBugReport == null )
            {
                refresh( PROP_BUG_REPORT, true );
            }

            return this.pBugReport.element();
        }
    }

    @Override
    protected void disposeProperties()
    {
        if( this.pBugReport != null )
        {
            // The handle is asked for its element with false, and the element is disposed only if
            // that call returns one.
            final IModelElement element = this.pBugReport.element( false );

            if( element != null )
            {
                element.dispose();
            }
        }
    }

    @Override
    protected void refreshProperty( ModelProperty property, final boolean force )
    {
        synchronized( root() )
        {
            property = property.refine( this );

            if( property == PROP_BUG_REPORT )
            {
                // The handle is created only when forced. Otherwise the existing handle is
                // refreshed, and an enablement event is sent only when the handle's refresh
                // reported no notification and enablement changed.
                if( this.pBugReport == null )
                {
                    if( force )
                    {
                        this.pBugReport = new ModelElementHandle<IBugReport>( this, PROP_BUG_REPORT );
                        this.pBugReport.init();
                        refreshPropertyEnablement( PROP_BUG_REPORT );
                        broadcast( new PropertyInitializationEvent( this, PROP_BUG_REPORT ) );
                    }
                }
                else
                {
                    final EnablementRefreshResult enablementRefreshResult = refreshPropertyEnablement( PROP_BUG_REPORT );
                    final boolean notified = this.pBugReport.refresh();

                    if( ! notified && enablementRefreshResult.changed() )
                    {
                        broadcast( new PropertyEnablementEvent( this, PROP_BUG_REPORT, enablementRefreshResult.before(), enablementRefreshResult.after() ) );
                    }
                }
            }
        }
    }

    @Override
    public Object read( ModelProperty property )
    {
        property = property.refine( this );
        
        if( property == PROP_BUG_REPORT )
        {
            return getBugReport();
        }
        else
        {
            return super.read( property );
        }
    }

    /**
     * Runs the whole operation while holding the root lock, so the other synchronized accessors on
     * this tree wait until it returns.
     */
    public Status execute( final ProgressMonitor monitor )
    {
        synchronized( root() )
        {
            return FileBugReportOpMethods.execute( this, monitor );
        }
    }

}
