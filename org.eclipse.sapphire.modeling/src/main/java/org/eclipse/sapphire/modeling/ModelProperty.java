package org.eclipse.sapphire.modeling;

/**
 * A property of a model element type, declared as a constant on the type's interface.
 */
public abstract class ModelProperty
{
    private final ModelElementType type;
    private final String name;
    private final ValueProperty enabler;

    /**
     * With an enabler, the property is enabled only while that Boolean property of the same
     * element reads true.
     */
    protected ModelProperty( final ModelElementType type, final String name, final ValueProperty enabler )
    {
        this.type = type;
        this.name = name;
        this.enabler = enabler;
    }

    public String name()
    {
        return this.name;
    }

    public ValueProperty enabler()
    {
        return this.enabler;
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
