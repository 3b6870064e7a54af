package org.eclipse.sapphire.sdk;

import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.Path;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;
import org.eclipse.sapphire.workspace.CreateWorkspaceFileOp;

/**
 * The operation that writes a normalized copy of an XML schema: the schemas that it includes are
 * written in place of their includes. SourceFile is resolved like Folder.
 */
public interface CreateNormalizedXmlSchemaOp extends CreateWorkspaceFileOp
{
    ModelElementType TYPE = new ModelElementType( CreateNormalizedXmlSchemaOp.class );

    ValueProperty PROP_SOURCE_FILE = new ValueProperty( TYPE, "SourceFile", Path.class );

    Value<Path> getSourceFile();

    void setSourceFile( String value );

    void setSourceFile( Path value );
}
