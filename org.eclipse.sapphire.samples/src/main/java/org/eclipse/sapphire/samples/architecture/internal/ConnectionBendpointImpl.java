/*
 * Implements the ConnectionBendpoint element over the ModelElement base, adding only a
 * constructor, since the interface declares no properties.
 */
package org.eclipse.sapphire.samples.architecture.internal;

import org.eclipse.sapphire.modeling.IModelParticle;
import org.eclipse.sapphire.modeling.ModelElement;
import org.eclipse.sapphire.modeling.ModelProperty;
import org.eclipse.sapphire.modeling.Resource;
import org.eclipse.sapphire.samples.architecture.ConnectionBendpoint;

/**
 * Implementation of org.eclipse.sapphire.samples.architecture.ConnectionBendpoint, which has no properties of its own.
 */
public final class ConnectionBendpointImpl extends ModelElement implements ConnectionBendpoint
{
    public ConnectionBendpointImpl( final IModelParticle parent, final ModelProperty parentProperty, final Resource resource )
    {
        // TYPE is ConnectionBendpoint.TYPE, inherited through the implemented interface; parent,
        // holding property and resource go straight to the base.
        super( TYPE, parent, parentProperty, resource );
    }
}
