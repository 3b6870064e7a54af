/*
 * Carries the Status before and after alongside the element and property kept by PropertyEvent;
 * the constructor stores both as given, without checks.
 */
package org.eclipse.sapphire.modeling;

/**
 * Sent when the validation of a loaded value changes.
 */
public final class PropertyValidationEvent extends PropertyEvent
{
    private final Status before;
    private final Status after;

    public PropertyValidationEvent( final IModelElement element, final ModelProperty property, final Status before, final Status after )
    {
        super( element, property );
        this.before = before;
        this.after = after;
    }

    public Status before()
    {
        return this.before;
    }

    public Status after()
    {
        return this.after;
    }
}
