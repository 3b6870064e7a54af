// Stand-in of the IDE workspace API (not the real library), over a folder of this machine.
package org.eclipse.core.resources;

/**
 * Stand-in of the IDE workspace's container: a folder of this machine.
 */
public interface IContainer extends IResource
{
    /**
     * The file at the path relative to this folder; it need not exist.
     */
    IFile getFile( String path );
}
