package org.eclipse.sapphire.modeling;

/**
 * A property that holds one value, stored as text: a String, Integer, Boolean or enum, or a type
 * with a constructor that takes its text (such as Path and FileName).
 */
public final class ValueProperty extends ModelProperty
{
    private final Class<?> typeClass;
    private final String defaultText;

    public ValueProperty( final ModelElementType type, final String name )
    {
        this( type, name, String.class, null );
    }

    public ValueProperty( final ModelElementType type, final String name, final Class<?> typeClass )
    {
        this( type, name, typeClass, null );
    }

    public ValueProperty( final ModelElementType type, final String name, final Class<?> typeClass, final String defaultText )
    {
        super( type, name, null );
        this.typeClass = typeClass;
        this.defaultText = defaultText;
    }

    public Class<?> getTypeClass()
    {
        return this.typeClass;
    }

    public String getDefaultText()
    {
        return this.defaultText;
    }

    /**
     * No property declares keywords, so text passes through.
     */
    public String encodeKeywords( final String text )
    {
        return text;
    }

    public String decodeKeywords( final String text )
    {
        return text;
    }
}
