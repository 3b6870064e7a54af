// Stand-in of the IDE workspace API (not the real library), over a folder of this machine.
package org.eclipse.core.resources;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in of the IDE workspace's file: a file of this machine.
 */
public interface IFile extends IResource
{
    InputStream getContents() throws IOException;

    /**
     * Creates the file, and any missing folders above it, with the given content; fails when the
     * file exists.
     */
    void create( InputStream source ) throws IOException;

    void setContents( InputStream source ) throws IOException;
}
