/*
 * Supplies the concrete element class for the hardware item model type. It adds no state or
 * behaviour to ModelElement and only binds each instance to IHardwareItem's type.
 */
package org.eclipse.sapphire.samples.ezbug.internal;

import org.eclipse.sapphire.modeling.IModelParticle;
import org.eclipse.sapphire.modeling.ModelElement;
import org.eclipse.sapphire.modeling.ModelProperty;
import org.eclipse.sapphire.modeling.Resource;
import org.eclipse.sapphire.samples.ezbug.IHardwareItem;

/**
 * Implementation of org.eclipse.sapphire.samples.ezbug.IHardwareItem, which has no properties of its own.
 */
public final class HardwareItem extends ModelElement implements IHardwareItem
{
    public HardwareItem( final IModelParticle parent, final ModelProperty parentProperty, final Resource resource )
    {
        // TYPE is the constant inherited from IHardwareItem, so each instance reports that model
        // type.
        super( TYPE, parent, parentProperty, resource );
    }
}
