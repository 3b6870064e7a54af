package org.eclipse.sapphire.samples.gallery;

/**
 * The colors of the multi-select enum list.
 */
public enum Color
{
    RED,
    ORANGE,
    YELLOW,
    GREEN,
    BLUE,
    VIOLET
}
