// Stand-in of the IDE workspace API (not the real library), over a folder of this machine.
package org.eclipse.core.resources;

import java.io.File;

/**
 * Stand-in of the IDE workspace's resource, over a file or folder of this machine: only the
 * members that the project's code calls.
 */
public interface IResource
{
    boolean exists();

    IContainer getParent();

    File getLocation();
}
