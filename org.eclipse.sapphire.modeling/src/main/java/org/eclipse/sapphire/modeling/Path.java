package org.eclipse.sapphire.modeling;

/**
 * A value type: a path of folders and a file, relative or absolute, with / between segments.
 */
public final class Path
{
    private final String path;

    public Path( final String path )
    {
        this.path = path.replace( '\\', '/' );
    }

    @Override
    public String toString()
    {
        return this.path;
    }
}
