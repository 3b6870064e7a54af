package org.eclipse.sapphire.samples.gallery;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ModelElementType;

/**
 * An item of the list that names its Java type.
 */
public interface IListItemWithJavaType extends IModelElement
{
    ModelElementType TYPE = new ModelElementType( IListItemWithJavaType.class );
}
