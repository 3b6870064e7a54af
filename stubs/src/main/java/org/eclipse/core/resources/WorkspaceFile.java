// Stand-in of the IDE workspace API (not the real library), over a folder of this machine.
package org.eclipse.core.resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in of a workspace file: a file of this machine.
 */
public final class WorkspaceFile implements IFile
{
    private final File location;

    public WorkspaceFile( final File location )
    {
        this.location = location.getAbsoluteFile().toPath().normalize().toFile();
    }

    public boolean exists()
    {
        return this.location.isFile();
    }

    public IContainer getParent()
    {
        return new WorkspaceFolder( this.location.getParentFile() );
    }

    public File getLocation()
    {
        return this.location;
    }

    public InputStream getContents() throws IOException
    {
        return Files.newInputStream( this.location.toPath() );
    }

    public void create( final InputStream source ) throws IOException
    {
        Files.createDirectories( this.location.getParentFile().toPath() );
        Files.copy( source, this.location.toPath() );
    }

    public void setContents( final InputStream source ) throws IOException
    {
        Files.copy( source, this.location.toPath(), StandardCopyOption.REPLACE_EXISTING );
    }
}
