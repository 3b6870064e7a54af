/*
 * Declares a shape element in which ShapeType picks either a circle or a triangle. The radius and
 * the three edge lengths are all kept as separate Integer values. Each value has a getter that
 * returns a Value wrapper, plus setters that take either text or the typed value.
 */
package org.eclipse.sapphire.samples.gallery;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;

/**
 * A shape: a circle with its radius, or a triangle with its three edges.
 */
public interface IIfThenElseGallery extends IModelElement
{
    ModelElementType TYPE = new ModelElementType( IIfThenElseGallery.class );

    /**
     * Because the value is declared as Integer, text given to the String setter is converted.
     * GalleryTest sets EdgeLength2 from "4" and reads back the Integer 4.
     */
    ValueProperty PROP_EDGE_LENGTH_1 = new ValueProperty( TYPE, "EdgeLength1", Integer.class );

    Value<Integer> getEdgeLength1();

    void setEdgeLength1( String value );

    void setEdgeLength1( Integer value );

    ValueProperty PROP_EDGE_LENGTH_2 = new ValueProperty( TYPE, "EdgeLength2", Integer.class );

    Value<Integer> getEdgeLength2();

    void setEdgeLength2( String value );

    void setEdgeLength2( Integer value );

    ValueProperty PROP_EDGE_LENGTH_3 = new ValueProperty( TYPE, "EdgeLength3", Integer.class );

    Value<Integer> getEdgeLength3();

    void setEdgeLength3( String value );

    void setEdgeLength3( Integer value );

    ValueProperty PROP_RADIUS = new ValueProperty( TYPE, "Radius", Integer.class );

    Value<Integer> getRadius();

    void setRadius( String value );

    void setRadius( Integer value );

    /**
     * The shape type does not clear the other values. GalleryTest saves a Radius while the type is
     * TRIANGLE and still reads it back.
     */
    ValueProperty PROP_SHAPE_TYPE = new ValueProperty( TYPE, "ShapeType", ShapeType.class );

    Value<ShapeType> getShapeType();

    void setShapeType( String value );

    void setShapeType( ShapeType value );
}
