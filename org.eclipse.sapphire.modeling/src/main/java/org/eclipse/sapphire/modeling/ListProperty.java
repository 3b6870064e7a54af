/*
 * Describes a property whose content is a list of child elements, each instantiated as itemType by
 * ModelElementList through ListBindingImpl.
 */
package org.eclipse.sapphire.modeling;

/**
 * A property that holds a list of child elements of one type.
 */
public final class ListProperty extends ModelProperty
{
    private final ModelElementType itemType;

    public ListProperty( final ModelElementType type, final String name, final ModelElementType itemType )
    {
        // No enabler: the property is always enabled.
        this( type, name, itemType, null );
    }

    public ListProperty( final ModelElementType type, final String name, final ModelElementType itemType, final ValueProperty enabler )
    {
        super( type, name, enabler );
        this.itemType = itemType;
    }

    public ModelElementType getItemType()
    {
        return this.itemType;
    }
}
