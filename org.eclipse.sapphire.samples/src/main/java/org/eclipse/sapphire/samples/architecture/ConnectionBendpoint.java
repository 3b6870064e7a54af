package org.eclipse.sapphire.samples.architecture;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ModelElementType;

/**
 * A bend point of the connection that shows a dependency.
 */
public interface ConnectionBendpoint extends IModelElement
{
    ModelElementType TYPE = new ModelElementType( ConnectionBendpoint.class );
}
