package org.eclipse.sapphire.modeling;

/**
 * An event about one property of one element, handed to the element's listeners.
 */
public abstract class PropertyEvent
{
    private final IModelElement element;
    private final ModelProperty property;

    protected PropertyEvent( final IModelElement element, final ModelProperty property )
    {
        this.element = element;
        this.property = property;
    }

    public IModelElement element()
    {
        return this.element;
    }

    public ModelProperty property()
    {
        return this.property;
    }
}
