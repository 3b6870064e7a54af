package org.eclipse.sapphire.modeling;

/**
 * Holds the child element of an element property. The child is created on first access through
 * element(); element( false ) gives it only when it exists.
 */
public final class ModelElementHandle<T extends IModelElement>
{
    private final ModelElement parent;
    private final ElementProperty property;
    private T element;

    public ModelElementHandle( final ModelElement parent, final ElementProperty property )
    {
        this.parent = parent;
        this.property = property;
    }

    public void init()
    {
        final Resource resource = this.parent.resource().element( this.property, false );

        if( resource != null )
        {
            this.element = this.property.getElementType().instantiate( this.parent, this.property, resource );
        }
    }

    public T element()
    {
        return element( true );
    }

    public T element( final boolean createIfNecessary )
    {
        synchronized( this.parent.root() )
        {
            if( this.element == null && createIfNecessary )
            {
                this.parent.resource().element( this.property, true );
                refresh();
            }

            return this.element;
        }
    }

    /**
     * Reads the child anew. Returns true, after a content event, when the child element was made
     * or removed.
     */
    public boolean refresh()
    {
        synchronized( this.parent.root() )
        {
            final Resource resource = this.parent.resource().element( this.property, false );
            final T before = this.element;

            if( before == null ? resource == null : before.resource() == resource )
            {
                return false;
            }

            if( before != null )
            {
                before.dispose();
            }

            this.element = resource == null ? null : this.property.getElementType().instantiate( this.parent, this.property, resource );
            this.parent.broadcast( new PropertyContentEvent( this.parent, this.property ) );
            return true;
        }
    }
}
