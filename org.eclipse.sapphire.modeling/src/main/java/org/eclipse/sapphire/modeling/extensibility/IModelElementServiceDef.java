/*
 * Declares the model of one contributed model element service: its type class and factory class,
 * stored as class-name text and read through reference getters, plus a description.
 */
package org.eclipse.sapphire.modeling.extensibility;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.ReferenceValue;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;

/**
 * A model element service that an extension contributes: the service type and its factory.
 */
public interface IModelElementServiceDef extends IModelElement
{
    /**
     * Declared first because each ValueProperty below is constructed with it during in-order
     * interface initialization.
     */
    ModelElementType TYPE = new ModelElementType( IModelElementServiceDef.class );

    ValueProperty PROP_DESCRIPTION = new ValueProperty( TYPE, "Description" );

    Value<String> getDescription();

    void setDescription( String value );

    /**
     * Made without a type class, so like the other properties here its content is a String.
     */
    ValueProperty PROP_FACTORY_CLASS = new ValueProperty( TYPE, "FactoryClass" );

    ReferenceValue<String,Class<?>> getFactoryClass();

    void setFactoryClass( String value );

    ValueProperty PROP_TYPE_CLASS = new ValueProperty( TYPE, "TypeClass" );

    ReferenceValue<String,Class<?>> getTypeClass();

    void setTypeClass( String value );
}
