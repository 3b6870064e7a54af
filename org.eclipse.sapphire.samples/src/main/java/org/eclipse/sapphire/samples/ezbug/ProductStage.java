package org.eclipse.sapphire.samples.ezbug;

/**
 * The stage of the product that a bug was found in.
 */
public enum ProductStage
{
    ALPHA,
    BETA,
    FINAL
}
