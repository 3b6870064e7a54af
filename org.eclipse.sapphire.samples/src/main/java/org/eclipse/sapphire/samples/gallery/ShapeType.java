package org.eclipse.sapphire.samples.gallery;

/**
 * The shapes of the if/then/else gallery.
 */
public enum ShapeType
{
    CIRCLE,
    TRIANGLE
}
