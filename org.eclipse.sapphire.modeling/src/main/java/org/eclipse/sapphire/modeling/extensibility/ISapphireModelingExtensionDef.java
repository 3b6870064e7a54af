/*
 * Declares the root of an extension manifest as four lists, of functions, model element services,
 * model property services and value serialization services; each ListProperty names the element
 * type of its items and is read through a ModelElementList getter with no setter, and items are
 * added with addNewElement(), as ExtensionManifestTest does.
 */
package org.eclipse.sapphire.modeling.extensibility;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ListProperty;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.ModelElementType;

/**
 * The root of an extension manifest: the functions and services that an extension contributes.
 */
public interface ISapphireModelingExtensionDef extends IModelElement
{
    /**
     * Must precede the list constants, which receive it during this interface's in-order field
     * initialization.
     */
    ModelElementType TYPE = new ModelElementType( ISapphireModelingExtensionDef.class );

    ListProperty PROP_FUNCTIONS = new ListProperty( TYPE, "Functions", IFunctionDef.TYPE );

    ModelElementList<IFunctionDef> getFunctions();

    ListProperty PROP_MODEL_ELEMENT_SERVICES = new ListProperty( TYPE, "ModelElementServices", IModelElementServiceDef.TYPE );

    ModelElementList<IModelElementServiceDef> getModelElementServices();

    ListProperty PROP_MODEL_PROPERTY_SERVICES = new ListProperty( TYPE, "ModelPropertyServices", IModelPropertyServiceDef.TYPE );

    ModelElementList<IModelPropertyServiceDef> getModelPropertyServices();

    /**
     * Reading IValueSerializationServiceDef.TYPE here initializes that interface first, so the
     * element type passed in is already set.
     */
    ListProperty PROP_VALUE_SERIALIZATION_SERVICES = new ListProperty( TYPE, "ValueSerializationServices", IValueSerializationServiceDef.TYPE );

    ModelElementList<IValueSerializationServiceDef> getValueSerializationServices();
}
