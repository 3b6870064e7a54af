/*
 * Describes a property whose content is one child element of elementType; ModelElementHandle reads
 * that type to instantiate the child over the resource's child element of the same name.
 */
package org.eclipse.sapphire.modeling;

/**
 * A property that holds one child element, created on first access.
 */
public final class ElementProperty extends ModelProperty
{
    private final ModelElementType elementType;

    public ElementProperty( final ModelElementType type, final String name, final ModelElementType elementType )
    {
        // A null enabler makes the property enabled at all times.
        this( type, name, elementType, null );
    }

    public ElementProperty( final ModelElementType type, final String name, final ModelElementType elementType, final ValueProperty enabler )
    {
        super( type, name, enabler );
        this.elementType = elementType;
    }

    public ModelElementType getElementType()
    {
        return this.elementType;
    }
}
