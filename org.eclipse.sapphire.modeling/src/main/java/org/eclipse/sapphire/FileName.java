package org.eclipse.sapphire;

/**
 * A value type: the name of a file, without any folder.
 */
public final class FileName
{
    private final String name;

    public FileName( final String name )
    {
        if( name.indexOf( '/' ) >= 0 || name.indexOf( '\\' ) >= 0 )
        {
            throw new IllegalArgumentException( name );
        }

        this.name = name;
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}
