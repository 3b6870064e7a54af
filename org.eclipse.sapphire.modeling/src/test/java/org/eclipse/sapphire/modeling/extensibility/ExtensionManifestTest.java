/*
 * Tests the extension manifest model in two ways: one test fills all four lists, saves to a file,
 * reopens it from disk, checks every value's text and then disposes the root; the other works in
 * memory and checks that setting a list item's value sends exactly one content event naming that
 * property.
 */
package org.eclipse.sapphire.modeling.extensibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.sapphire.modeling.PropertyContentEvent;
import org.eclipse.sapphire.modeling.PropertyEvent;
import org.eclipse.sapphire.modeling.Resource;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class ExtensionManifestTest
{
    /**
     * JUnit makes a fresh temporary folder for each test and deletes it afterwards, so the
     * manifest file never outlives a run.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void manifestListsAreSavedAndReadBack() throws Exception
    {
        final File file = new File( this.folder.getRoot(), "extension.xml" );
        // The file does not exist yet; it is written only by save() below.
        ISapphireModelingExtensionDef manifest = ISapphireModelingExtensionDef.TYPE.instantiate( new Resource( file ) );

        final IFunctionDef function = manifest.getFunctions().addNewElement();
        function.setName( "Upper" );
        function.setImplClass( "ext.UpperFunction" );
        function.setDescription( "upper case" );
        final IModelElementServiceDef elementService = manifest.getModelElementServices().addNewElement();
        elementService.setTypeClass( "ext.ElementService" );
        elementService.setFactoryClass( "ext.ElementServiceFactory" );
        elementService.setDescription( "element" );
        final IModelPropertyServiceDef propertyService = manifest.getModelPropertyServices().addNewElement();
        propertyService.setTypeClass( "ext.PropertyService" );
        propertyService.setFactoryClass( "ext.PropertyServiceFactory" );
        propertyService.setDescription( "property" );
        final IValueSerializationServiceDef serialization = manifest.getValueSerializationServices().addNewElement();
        serialization.setTypeClass( "java.util.Date" );
        serialization.setImplClass( "ext.DateSerialization" );
        serialization.setDescription( "dates" );
        // Saves through the root's resource, which holds all four lists and their items.
        manifest.resource().save();

        // A second Resource over the same file makes the reads below come from what was saved, not
        // from the objects set up above.
        manifest = ISapphireModelingExtensionDef.TYPE.instantiate( new Resource( file ) );
        final IFunctionDef f = manifest.getFunctions().get( 0 );
        // Joining the three texts with "|" checks them in one assertion and shows all three when
        // any differs.
        assertEquals( "Upper|ext.UpperFunction|upper case", f.getName().getText() + "|" + f.getImplClass().getText() + "|" + f.getDescription().getText() );
        final IModelElementServiceDef e = manifest.getModelElementServices().get( 0 );
        assertEquals( "ext.ElementService|ext.ElementServiceFactory|element", e.getTypeClass().getText() + "|" + e.getFactoryClass().getText() + "|" + e.getDescription().getText() );
        final IModelPropertyServiceDef p = manifest.getModelPropertyServices().get( 0 );
        assertEquals( "ext.PropertyService|ext.PropertyServiceFactory|property", p.getTypeClass().getText() + "|" + p.getFactoryClass().getText() + "|" + p.getDescription().getText() );
        final IValueSerializationServiceDef s = manifest.getValueSerializationServices().get( 0 );
        assertEquals( "java.util.Date|ext.DateSerialization|dates", s.getTypeClass().getText() + "|" + s.getImplClass().getText() + "|" + s.getDescription().getText() );

        // Disposing the root must also dispose items got from its lists, checked here on the first
        // and the last list.
        manifest.dispose();
        assertTrue( f.isDisposed() && s.isDisposed() );
    }

    @Test
    public void changeOfAnItemValueReachesListener()
    {
        // Made without a resource, so nothing is read from or written to disk.
        final ISapphireModelingExtensionDef manifest = ISapphireModelingExtensionDef.TYPE.instantiate();
        final IFunctionDef function = manifest.getFunctions().addNewElement();
        // Reads Name before the listener is attached, as SapphireModelCondition reads its
        // dependencies so that they broadcast events; any event from this first read is not
        // recorded.
        function.getName();
        final List<PropertyEvent> events = new ArrayList<PropertyEvent>();
        function.attach( events::add );

        function.setName( "Lower" );
        // One set call must yield exactly one event, a PropertyContentEvent for PROP_NAME.
        assertEquals( 1, events.size() );
        assertTrue( events.get( 0 ) instanceof PropertyContentEvent );
        assertEquals( IFunctionDef.PROP_NAME, events.get( 0 ).property() );
    }
}
