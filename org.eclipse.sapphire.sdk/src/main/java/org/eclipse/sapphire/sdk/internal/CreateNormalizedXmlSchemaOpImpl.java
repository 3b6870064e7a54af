/*
 * Model element for an operation that creates a workspace file from a source file. Besides the
 * source file path, it holds a context, a folder, a file name and an overwrite flag, all stored as
 * model properties through the setters. The execute method hands this element to
 * CreateNormalizedXmlSchemaOpMethods. The getFileHandle method uses the general
 * CreateWorkspaceFileOpMethods helper to resolve the target file. Both entry points synchronize on
 * the model root and check for disposal before they delegate.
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
import org.eclipse.sapphire.sdk.CreateNormalizedXmlSchemaOp;
import org.eclipse.sapphire.workspace.CreateWorkspaceFileOpMethods;

public final class CreateNormalizedXmlSchemaOpImpl extends ModelElement implements CreateNormalizedXmlSchemaOp
{
    /**
     * Passes the element type TYPE to the base class, along with the parent, the property this
     * element sits under, and the backing resource.
     */
    public CreateNormalizedXmlSchemaOpImpl( final IModelParticle parent, final ModelProperty parentProperty, final Resource resource )
    {
        super( TYPE, parent, parentProperty, resource );
    }
    
    /**
     * The context is a Transient holding an IResource object rather than a text Value.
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
     * The source file is its own Path property, separate from the target described by folder and
     * file name.
     */
    public Value<Path> getSourceFile()
    {
        return read( PROP_SOURCE_FILE );
    }

    /**
     * This text overload writes the String to the same property as the Path overload.
     */
    public void setSourceFile( final String value )
    {
        write( PROP_SOURCE_FILE, value );
    }

    public void setSourceFile( final Path value )
    {
        write( PROP_SOURCE_FILE, value );
    }
    
    /**
     * Execution goes to the helper in this package, not to the generic workspace helper. The root
     * lock and disposal check come first, as in getFileHandle.
     */
    public Status execute( final ProgressMonitor progress )
    {
        synchronized( root() )
        {
            assertNotDisposed();
            return CreateNormalizedXmlSchemaOpMethods.execute( this, progress );
        }
    } 
    
    /**
     * The target file is resolved through the generic workspace helper, under the same root lock
     * and disposal check as execute.
     */
    public IFile getFileHandle()
    {
        synchronized( root() )
        {
            assertNotDisposed();
            return CreateWorkspaceFileOpMethods.getFileHandle( this );
        }
    }
}
