package org.eclipse.sapphire.samples.architecture;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ModelElementType;

/**
 * The position of a component in the diagram.
 */
public interface Position extends IModelElement
{
    ModelElementType TYPE = new ModelElementType( Position.class );
}
