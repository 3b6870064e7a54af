/*
 * Declares the list properties gallery element. One Boolean value, Enabled, controls the
 * enablement of one element property and five lists. Each list holds its own item type.
 */
package org.eclipse.sapphire.samples.gallery;

import org.eclipse.sapphire.modeling.ElementProperty;
import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ListProperty;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;

/**
 * The list properties gallery: lists of several kinds, enabled only while Enabled reads true.
 */
public interface IListPropertiesGallery extends IModelElement
{
    ModelElementType TYPE = new ModelElementType( IListPropertiesGallery.class );

    /**
     * The default text "true" makes an unset Enabled read as TRUE. EnablementTest shows that
     * getText(false) is null while getContent() returns TRUE.
     */
    ValueProperty PROP_ENABLED = new ValueProperty( TYPE, "Enabled", Boolean.class, "true" );

    Value<Boolean> getEnabled();

    void setEnabled( String value );

    void setEnabled( Boolean value );

    /**
     * Passing PROP_ENABLED as the last argument makes this property's enablement follow Enabled.
     * EnablementTest shows this for Homogeneous and MultiSelectEnum: when Enabled is set to false,
     * they report disabled.
     */
    ElementProperty PROP_CUSTOM_POSSIBLE_TYPES = new ElementProperty( TYPE, "CustomPossibleTypes", ListPropertyCustomGallery.TYPE, PROP_ENABLED );

    ListPropertyCustomGallery getCustomPossibleTypes();

    ListProperty PROP_HETEROGENEOUS = new ListProperty( TYPE, "Heterogeneous", IChildElement.TYPE, PROP_ENABLED );

    ModelElementList<IChildElement> getHeterogeneous();

    ListProperty PROP_HOMOGENEOUS = new ListProperty( TYPE, "Homogeneous", IChildElement.TYPE, PROP_ENABLED );

    ModelElementList<IChildElement> getHomogeneous();

    ListProperty PROP_HOMOGENEOUS_WITH_JAVA_TYPE = new ListProperty( TYPE, "HomogeneousWithJavaType", IListItemWithJavaType.TYPE, PROP_ENABLED );

    ModelElementList<IListItemWithJavaType> getHomogeneousWithJavaType();

    /**
     * Each entry holds one Color. GalleryTest shows a GREEN item surviving a save and a reload.
     */
    ListProperty PROP_MULTI_SELECT_ENUM = new ListProperty( TYPE, "MultiSelectEnum", IMultiSelectListGalleryEnumItem.TYPE, PROP_ENABLED );

    ModelElementList<IMultiSelectListGalleryEnumItem> getMultiSelectEnum();

    ListProperty PROP_MULTI_SELECT_STRING = new ListProperty( TYPE, "MultiSelectString", IMultiSelectListGalleryStringItem.TYPE, PROP_ENABLED );

    ModelElementList<IMultiSelectListGalleryStringItem> getMultiSelectString();
}
