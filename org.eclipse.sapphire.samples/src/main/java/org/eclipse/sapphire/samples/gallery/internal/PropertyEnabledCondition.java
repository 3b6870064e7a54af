/*
 * Holds when a named property of the part's model element is enabled. initCondition stores the
 * parameter as the property name. evaluate looks that name up on the element and asks whether the
 * property is enabled. The same name is reported as the condition's only dependency. initCondition
 * must run first, or the stored name is still null.
 */
package org.eclipse.sapphire.samples.gallery.internal;

import java.util.Collections;
import java.util.List;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ModelProperty;
import org.eclipse.sapphire.ui.ISapphirePart;
import org.eclipse.sapphire.ui.SapphireModelCondition;

/**
 * Condition that holds when the named property of the part's model element is enabled.
 */

public final class PropertyEnabledCondition
        
    extends SapphireModelCondition
    
{
    private String property;
    
    @Override
    protected void initCondition( final ISapphirePart part,
                                  final String parameter )
    {
        this.property = parameter;
        
        super.initCondition( part, parameter );
    }
    
    protected boolean evaluate()
    {
        final IModelElement element = getPart().getModelElement();
        // The property is resolved by name on every evaluation, so it follows the part's current
        // model element.
        final ModelProperty property = element.property( this.property );
        return element.enabled( property );
    }
    
    public List<String> getDependencies()
    {
        return Collections.singletonList( this.property );
    }
    
}
