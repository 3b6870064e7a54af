package org.eclipse.sapphire.modeling;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.eclipse.sapphire.services.ValueNormalizationService;
import org.eclipse.sapphire.services.ValueSerializationMasterService;

/**
 * Base of the model element classes. Subclasses hold the loaded properties and rebuild them in
 * refreshProperty; this class holds the listeners and the enablement state last seen.
 */
public abstract class ModelElement implements IModelElement
{
    private final ModelElementType type;
    private final IModelParticle parent;
    private final Resource resource;
    private final List<Consumer<PropertyEvent>> listeners = new CopyOnWriteArrayList<Consumer<PropertyEvent>>();
    private final Map<ModelProperty,Boolean> enablement = new HashMap<ModelProperty,Boolean>();
    private final Map<ModelProperty,Transient<?>> transients = new HashMap<ModelProperty,Transient<?>>();
    private boolean disposed;

    public ModelElement( final ModelElementType type,
                         final IModelParticle parent,
                         final ModelProperty parentProperty,
                         final Resource resource )
    {
        this.type = type;
        this.parent = parent;
        this.resource = resource;

        resource.init( this );
    }

    public ModelElementType type()
    {
        return this.type;
    }

    public IModelParticle parent()
    {
        return this.parent;
    }

    public IModelParticle root()
    {
        return this.parent == null ? this : this.parent.root();
    }

    public Resource resource()
    {
        return this.resource;
    }

    public ModelProperty property( final String name )
    {
        return this.type.property( name );
    }

    /**
     * A property declared with an enabler is enabled while that Boolean property reads true (its
     * text, or its default text when unset).
     */
    public boolean enabled( final ModelProperty property )
    {
        synchronized( root() )
        {
            final ValueProperty enabler = property.enabler();

            if( enabler == null )
            {
                return true;
            }

            final Value<?> value = read( enabler );
            return Boolean.TRUE.equals( value.getContent() );
        }
    }

    protected final void refresh( final ModelProperty property, final boolean force )
    {
        refreshProperty( property, force );
    }

    protected void refreshProperty( final ModelProperty property, final boolean force )
    {
    }

    /**
     * Reads a value property from the resource, or a transient property's holder. Subclasses with
     * generated code route their own properties to their getters.
     */
    @SuppressWarnings( "unchecked" )
    public <T> T read( ModelProperty property )
    {
        synchronized( root() )
        {
            property = property.refine( this );

            if( property instanceof TransientProperty )
            {
                return (T) this.transients.computeIfAbsent( property, p -> new Transient<Object>( null ) );
            }
            else if( property instanceof ValueProperty )
            {
                final ValueProperty prop = (ValueProperty) property;
                final String text = resource().binding( prop ).read();
                final Value<Object> value = new Value<Object>( this, prop, service( prop, ValueNormalizationService.class ).normalize( prop.encodeKeywords( text ) ) );
                value.init();
                return (T) value;
            }

            throw new IllegalArgumentException( property.name() );
        }
    }

    /**
     * Writes a value property: text as it is, any other object encoded to text. The resource is
     * written, and a content event sent, only when the text differs.
     */
    public void write( ValueProperty property, final Object value )
    {
        synchronized( root() )
        {
            property = (ValueProperty) property.refine( this );

            final ValueNormalizationService normalization = service( property, ValueNormalizationService.class );
            String text = ( value == null || value instanceof String ) ? (String) value : service( property, ValueSerializationMasterService.class ).encode( value );
            text = normalization.normalize( property.decodeKeywords( text ) );

            final ValueBindingImpl binding = resource().binding( property );

            if( ! equal( normalization.normalize( binding.read() ), text ) )
            {
                binding.write( text );
                broadcast( new PropertyContentEvent( this, property ) );
            }
        }
    }

    /**
     * Holds the object of a transient property, and sends a content event when it differs.
     */
    public void write( TransientProperty property, final Object object )
    {
        synchronized( root() )
        {
            property = (TransientProperty) property.refine( this );

            final Transient<?> before = this.transients.put( property, new Transient<Object>( object ) );

            if( ! equal( before == null ? null : before.content(), object ) )
            {
                broadcast( new PropertyContentEvent( this, property ) );
            }
        }
    }

    public <S> S service( final ModelProperty property, final Class<S> serviceType )
    {
        if( serviceType == ValueSerializationMasterService.class )
        {
            return serviceType.cast( new ValueSerializationMasterService( (ValueProperty) property ) );
        }
        else if( serviceType == ValueNormalizationService.class )
        {
            return serviceType.cast( new ValueNormalizationService() );
        }

        return null;
    }

    protected static boolean equal( final Object a, final Object b )
    {
        return Objects.equals( a, b );
    }

    public void attach( final Consumer<PropertyEvent> listener )
    {
        this.listeners.add( listener );
    }

    /**
     * Hands the event to the attached listeners. A change of content also refreshes the
     * properties whose enablement follows the changed property.
     */
    protected void broadcast( final PropertyEvent event )
    {
        for( Consumer<PropertyEvent> listener : this.listeners )
        {
            listener.accept( event );
        }

        if( event instanceof PropertyContentEvent )
        {
            for( ModelProperty property : this.type.properties() )
            {
                if( property.enabler() == event.property() )
                {
                    refresh( property, false );
                }
            }
        }
    }

    /**
     * Compares the enablement last seen for the property with the current one, and keeps the
     * current one. On the first call there is no earlier state, and before equals after.
     */
    protected EnablementRefreshResult refreshPropertyEnablement( final ModelProperty property )
    {
        synchronized( root() )
        {
            final boolean after = enabled( property );
            final Boolean before = this.enablement.put( property, after );
            return new EnablementRefreshResult( before == null ? after : before, after );
        }
    }

    public void dispose()
    {
        synchronized( root() )
        {
            if( ! this.disposed )
            {
                this.disposed = true;
                disposeProperties();
                this.listeners.clear();
            }
        }
    }

    protected void disposeProperties()
    {
    }

    public boolean isDisposed()
    {
        return this.disposed;
    }

    protected final void assertNotDisposed()
    {
        if( this.disposed )
        {
            throw new IllegalStateException( this.type.getSimpleName() + " is disposed" );
        }
    }

    public static final class EnablementRefreshResult
    {
        private final boolean before;
        private final boolean after;

        public EnablementRefreshResult( final boolean before, final boolean after )
        {
            this.before = before;
            this.after = after;
        }

        public boolean before()
        {
            return this.before;
        }

        public boolean after()
        {
            return this.after;
        }

        public boolean changed()
        {
            return this.before != this.after;
        }
    }
}
