/*
 * Declares one entry of the multi-select color list. It holds a single Item value typed as Color,
 * which can be set from an enum constant or from text.
 */
package org.eclipse.sapphire.samples.gallery;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;

/**
 * An item of the multi-select enum list: one color.
 */
public interface IMultiSelectListGalleryEnumItem extends IModelElement
{
    ModelElementType TYPE = new ModelElementType( IMultiSelectListGalleryEnumItem.class );

    ValueProperty PROP_ITEM = new ValueProperty( TYPE, "Item", Color.class );

    Value<Color> getItem();

    void setItem( String value );

    void setItem( Color value );
}
