package org.eclipse.sapphire.modeling;

/**
 * A property that holds an object in memory only; it is not stored in the resource.
 */
public final class TransientProperty extends ModelProperty
{
    public TransientProperty( final ModelElementType type, final String name )
    {
        super( type, name, null );
    }
}
