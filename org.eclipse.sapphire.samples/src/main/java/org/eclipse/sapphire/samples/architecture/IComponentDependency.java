/*
 * Declares the model of one dependency: the depended-on component's name as a reference, a
 * description, and a list of bend points for the connection that shows it.
 */
package org.eclipse.sapphire.samples.architecture;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ListProperty;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.ReferenceValue;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;

/**
 * A dependency of a component on another component, named by its name.
 */
public interface IComponentDependency extends IModelElement
{
    ModelElementType TYPE = new ModelElementType( IComponentDependency.class );

    /**
     * Items are ConnectionBendpoint elements, which declare no properties of their own.
     */
    ListProperty PROP_CONNECTION_BENDPOINTS = new ListProperty( TYPE, "ConnectionBendpoints", ConnectionBendpoint.TYPE );

    ModelElementList<ConnectionBendpoint> getConnectionBendpoints();

    ValueProperty PROP_DESCRIPTION = new ValueProperty( TYPE, "Description" );

    Value<String> getDescription();

    void setDescription( String value );

    ValueProperty PROP_NAME = new ValueProperty( TYPE, "Name" );

    /**
     * Typed as a reference to an IComponent, while the stored text is that component's name, set
     * with setName as ArchitectureExample does.
     */
    ReferenceValue<String,IComponent> getName();

    void setName( String value );
}
