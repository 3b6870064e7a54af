/*
 * Holds one value property's reading for an element: the stored text, the content decoded from
 * that text (or from the property's default text when no text is stored), and an ok or error
 * validation. The constructor only stores its arguments; init() must run next to fill content and
 * validation, which otherwise stay null and ok.
 */
package org.eclipse.sapphire.modeling;

import java.util.Objects;

import org.eclipse.sapphire.services.ValueSerializationMasterService;

/**
 * The value of a value property at one moment: its text, its typed content and its validation.
 */
public class Value<T>
{
    private final IModelElement element;
    private final ValueProperty property;
    private final String text;
    private T content;
    /**
     * Starts ok; init() can only replace it with an error, never set it back.
     */
    private Status validation = Status.createOkStatus();

    public Value( final IModelElement element, final ValueProperty property, final String text )
    {
        this.element = element;
        this.property = property;
        this.text = text;
    }

    /**
     * Converts the text (or the default text) to the property's type. Text that does not convert
     * leaves the content null and gives an error validation.
     */
    @SuppressWarnings( "unchecked" )
    public void init()
    {
        // Falls back to the default text, so with no stored text and default "5" an Integer
        // property gets content 5; with neither, decode receives null and returns null with no
        // error.
        final String text = getText( true );

        try
        {
            this.content = (T) new ValueSerializationMasterService( this.property ).decode( text );
        }
        catch( IllegalArgumentException e )
        {
            // For an Integer property with text "abc", Integer.valueOf throws
            // NumberFormatException (an IllegalArgumentException), content stays null, and the
            // message gives "abc" in quotes, then "is not a valid Integer for", then the
            // property's name.
            this.validation = Status.createErrorStatus( "\"" + text + "\" is not a valid " + this.property.getTypeClass().getSimpleName() + " for " + this.property.name() );
        }
    }

    public String getText()
    {
        return getText( true );
    }

    public String getText( final boolean useDefault )
    {
        // Only a null stored text falls back to the default; an empty string comes back as is, and
        // getText(false) returns the raw stored text, null included.
        return this.text == null && useDefault ? getDefaultText() : this.text;
    }

    public String getDefaultText()
    {
        return this.property.getDefaultText();
    }

    public T getContent()
    {
        return this.content;
    }

    public Status validation()
    {
        return this.validation;
    }

    @Override
    public boolean equals( final Object obj )
    {
        if( ! ( obj instanceof Value ) )
        {
            return false;
        }

        final Value<?> value = (Value<?>) obj;

        // Element and property are compared by identity, texts and default texts by content,
        // validations through Status.equals; content is not compared, as it is decoded from those
        // texts by the same property.
        return this.element == value.element && this.property == value.property && Objects.equals( this.text, value.text )
               && Objects.equals( getDefaultText(), value.getDefaultText() ) && this.validation.equals( value.validation );
    }

    @Override
    public int hashCode()
    {
        // Hashes only property and text, both of which equals also compares, so equal values
        // always hash alike.
        return Objects.hash( this.property, this.text );
    }
}
