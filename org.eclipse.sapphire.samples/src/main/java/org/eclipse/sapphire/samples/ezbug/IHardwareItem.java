package org.eclipse.sapphire.samples.ezbug;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ModelElementType;

/**
 * A piece of hardware that a bug report names.
 */
public interface IHardwareItem extends IModelElement
{
    ModelElementType TYPE = new ModelElementType( IHardwareItem.class );
}
