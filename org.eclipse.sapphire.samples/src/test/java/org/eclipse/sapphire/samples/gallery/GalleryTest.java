/*
 * Round-trips both gallery elements through files in a JUnit temporary folder. The if/then/else
 * shape checks Integer values set in three different ways. The list gallery checks that each list
 * kind, the lazily created CustomPossibleTypes element and a disabled Enabled value are all saved
 * and read back.
 */
package org.eclipse.sapphire.samples.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.sapphire.modeling.Resource;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class GalleryTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void ifThenElseValuesAreSavedAndReadBack() throws Exception
    {
        final File file = new File( this.folder.getRoot(), "shape.xml" );
        IIfThenElseGallery shape = IIfThenElseGallery.TYPE.instantiate( new Resource( file ) );
        shape.setShapeType( ShapeType.TRIANGLE );
        // Integer values are set three ways: the typed setter, the text setter and the generic
        // write. Each reads back as an Integer: 3, 4 and 5.
        shape.setEdgeLength1( 3 );
        shape.setEdgeLength2( "4" );
        shape.write( IIfThenElseGallery.PROP_EDGE_LENGTH_3, 5 );
        shape.setRadius( 1 );
        shape.resource().save();

        shape = IIfThenElseGallery.TYPE.instantiate( new Resource( file ) );
        assertEquals( ShapeType.TRIANGLE, shape.getShapeType().getContent() );
        assertEquals( Integer.valueOf( 3 ), shape.getEdgeLength1().getContent() );
        assertEquals( Integer.valueOf( 4 ), shape.getEdgeLength2().getContent() );
        assertEquals( Integer.valueOf( 5 ), shape.getEdgeLength3().getContent() );
        assertEquals( Integer.valueOf( 1 ), shape.getRadius().getContent() );
    }

    @Test
    public void listPropertiesAreSavedAndReadBack() throws Exception
    {
        final File file = new File( this.folder.getRoot(), "lists.xml" );
        IListPropertiesGallery gallery = IListPropertiesGallery.TYPE.instantiate( new Resource( file ) );
        // Before anything is set, getText() already returns "true" through the default.
        assertEquals( "true", gallery.getEnabled().getText() );
        gallery.getHomogeneous().addNewElement();
        gallery.getHeterogeneous().addNewElement();
        gallery.getHomogeneousWithJavaType().addNewElement();
        gallery.getMultiSelectEnum().addNewElement().setItem( Color.GREEN );
        gallery.getMultiSelectString().addNewElement().setItem( "tea" );
        // Reading CustomPossibleTypes alone makes the empty element appear in the XML.
        gallery.getCustomPossibleTypes();
        // Disabling the lists before saving does not stop their contents from being saved. Each
        // list still reloads with one entry.
        gallery.setEnabled( false );
        gallery.resource().save();
        final String xml = new String( Files.readAllBytes( file.toPath() ), "UTF-8" );
        assertTrue( xml, xml.contains( "<MultiSelectEnum>" ) && xml.contains( "<MultiSelectListGalleryEnumItem>" ) && xml.contains( "<CustomPossibleTypes/>" ) );

        gallery = IListPropertiesGallery.TYPE.instantiate( new Resource( file ) );
        assertEquals( Boolean.FALSE, gallery.getEnabled().getContent() );
        assertEquals( 1, gallery.getHomogeneous().size() );
        assertEquals( 1, gallery.getHeterogeneous().size() );
        assertEquals( 1, gallery.getHomogeneousWithJavaType().size() );
        assertEquals( Color.GREEN, gallery.getMultiSelectEnum().get( 0 ).getItem().getContent() );
        assertEquals( "tea", gallery.getMultiSelectString().get( 0 ).getItem().getText() );
    }
}
