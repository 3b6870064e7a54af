package org.eclipse.sapphire.ui;

import org.eclipse.sapphire.modeling.IModelElement;

/**
 * A part of a user interface that shows a model element.
 */
public interface ISapphirePart
{
    IModelElement getModelElement();
}
