package org.eclipse.sapphire.modeling;

/**
 * A value whose text of type R refers to a target of type T, such as a component by its name.
 */
public class ReferenceValue<R,T> extends Value<R>
{
    public ReferenceValue( final IModelElement element, final ValueProperty property, final String text )
    {
        super( element, property, text );
    }
}
