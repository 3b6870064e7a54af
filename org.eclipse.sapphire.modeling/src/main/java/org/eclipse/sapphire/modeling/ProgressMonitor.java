package org.eclipse.sapphire.modeling;

/**
 * Handed to an operation's execute; the operations here report no progress.
 */
public class ProgressMonitor
{
}
