/*
 * Keeps an unmodifiable snapshot of elements mirroring a ListBindingImpl's items; init must supply
 * the binding before use. Changes go to the binding's XML first, then refresh rebuilds the
 * snapshot, reusing elements whose resource stays so references held elsewhere survive, disposes
 * dropped ones and notifies the parent's listeners, all under the lock of the parent's root.
 */
package org.eclipse.sapphire.modeling;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The elements of a list property, bound to the items that the resource holds.
 */
public final class ModelElementList<T extends IModelElement> extends AbstractList<T>
{
    private final ModelElement parent;
    private final ListProperty property;
    private ListBindingImpl binding;
    /**
     * Empty until init, so the first read has nothing to reuse.
     */
    private List<T> elements = Collections.emptyList();

    public ModelElementList( final ModelElement parent, final ListProperty property )
    {
        this.parent = parent;
        this.property = property;
    }

    public void init( final ListBindingImpl binding )
    {
        this.binding = binding;
        this.elements = read();
    }

    /**
     * Reads the items anew: the elements of items that stay are kept, those of items gone are
     * disposed. Returns true, after a content event, when the list changed.
     */
    public boolean refresh()
    {
        synchronized( this.parent.root() )
        {
            final List<T> before = this.elements;
            final List<T> after = read();

            // Reused elements are the same objects, so an unchanged item list compares equal and
            // no event is sent.
            if( before.equals( after ) )
            {
                return false;
            }

            this.elements = after;

            // Disposal runs after the new snapshot is installed; an element that only moved
            // position is kept.
            for( T element : before )
            {
                if( ! after.contains( element ) )
                {
                    element.dispose();
                }
            }

            this.parent.broadcast( new PropertyContentEvent( this.parent, this.property ) );
            return true;
        }
    }

    private List<T> read()
    {
        // Identity map because item resources are matched by object, not by content.
        final Map<Resource,T> existing = new IdentityHashMap<Resource,T>();

        for( T element : this.elements )
        {
            existing.put( element.resource(), element );
        }

        final List<T> list = new ArrayList<T>();

        for( Resource resource : this.binding.list() )
        {
            final T element = existing.get( resource );
            // Example: items A, B before and A, C, B now gives old A, new C, old B.
            list.add( element != null ? element : this.binding.type().instantiate( this.parent, this.property, resource ) );
        }

        return Collections.unmodifiableList( list );
    }

    @Override
    public T get( final int index )
    {
        return this.elements.get( index );
    }

    @Override
    public int size()
    {
        return this.elements.size();
    }

    /**
     * Adds an item at the end of the list and returns its element.
     */
    public T addNewElement()
    {
        synchronized( this.parent.root() )
        {
            // The new resource is found below by identity among the refreshed elements.
            final Resource resource = this.binding.add();
            refresh();

            for( T element : this.elements )
            {
                if( element.resource() == resource )
                {
                    return element;
                }
            }

            throw new IllegalStateException();
        }
    }

    @Override
    public boolean remove( final Object element )
    {
        synchronized( this.parent.root() )
        {
            // An element not in this list is left alone and false returned, as Collection.remove
            // expects.
            if( ! this.elements.contains( element ) )
            {
                return false;
            }

            this.binding.remove( ( (IModelElement) element ).resource() );
            refresh();
            return true;
        }
    }
}
