package org.eclipse.sapphire.samples.ezbug;

/**
 * The version of the product that a bug was found in.
 */
public enum ProductVersion
{
    V1_0,
    V1_5,
    V2_0
}
