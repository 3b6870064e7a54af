/*
 * Declares one entry of the multi-select string list. It holds a single Item value.
 */
package org.eclipse.sapphire.samples.gallery;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;

/**
 * An item of the multi-select string list.
 */
public interface IMultiSelectListGalleryStringItem extends IModelElement
{
    ModelElementType TYPE = new ModelElementType( IMultiSelectListGalleryStringItem.class );

    /**
     * No value type is passed here, so Item holds plain text, read as Value<String>.
     */
    ValueProperty PROP_ITEM = new ValueProperty( TYPE, "Item" );

    Value<String> getItem();

    void setItem( String value );
}
