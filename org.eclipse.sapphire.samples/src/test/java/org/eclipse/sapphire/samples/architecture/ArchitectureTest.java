/*
 * Tests the architecture sample model against files in a JUnit temporary folder. Values and the
 * nested component and dependency lists are set, saved, reopened from the same file and compared.
 * On live elements, the tests observe property events, conversion validation, lazy creation of
 * Position and disposal. The helpers open and saved share the file field, so each reopen reads
 * back exactly what the last save wrote.
 */
package org.eclipse.sapphire.samples.architecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.sapphire.modeling.PropertyContentEvent;
import org.eclipse.sapphire.modeling.PropertyEvent;
import org.eclipse.sapphire.modeling.PropertyInitializationEvent;
import org.eclipse.sapphire.modeling.PropertyValidationEvent;
import org.eclipse.sapphire.modeling.Resource;
import org.eclipse.sapphire.modeling.Value;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class ArchitectureTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set on the first call to open, or earlier by a test, and reused after that. This ensures
     * every reopen and every saved() call uses one file.
     */
    private File file;

    /**
     * Builds a new IArchitecture on the file each time. Asserts made after a reopen therefore see
     * only what was saved, not the state of the earlier instance.
     */
    private IArchitecture open() throws IOException
    {
        if( this.file == null )
        {
            this.file = new File( this.folder.getRoot(), "architecture.xml" );
        }

        return IArchitecture.TYPE.instantiate( new Resource( this.file ) );
    }

    /**
     * Saves through the element's resource, then returns the whole file as UTF-8 text so tests can
     * search it for XML fragments.
     */
    private String saved( final IArchitecture architecture ) throws IOException
    {
        architecture.resource().save();
        return new String( Files.readAllBytes( this.file.toPath() ), "UTF-8" );
    }

    @Test
    public void architectureValuesAreSavedAndReadBack() throws IOException
    {
        // Starts from a file that exists but is empty. The asserts below show that it opens with
        // no description and no components, rather than failing.
        this.file = this.folder.newFile( "empty.xml" );
        IArchitecture architecture = open();
        assertNull( architecture.getDescription().getText() );
        assertTrue( architecture.getComponents().isEmpty() );

        architecture.setDescription( "Shop" );
        architecture.setDetailLevel( "4" );
        architecture.setShowGrid( true );
        // The generic write with a property constant is checked alongside the typed setters. Its
        // value comes back through the generic read after the reopen.
        architecture.write( IArchitecture.PROP_SHOW_GUIDES, Boolean.FALSE );
        assertTrue( saved( architecture ).contains( "<DetailLevel>4</DetailLevel>" ) );

        architecture = open();
        assertEquals( "Shop", architecture.getDescription().getContent() );
        assertEquals( Integer.valueOf( 4 ), architecture.getDetailLevel().getContent() );
        assertEquals( Boolean.TRUE, architecture.isShowGrid().getContent() );
        assertEquals( Boolean.FALSE, ( (Value<?>) architecture.read( IArchitecture.PROP_SHOW_GUIDES ) ).getContent() );
        // read returns the very same Value instance as the typed getter, not a second wrapper.
        assertSame( architecture.getDetailLevel(), architecture.read( IArchitecture.PROP_DETAIL_LEVEL ) );
    }

    @Test
    public void componentsAreAddedListedAndRemoved() throws IOException
    {
        IArchitecture architecture = open();
        final IComponent web = architecture.getComponents().addNewElement();
        web.setName( "Web" );
        web.setDescription( "Front end" );
        web.setCopyright( "2026" );
        web.setProvider( "Us" );
        // Calling getPosition alone, without setting anything, is enough to make an empty Position
        // element appear in the saved XML.
        web.getPosition();
        architecture.getComponents().addNewElement().setName( "Db" );
        final String xml = saved( architecture );
        assertTrue( xml, xml.contains( "<Components>" ) && xml.contains( "<Component>" ) && xml.contains( "<Position/>" ) );

        architecture = open();
        assertEquals( 2, architecture.getComponents().size() );
        final IComponent first = architecture.getComponents().get( 0 );
        assertEquals( "Web", first.getName().getText() );
        assertEquals( "Front end", first.getDescription().getText() );
        assertEquals( "2026", first.getCopyright().getText() );
        assertEquals( "Us", first.getProvider().getText() );

        // Removing a component disposes it and closes the gap, so Db moves from index 1 to index
        // 0. The saved file then no longer mentions Web.
        assertTrue( architecture.getComponents().remove( first ) );
        assertTrue( first.isDisposed() );
        assertEquals( "Db", architecture.getComponents().get( 0 ).getName().getText() );
        assertFalse( saved( architecture ).contains( "Web" ) );
    }

    @Test
    public void dependenciesAreAddedAndRemoved() throws IOException
    {
        IArchitecture architecture = open();
        architecture.getComponents().addNewElement().setName( "Db" );
        final IComponent web = architecture.getComponents().addNewElement();
        final IComponentDependency dependency = web.getDependencies().addNewElement();
        dependency.setName( "Db" );
        dependency.setDescription( "stores orders" );
        // A bendpoint with no values still counts as one list entry after reloading.
        dependency.getConnectionBendpoints().addNewElement();
        saved( architecture );

        architecture = open();
        // Index 1 is the web component, because Db was added first.
        final IComponentDependency read = architecture.getComponents().get( 1 ).getDependencies().get( 0 );
        assertEquals( "Db", read.getName().getText() );
        assertEquals( "stores orders", read.getDescription().getText() );
        assertEquals( 1, read.getConnectionBendpoints().size() );

        architecture.getComponents().get( 1 ).getDependencies().remove( read );
        assertTrue( architecture.getComponents().get( 1 ).getDependencies().isEmpty() );
        assertFalse( saved( architecture ).contains( "ComponentDependency" ) );
    }

    @Test
    public void valueChangesSendTheirEvents() throws IOException
    {
        final IArchitecture architecture = open();
        final List<PropertyEvent> events = new ArrayList<PropertyEvent>();
        // Records every PropertyEvent the element sends, in order, so the asserts can check both
        // count and kind.
        architecture.attach( events::add );

        // The first read of a value sends exactly one PropertyInitializationEvent. A later set of
        // new text adds one PropertyContentEvent.
        architecture.getDescription();
        assertEquals( 1, events.size() );
        assertTrue( events.get( 0 ) instanceof PropertyInitializationEvent );

        architecture.setDescription( "A" );
        assertTrue( events.get( 1 ) instanceof PropertyContentEvent );
        assertEquals( 2, events.size() );

        final Value<String> before = architecture.getDescription();
        // Text that differs from the current "A" only by surrounding spaces counts as no change.
        // No event is sent, and the same Value instance is kept.
        architecture.setDescription( "  A " );
        assertEquals( 2, events.size() );
        assertSame( before, architecture.getDescription() );

        // Both empty text and null leave the value unset, and an unset Description is not written
        // to the file at all.
        architecture.setDescription( "" );
        assertNull( architecture.getDescription().getText() );
        architecture.setDescription( "B" );
        architecture.setDescription( (String) null );
        assertNull( architecture.getDescription().getText() );
        assertFalse( saved( architecture ).contains( "Description" ) );
    }

    @Test
    public void textThatDoesNotConvertGivesAnErrorValidation() throws IOException
    {
        final IArchitecture architecture = open();
        // Reading DetailLevel first sends its initialization event before the listener is
        // attached. The listener then records only what the set below causes, and the validation
        // event is the second one recorded.
        architecture.getDetailLevel();
        final List<PropertyEvent> events = new ArrayList<PropertyEvent>();
        architecture.attach( events::add );

        // "high" does not convert to an Integer, so the content reads null and validation fails.
        architecture.setDetailLevel( "high" );
        assertFalse( architecture.getDetailLevel().validation().ok() );
        assertNull( architecture.getDetailLevel().getContent() );
        assertTrue( events.get( 1 ) instanceof PropertyValidationEvent );

        architecture.setShowGrid( "maybe" );
        assertFalse( architecture.isShowGrid().validation().ok() );
        // Setting a proper Boolean clears the error left by "maybe", and the value is saved as
        // false.
        architecture.setShowGrid( Boolean.FALSE );
        assertTrue( architecture.isShowGrid().validation().ok() );
        assertTrue( saved( architecture ).contains( "<ShowGrid>false</ShowGrid>" ) );
    }

    @Test
    public void positionIsCreatedOnFirstAccessOnly() throws IOException
    {
        final IArchitecture architecture = open();
        final IComponent component = architecture.getComponents().addNewElement();
        // Reading another property of the component does not create Position.
        component.getName();
        assertFalse( saved( architecture ).contains( "Position" ) );

        final Position position = component.getPosition();
        // Position is created once, and later calls return the same instance.
        assertSame( position, component.getPosition() );
        assertTrue( saved( architecture ).contains( "<Position/>" ) );
    }

    @Test
    public void disposeReachesLoadedChildren() throws IOException
    {
        final IArchitecture architecture = open();
        final IComponent component = architecture.getComponents().addNewElement();
        final IComponentDependency dependency = component.getDependencies().addNewElement();
        final Position position = component.getPosition();

        // Disposing the root reaches each element created under it, including the dependency and
        // the lazily created Position.
        architecture.dispose();
        assertTrue( component.isDisposed() );
        assertTrue( dependency.isDisposed() );
        assertTrue( position.isDisposed() );
    }
}
