/*
 * Carries two booleans, enablement before and after, alongside the element and property kept by
 * PropertyEvent, the same pair ModelElement.refreshPropertyEnablement computes.
 */
package org.eclipse.sapphire.modeling;

/**
 * Sent when a loaded property becomes enabled or disabled.
 */
public final class PropertyEnablementEvent extends PropertyEvent
{
    private final boolean before;
    private final boolean after;

    public PropertyEnablementEvent( final IModelElement element, final ModelProperty property, final boolean before, final boolean after )
    {
        super( element, property );
        this.before = before;
        this.after = after;
    }

    public boolean before()
    {
        return this.before;
    }

    public boolean after()
    {
        return this.after;
    }
}
