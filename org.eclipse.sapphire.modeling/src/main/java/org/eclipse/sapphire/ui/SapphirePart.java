/*
 * Serves as the simplest ISapphirePart, returning the model element given at construction, which
 * never changes.
 */
package org.eclipse.sapphire.ui;

import org.eclipse.sapphire.modeling.IModelElement;

/**
 * A plain part over a model element.
 */
public class SapphirePart implements ISapphirePart
{
    private final IModelElement element;

    public SapphirePart( final IModelElement element )
    {
        this.element = element;
    }

    public IModelElement getModelElement()
    {
        return this.element;
    }
}
