/*
 * Converts between text and typed content for one value property, choosing the conversion by the
 * property's type class: encode() turns content into text, and decode(), which Value.init() calls,
 * turns text back and signals bad text with IllegalArgumentException.
 */
package org.eclipse.sapphire.services;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.sapphire.modeling.ValueProperty;

/**
 * Converts the values of one value property to text and back, by the property's type.
 */
public class ValueSerializationMasterService
{
    private final ValueProperty property;

    public ValueSerializationMasterService( final ValueProperty property )
    {
        this.property = property;
    }

    public String encode( final Object value )
    {
        if( value == null )
        {
            return null;
        }

        // Enums are written by name() rather than toString(), matching the Enum.valueOf lookup in
        // decode so the text round-trips.
        return value instanceof Enum ? ( (Enum<?>) value ).name() : value.toString();
    }

    /**
     * Throws IllegalArgumentException for text that does not convert.
     */
    @SuppressWarnings( { "unchecked", "rawtypes" } )
    public Object decode( final String text )
    {
        final Class<?> type = this.property.getTypeClass();

        // Null text decodes to null for every type, so an absent value is never reported as
        // invalid.
        if( text == null || type == String.class )
        {
            return text;
        }
        else if( type == Integer.class )
        {
            // Accepts a sign and leading zeros, so "007" gives 7; " 7" or "7.0" throws
            // NumberFormatException, an IllegalArgumentException.
            return Integer.valueOf( text );
        }
        else if( type == Boolean.class )
        {
            // Needed because Boolean.valueOf maps any other text to false; here "TRUE" gives true
            // and "yes" is rejected.
            if( text.equalsIgnoreCase( "true" ) || text.equalsIgnoreCase( "false" ) )
            {
                return Boolean.valueOf( text );
            }

            throw new IllegalArgumentException( text );
        }
        else if( type.isEnum() )
        {
            // The match is exact and case-sensitive on the constant's name.
            return Enum.valueOf( (Class<Enum>) type, text );
        }

        try
        {
            // Any other type needs a public constructor taking one String.
            return type.getConstructor( String.class ).newInstance( text );
        }
        catch( InvocationTargetException e )
        {
            // A constructor that rejects the text has its exception kept as the cause, with the
            // text as message.
            throw new IllegalArgumentException( text, e.getCause() );
        }
        catch( ReflectiveOperationException e )
        {
            // A missing or uninvokable constructor is reported with the type's name instead.
            throw new IllegalArgumentException( type.getName(), e );
        }
    }
}
