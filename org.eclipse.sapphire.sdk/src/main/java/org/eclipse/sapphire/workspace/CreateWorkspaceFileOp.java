/*
 * Declares the model of an operation that creates a file in the workspace: a Context resource, a
 * Folder path and a FileName, plus a flag that controls whether an existing file may be replaced.
 * getFileHandle names the target file and execute runs the operation, reporting the outcome as a
 * Status.
 */
package org.eclipse.sapphire.workspace;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.sapphire.FileName;
import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.Path;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.modeling.Transient;
import org.eclipse.sapphire.modeling.TransientProperty;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;

/**
 * An operation that creates a file in the workspace: FileName in Folder, both taken relative to
 * the context's folder (a file's parent folder when the context is a file).
 */
public interface CreateWorkspaceFileOp extends IModelElement
{
    ModelElementType TYPE = new ModelElementType( CreateWorkspaceFileOp.class );

    /**
     * Context holds an IResource object rather than text, so it has only the one setter, while
     * each value property below takes both a String and a typed form.
     */
    TransientProperty PROP_CONTEXT = new TransientProperty( TYPE, "Context" );

    Transient<IResource> getContext();

    void setContext( IResource value );

    ValueProperty PROP_FOLDER = new ValueProperty( TYPE, "Folder", Path.class );

    Value<Path> getFolder();

    void setFolder( String value );

    void setFolder( Path value );

    ValueProperty PROP_FILE_NAME = new ValueProperty( TYPE, "FileName", FileName.class );

    Value<FileName> getFileName();

    void setFileName( String value );

    void setFileName( FileName value );

    /**
     * The default is the text "false", so an existing file is left alone unless this is set to
     * true.
     */
    ValueProperty PROP_OVERWRITE_EXISTING_FILE = new ValueProperty( TYPE, "OverwriteExistingFile", Boolean.class, "false" );

    Value<Boolean> getOverwriteExistingFile();

    void setOverwriteExistingFile( String value );

    void setOverwriteExistingFile( Boolean value );

    IFile getFileHandle();

    Status execute( ProgressMonitor progress );
}
