package org.eclipse.sapphire.samples.gallery;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ModelElementType;

/**
 * An item of the lists of the list properties gallery.
 */
public interface IChildElement extends IModelElement
{
    ModelElementType TYPE = new ModelElementType( IChildElement.class );
}
