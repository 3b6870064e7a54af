/*
 * Declares the model of one contributed value serialization service: TypeClass names the value
 * type handled and ImplClass the service's class, both stored as class-name text with reference
 * getters, plus a Description.
 */
package org.eclipse.sapphire.modeling.extensibility;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.ReferenceValue;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;

/**
 * A value serialization service that an extension contributes: the value type and the service's class.
 */
public interface IValueSerializationServiceDef extends IModelElement
{
    /**
     * Kept above the property constants, which are built with it as the interface's fields
     * initialize in order.
     */
    ModelElementType TYPE = new ModelElementType( IValueSerializationServiceDef.class );

    ValueProperty PROP_DESCRIPTION = new ValueProperty( TYPE, "Description" );

    Value<String> getDescription();

    void setDescription( String value );

    ValueProperty PROP_IMPL_CLASS = new ValueProperty( TYPE, "ImplClass" );

    ReferenceValue<String,Class<?>> getImplClass();

    void setImplClass( String value );

    /**
     * In ExtensionManifestTest this holds "java.util.Date" with ImplClass "ext.DateSerialization",
     * and both round-trip through a saved file as plain text.
     */
    ValueProperty PROP_TYPE_CLASS = new ValueProperty( TYPE, "TypeClass" );

    ReferenceValue<String,Class<?>> getTypeClass();

    void setTypeClass( String value );
}
