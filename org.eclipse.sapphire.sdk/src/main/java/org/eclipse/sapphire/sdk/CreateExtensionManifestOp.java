package org.eclipse.sapphire.sdk;

import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.workspace.CreateWorkspaceFileOp;

/**
 * The operation that creates an extension manifest file.
 */
public interface CreateExtensionManifestOp extends CreateWorkspaceFileOp
{
    ModelElementType TYPE = new ModelElementType( CreateExtensionManifestOp.class );
}
