package org.eclipse.sapphire.samples.architecture;

import org.eclipse.sapphire.modeling.ElementProperty;
import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ListProperty;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;

/**
 * A component of the architecture, with the components that it depends on.
 */
public interface IComponent extends IModelElement
{
    /**
     * Kept above the properties, which are built with it during in-order interface initialization.
     */
    ModelElementType TYPE = new ModelElementType( IComponent.class );

    ValueProperty PROP_COPYRIGHT = new ValueProperty( TYPE, "Copyright" );

    Value<String> getCopyright();

    void setCopyright( String value );

    /**
     * Each item names another component; ArchitectureExample fills one with the previous
     * component's name.
     */
    ListProperty PROP_DEPENDENCIES = new ListProperty( TYPE, "Dependencies", IComponentDependency.TYPE );

    ModelElementList<IComponentDependency> getDependencies();

    ValueProperty PROP_DESCRIPTION = new ValueProperty( TYPE, "Description" );

    Value<String> getDescription();

    void setDescription( String value );

    ValueProperty PROP_NAME = new ValueProperty( TYPE, "Name" );

    Value<String> getName();

    void setName( String value );

    /**
     * An ElementProperty holds one child element of type Position rather than a list, with a
     * getter and no setter.
     */
    ElementProperty PROP_POSITION = new ElementProperty( TYPE, "Position", Position.TYPE );

    Position getPosition();

    ValueProperty PROP_PROVIDER = new ValueProperty( TYPE, "Provider" );

    Value<String> getProvider();

    void setProvider( String value );
}
