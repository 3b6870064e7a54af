/*
 * Declares the model of one contributed function: three text properties, Name, ImplClass and
 * Description, each with a getter and a String setter.
 */
package org.eclipse.sapphire.modeling.extensibility;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.ReferenceValue;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;

/**
 * A function that an extension contributes: its name and implementation class.
 */
public interface IFunctionDef extends IModelElement
{
    /**
     * Interface fields initialize in textual order, so TYPE must stay above the property constants
     * that are built with it.
     */
    ModelElementType TYPE = new ModelElementType( IFunctionDef.class );

    ValueProperty PROP_DESCRIPTION = new ValueProperty( TYPE, "Description" );

    Value<String> getDescription();

    void setDescription( String value );

    ValueProperty PROP_IMPL_CLASS = new ValueProperty( TYPE, "ImplClass" );

    /**
     * Typed as a reference to a Class, while the stored text stays the class name given to
     * setImplClass.
     */
    ReferenceValue<String,Class<?>> getImplClass();

    void setImplClass( String value );

    ValueProperty PROP_NAME = new ValueProperty( TYPE, "Name" );

    Value<String> getName();

    void setName( String value );
}
