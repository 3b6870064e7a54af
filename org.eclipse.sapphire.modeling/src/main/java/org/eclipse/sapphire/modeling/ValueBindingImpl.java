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
        final Element child = this.resource.child( this.name, false );
        return child == null ? null : child.getTextContent();
    }

    public void write( final String value )
    {
        if( value == null )
        {
            final Element child = this.resource.child( this.name, false );

            if( child != null )
            {
                child.getParentNode().removeChild( child );
            }
        }
        else
        {
            this.resource.child( this.name, true ).setTextContent( value );
        }
    }
}
