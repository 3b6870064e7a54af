// Stand-in of the IDE workspace API (not the real library), over a folder of this machine.
package org.eclipse.core.resources;

import java.io.File;

/**
 * Stand-in of a workspace folder: a folder of this machine.
 */
public final class WorkspaceFolder implements IContainer
{
    private final File location;

    public WorkspaceFolder( final File location )
    {
        this.location = location.getAbsoluteFile().toPath().normalize().toFile();
    }

    public boolean exists()
    {
        return this.location.isDirectory();
    }

    public IContainer getParent()
    {
        final File parent = this.location.getParentFile();
        return parent == null ? null : new WorkspaceFolder( parent );
    }

    public File getLocation()
    {
        return this.location;
    }

    public IFile getFile( final String path )
    {
        return new WorkspaceFile( new File( this.location, path ) );
    }
}
