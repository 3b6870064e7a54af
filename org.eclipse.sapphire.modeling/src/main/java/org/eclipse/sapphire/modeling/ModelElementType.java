package org.eclipse.sapphire.modeling;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The type of a model element: its interface, the properties declared on it (with those of the
 * interfaces it extends) and the implementation class that instantiates it.
 */
public final class ModelElementType
{
    private final Class<?> typeClass;
    /**
     * Null until properties first runs; guarded by that synchronized method.
     */
    private List<ModelProperty> properties;

    public ModelElementType( final Class<?> typeClass )
    {
        this.typeClass = typeClass;
    }

    /**
     * The interface name less a leading I: IComponent gives Component, Position gives Position.
     */
    public String getSimpleName()
    {
        final String name = this.typeClass.getSimpleName();

        // The second letter must be upper case, so Item stays Item while IItem gives Item.
        if( name.length() > 1 && name.charAt( 0 ) == 'I' && Character.isUpperCase( name.charAt( 1 ) ) )
        {
            return name.substring( 1 );
        }

        return name;
    }

    public synchronized List<ModelProperty> properties()
    {
        if( this.properties == null )
        {
            final List<ModelProperty> list = new ArrayList<ModelProperty>();

            // For an interface, getFields includes public constants of extended interfaces; the
            // reflection API leaves their order unspecified.
            for( Field field : this.typeClass.getFields() )
            {
                if( ModelProperty.class.isAssignableFrom( field.getType() ) )
                {
                    try
                    {
                        // A null receiver reads a static field; interface constants are always
                        // static.
                        list.add( (ModelProperty) field.get( null ) );
                    }
                    catch( IllegalAccessException e )
                    {
                        throw new IllegalStateException( e );
                    }
                }
            }

            this.properties = Collections.unmodifiableList( list );
        }

        return this.properties;
    }

    public ModelProperty property( final String name )
    {
        for( ModelProperty property : properties() )
        {
            if( property.name().equals( name ) )
            {
                return property;
            }
        }

        return null;
    }

    /**
     * The implementation class: pkg.IFoo gives pkg.internal.Foo, any other pkg.Foo gives
     * pkg.internal.FooImpl.
     */
    private String getImplClassName()
    {
        final String simple = getSimpleName();
        final String suffix = simple.equals( this.typeClass.getSimpleName() ) ? "Impl" : "";
        return this.typeClass.getPackageName() + ".internal." + simple + suffix;
    }

    @SuppressWarnings( "unchecked" )
    public <T extends IModelElement> T instantiate( final IModelParticle parent,
                                                    final ModelProperty parentProperty,
                                                    final Resource resource )
    {
        try
        {
            // The interface's class loader is used so the implementation is looked up beside the
            // interface.
            final Class<?> impl = Class.forName( getImplClassName(), true, this.typeClass.getClassLoader() );
            return (T) impl.getConstructor( IModelParticle.class, ModelProperty.class, Resource.class ).newInstance( parent, parentProperty, resource );
        }
        catch( ReflectiveOperationException e )
        {
            // A missing class, missing constructor or throwing constructor all surface as
            // IllegalStateException with the cause kept.
            throw new IllegalStateException( "cannot instantiate " + this.typeClass.getName(), e );
        }
    }

    public <T extends IModelElement> T instantiate( final Resource resource )
    {
        // No parent makes the element a root, so ModelElement.root returns the element itself.
        return instantiate( null, null, resource );
    }

    /**
     * An element over a resource held in memory only.
     */
    public <T extends IModelElement> T instantiate()
    {
        return instantiate( new Resource( null ) );
    }
}
