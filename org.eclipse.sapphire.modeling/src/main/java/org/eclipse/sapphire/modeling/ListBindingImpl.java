/*
 * Maps a list property onto one resource's XML: list gathers item resources in document order, add
 * appends an item element and remove detaches one, with ModelElementList refreshing after each
 * change.
 */
package org.eclipse.sapphire.modeling;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The items of a list property: the elements within the child element named after the property,
 * each named after the item type.
 */
public final class ListBindingImpl
{
    private final Resource resource;
    private final ListProperty property;

    ListBindingImpl( final Resource resource, final ListProperty property )
    {
        this.resource = resource;
        this.property = property;
    }

    public ModelElementType type()
    {
        return this.property.getItemType();
    }

    public List<Resource> list()
    {
        final List<Resource> list = new ArrayList<Resource>();
        // False leaves the XML untouched when no container exists yet, so an unused list reads as
        // empty.
        final Element container = this.resource.child( this.property.name(), false );

        if( container != null )
        {
            for( Element item : Resource.children( container ) )
            {
                // Every child element of the container counts as an item, and Resource.resource
                // returns the same object per element, so items can be matched by identity.
                list.add( this.resource.resource( item ) );
            }
        }

        return list;
    }

    public Resource add()
    {
        final Element container = this.resource.child( this.property.name(), true );
        final Element item = (Element) container.appendChild( this.resource.document().createElement( type().getSimpleName() ) );
        return this.resource.resource( item );
    }

    public void remove( final Resource item )
    {
        final Element xml = item.xml();
        xml.getParentNode().removeChild( xml );
    }
}
