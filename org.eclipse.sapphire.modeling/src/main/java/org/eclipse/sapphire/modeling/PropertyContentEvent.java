package org.eclipse.sapphire.modeling;

/**
 * Sent when the content of a loaded property changes.
 */
public final class PropertyContentEvent extends PropertyEvent
{
    public PropertyContentEvent( final IModelElement element, final ModelProperty property )
    {
        super( element, property );
    }
}
