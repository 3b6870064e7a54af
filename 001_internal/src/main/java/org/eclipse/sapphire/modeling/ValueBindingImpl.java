package org.eclipse.sapphire.modeling;

import org.w3c.dom.Element;

/**
 * Reads and writes the text of a value property: the text of the child element named after it.
 * Null removes the child element.
 */
public final class ValueBindingImpl
{
    private final Resource resource;
    private final String name;

    ValueBindingImpl( final Resource resource, final String name )
    {
        this.resource = resource;
        this.name = name;
    }

    public String read()
    {
        final Element child = Resource.child( this.resource.xml(), this.name );
        return child == null ? null : child.getTextContent();
    }

    public void write( final String value )
    {
        final Element xml = this.resource.xml();
        Element child = Resource.child( xml, this.name );

        if( value == null )
        {
            if( child != null )
            {
                xml.removeChild( child );
            }
        }
        else
        {
            if( child == null )
            {
                child = (Element) xml.appendChild( this.resource.document().createElement( this.name ) );
            }

            child.setTextContent( value );
        }
    }
}
