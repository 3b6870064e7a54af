/*
 * Tests enablement of the list properties gallery, which follows its Enabled value. A
 * PropertyEnabledCondition on Homogeneous tracks Enabled as it is set from a Boolean or from text.
 * Disabling sends an enablement event only for a list that was already read. An unset Enabled
 * falls back to its default text "true".
 */
package org.eclipse.sapphire.samples.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.sapphire.modeling.PropertyEnablementEvent;
import org.eclipse.sapphire.modeling.PropertyEvent;
import org.eclipse.sapphire.samples.gallery.internal.PropertyEnabledCondition;
import org.eclipse.sapphire.ui.SapphirePart;
import org.junit.Test;

public final class EnablementTest
{
    @Test
    public void propertyEnabledConditionFollowsTheElement()
    {
        final IListPropertiesGallery gallery = IListPropertiesGallery.TYPE.instantiate();
        final PropertyEnabledCondition condition = new PropertyEnabledCondition();
        // The condition is bound to the Homogeneous property of the part's element. Its state
        // starts true because Enabled defaults to true.
        condition.init( new SapphirePart( gallery ), "Homogeneous" );
        assertTrue( condition.getConditionState() );

        gallery.setEnabled( false );
        assertFalse( condition.getConditionState() );

        // The text setter turns enablement back on just as the Boolean setter turned it off.
        gallery.setEnabled( "true" );
        assertTrue( condition.getConditionState() );
    }

    @Test
    public void disablingSendsEnablementEventsForLoadedListsOnly()
    {
        final IListPropertiesGallery gallery = IListPropertiesGallery.TYPE.instantiate();
        // Only Homogeneous is read before the listener is attached. When Enabled turns false, it
        // is therefore the only list that sends a PropertyEnablementEvent, and that event goes
        // from true to false.
        gallery.getHomogeneous();
        final List<PropertyEvent> events = new ArrayList<PropertyEvent>();
        gallery.attach( events::add );

        gallery.setEnabled( Boolean.FALSE );

        final List<PropertyEvent> enablement = new ArrayList<PropertyEvent>();
        for( PropertyEvent event : events )
        {
            if( event instanceof PropertyEnablementEvent )
            {
                enablement.add( event );
            }
        }
        assertEquals( 1, enablement.size() );
        assertEquals( IListPropertiesGallery.PROP_HOMOGENEOUS, enablement.get( 0 ).property() );
        assertTrue( ( (PropertyEnablementEvent) enablement.get( 0 ) ).before() );
        assertFalse( ( (PropertyEnablementEvent) enablement.get( 0 ) ).after() );
        // A list that was never read sends no event, yet enabled() still reports it as disabled.
        assertFalse( gallery.enabled( IListPropertiesGallery.PROP_MULTI_SELECT_ENUM ) );
    }

    @Test
    public void unsetValueFallsBackToItsDefault()
    {
        final IListPropertiesGallery gallery = IListPropertiesGallery.TYPE.instantiate();
        // getText(false) gives only stored text, which is null when unset. getText(true) falls
        // back to the default "true", which converts to TRUE.
        assertNull( gallery.getEnabled().getText( false ) );
        assertEquals( "true", gallery.getEnabled().getText( true ) );
        assertEquals( Boolean.TRUE, gallery.getEnabled().getContent() );
    }
}
