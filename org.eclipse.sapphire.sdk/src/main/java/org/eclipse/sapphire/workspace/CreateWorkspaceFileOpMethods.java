package org.eclipse.sapphire.workspace;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.sapphire.modeling.Path;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;

/**
 * The work of the operations that create a workspace file.
 */
public final class CreateWorkspaceFileOpMethods
{
    private CreateWorkspaceFileOpMethods()
    {
    }

    /**
     * The file that the operation creates, or null while it has no context or no file name.
     */
    public static IFile getFileHandle( final CreateWorkspaceFileOp op )
    {
        final String fileName = op.getFileName().getText();

        if( fileName == null )
        {
            return null;
        }

        final Path folder = op.getFolder().getContent();
        return resolve( op, folder == null ? fileName : folder + "/" + fileName );
    }

    /**
     * The file at the path relative to the context's folder, or null without a context.
     */
    public static IFile resolve( final CreateWorkspaceFileOp op, final String path )
    {
        final IResource context = op.getContext().content();

        if( context == null )
        {
            return null;
        }

        final IContainer folder = context instanceof IContainer ? (IContainer) context : context.getParent();
        return folder.getFile( path );
    }

    /**
     * Creates the file, empty.
     */
    public static Status execute( final CreateWorkspaceFileOp op, final ProgressMonitor progress )
    {
        return write( op, new byte[ 0 ] );
    }

    /**
     * Writes the content to the operation's file, creating it and any missing folders. An
     * existing file is an error unless OverwriteExistingFile is true.
     */
    public static Status write( final CreateWorkspaceFileOp op, final byte[] content )
    {
        final IFile file = getFileHandle( op );

        if( file == null )
        {
            return Status.createErrorStatus( "The context and the file name must be set" );
        }

        try
        {
            if( ! file.exists() )
            {
                file.create( new ByteArrayInputStream( content ) );
            }
            else if( Boolean.TRUE.equals( op.getOverwriteExistingFile().getContent() ) )
            {
                file.setContents( new ByteArrayInputStream( content ) );
            }
            else
            {
                return Status.createErrorStatus( "File " + file.getLocation() + " already exists" );
            }
        }
        catch( IOException e )
        {
            return Status.createErrorStatus( "Cannot write " + file.getLocation() + ": " + e.getMessage() );
        }

        return Status.createOkStatus();
    }
}
