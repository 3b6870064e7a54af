/*
 * Model element for an operation that creates a file in the workspace. It holds a context
 * resource, a folder, a file name and an overwrite flag as model properties. The file work itself
 * is handed to CreateWorkspaceFileOpMethods, which receives this element. Callers set the
 * properties through the setters and then call getFileHandle or execute. Both of those lock on the
 * model root and check for disposal before they delegate.
 */
package org.eclipse.sapphire.sdk.internal;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.sapphire.FileName;
import org.eclipse.sapphire.modeling.IModelParticle;
import org.eclipse.sapphire.modeling.ModelElement;
import org.eclipse.sapphire.modeling.ModelProperty;
import org.eclipse.sapphire.modeling.Path;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Resource;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.modeling.Transient;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.sdk.CreateExtensionManifestOp;
import org.eclipse.sapphire.workspace.CreateWorkspaceFileOpMethods;

public final class CreateExtensionManifestOpImpl extends ModelElement implements CreateExtensionManifestOp
{
    /**
     * Passes the element type TYPE to the base class, along with the parent, the property this
     * element sits under, and the backing resource.
     */
    public CreateExtensionManifestOpImpl( final IModelParticle parent, final ModelProperty parentProperty, final Resource resource )
    {
        super( TYPE, parent, parentProperty, resource );
    }
    
    /**
     * The context is read as a Transient rather than a Value, so it holds an IResource object
     * instead of text.
     */
    public Transient<IResource> getContext()
    {
        return read( PROP_CONTEXT );
    }

    public void setContext( final IResource value )
    {
        write( PROP_CONTEXT, value );
    }
    
    public Value<FileName> getFileName()
    {
        return read( PROP_FILE_NAME );
    }

    /**
     * This text overload writes the String to the same property that the FileName overload writes.
     */
    public void setFileName( final String value )
    {
        write( PROP_FILE_NAME, value );
    }

    public void setFileName( final FileName value )
    {
        write( PROP_FILE_NAME, value );
    }
    
    public Value<Path> getFolder()
    {
        return read( PROP_FOLDER );
    }

    public void setFolder( final String value )
    {
        write( PROP_FOLDER, value );
    }

    public void setFolder( final Path value )
    {
        write( PROP_FOLDER, value );
    }
    
    public Value<Boolean> getOverwriteExistingFile()
    {
        return read( PROP_OVERWRITE_EXISTING_FILE );
    }

    public void setOverwriteExistingFile( final String value )
    {
        write( PROP_OVERWRITE_EXISTING_FILE, value );
    }

    public void setOverwriteExistingFile( final Boolean value )
    {
        write( PROP_OVERWRITE_EXISTING_FILE, value );
    }
    
    /**
     * Locks on the model root while the helper builds the handle. The disposal check runs first,
     * so a disposed element is caught before the helper reads any property.
     */
    public IFile getFileHandle()
    {
        synchronized( root() )
        {
            assertNotDisposed();
            return CreateWorkspaceFileOpMethods.getFileHandle( this );
        }
    }

    /**
     * Uses the same root lock and disposal check as getFileHandle, and returns the helper's Status
     * unchanged.
     */
    public Status execute( final ProgressMonitor progress )
    {
        synchronized( root() )
        {
            assertNotDisposed();
            return CreateWorkspaceFileOpMethods.execute( this, progress );
        }
    } 
}
