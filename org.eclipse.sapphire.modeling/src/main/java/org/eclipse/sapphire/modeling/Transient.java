package org.eclipse.sapphire.modeling;

/**
 * The holder of a transient property's object.
 */
public final class Transient<T>
{
    private final T content;

    public Transient( final T content )
    {
        this.content = content;
    }

    public T content()
    {
        return this.content;
    }
}
