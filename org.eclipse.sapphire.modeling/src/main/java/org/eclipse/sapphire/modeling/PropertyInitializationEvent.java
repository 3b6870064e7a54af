package org.eclipse.sapphire.modeling;

/**
 * Sent when a property is loaded for the first time.
 */
public final class PropertyInitializationEvent extends PropertyEvent
{
    public PropertyInitializationEvent( final IModelElement element, final ModelProperty property )
    {
        super( element, property );
    }
}
