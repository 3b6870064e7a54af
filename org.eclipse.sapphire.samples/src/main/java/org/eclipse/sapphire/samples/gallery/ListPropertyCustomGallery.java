package org.eclipse.sapphire.samples.gallery;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ModelElementType;

/**
 * The element that holds the custom possible types of the list properties gallery.
 */
public interface ListPropertyCustomGallery extends IModelElement
{
    ModelElementType TYPE = new ModelElementType( ListPropertyCustomGallery.class );
}
