/*
 * Declares the root of an architecture model: a list of components, a text description, and three
 * typed settings stored as text, DetailLevel as an Integer and ShowGrid and ShowGuides as
 * Booleans, whose getters return Values decoded by ValueSerializationMasterService.
 */
package org.eclipse.sapphire.samples.architecture;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ListProperty;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;

/**
 * The root of an architecture model: its components and how the diagram shows them.
 */
public interface IArchitecture extends IModelElement
{
    /**
     * Declared before the properties so it is already set when they are built with it.
     */
    ModelElementType TYPE = new ModelElementType( IArchitecture.class );

    ListProperty PROP_COMPONENTS = new ListProperty( TYPE, "Components", IComponent.TYPE );

    ModelElementList<IComponent> getComponents();

    ValueProperty PROP_DESCRIPTION = new ValueProperty( TYPE, "Description" );

    Value<String> getDescription();

    void setDescription( String value );

    /**
     * Typed Integer: text "3" decodes to 3, while "three" leaves the content null with an error
     * validation; there is a setter for text and one for an Integer.
     */
    ValueProperty PROP_DETAIL_LEVEL = new ValueProperty( TYPE, "DetailLevel", Integer.class );

    Value<Integer> getDetailLevel();

    void setDetailLevel( String value );

    void setDetailLevel( Integer value );

    /**
     * The Boolean getters are named isShowGrid and isShowGuides; text decodes case-insensitively,
     * so "True" gives true, while "1" or "yes" is an error.
     */
    ValueProperty PROP_SHOW_GRID = new ValueProperty( TYPE, "ShowGrid", Boolean.class );

    Value<Boolean> isShowGrid();

    void setShowGrid( String value );

    void setShowGrid( Boolean value );

    ValueProperty PROP_SHOW_GUIDES = new ValueProperty( TYPE, "ShowGuides", Boolean.class );

    Value<Boolean> isShowGuides();

    void setShowGuides( String value );

    void setShowGuides( Boolean value );
}
