/*
 * Supplies the concrete element class that holds the custom possible types of the list properties
 * gallery. It extends ModelElement with no extra state or behaviour.
 */
package org.eclipse.sapphire.samples.gallery.internal;

import org.eclipse.sapphire.modeling.IModelParticle;
import org.eclipse.sapphire.modeling.ModelElement;
import org.eclipse.sapphire.modeling.ModelProperty;
import org.eclipse.sapphire.modeling.Resource;
import org.eclipse.sapphire.samples.gallery.ListPropertyCustomGallery;

/**
 * Implementation of org.eclipse.sapphire.samples.gallery.ListPropertyCustomGallery, which has no properties of its own.
 */
public final class ListPropertyCustomGalleryImpl extends ModelElement implements ListPropertyCustomGallery
{
    public ListPropertyCustomGalleryImpl( final IModelParticle parent, final ModelProperty parentProperty, final Resource resource )
    {
        // TYPE is ListPropertyCustomGallery's constant, so this element reports that model type.
        super( TYPE, parent, parentProperty, resource );
    }
}
