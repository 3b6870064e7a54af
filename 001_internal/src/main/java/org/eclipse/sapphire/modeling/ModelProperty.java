package org.eclipse.sapphire.modeling;

/**
 * A property of a model element type, declared as a constant on the type's interface.
 */
public abstract class ModelProperty
{
    private final ModelElementType type;
    private final String name;

    protected ModelProperty( final ModelElementType type, final String name )
    {
        this.type = type;
        this.name = name;
    }

    public String name()
    {
        return this.name;
    }

    /**
     * The property of the same name as the element's type knows it, when the property was
     * declared on another type.
     */
    public ModelProperty refine( final IModelElement element )
    {
        if( element.type() == this.type )
        {
            return this;
        }

        final ModelProperty property = element.type().property( this.name );
        return property != null ? property : this;
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}
