/*
 * A model element with three string-backed values: a description, plus implementation and type
 * class names held as ReferenceValue with a Class<?> target. Each getter locks root() and loads
 * its value on first use. Each setter turns "" into null, decodes keywords and makes sure the
 * current value is loaded. It then writes to the resource binding only when the text differs, and
 * refreshes again without notify. refreshProperty rebuilds the value from the binding text, keeps
 * the old instance when the two are equal, and broadcasts a content event when the value or its
 * enablement changed. read and write send refined properties to these accessors.
 */
package org.eclipse.sapphire.modeling.extensibility.internal;

import org.eclipse.sapphire.modeling.IModelParticle;
import org.eclipse.sapphire.modeling.ModelElement;
import org.eclipse.sapphire.modeling.ModelProperty;
import org.eclipse.sapphire.modeling.PropertyContentEvent;
import org.eclipse.sapphire.modeling.ReferenceValue;
import org.eclipse.sapphire.modeling.Resource;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;
import org.eclipse.sapphire.modeling.extensibility.IValueSerializationServiceDef;

public final class ValueSerializationServiceDef extends ModelElement implements IValueSerializationServiceDef
{
    /**
     * Each field is null until its value is first loaded; after that it is replaced only by
     * refreshProperty.
     */
    private Value<String> description;
    private ReferenceValue<String,Class<?>> implClass;
    private ReferenceValue<String,Class<?>> typeClass;
    
    public ValueSerializationServiceDef( final IModelParticle parent,
                                        final ModelProperty parentProperty,
                                        final Resource resource )
    {
        super( TYPE, parent, parentProperty, resource );
    }
    
    public ValueSerializationServiceDef( final Resource resource )
    {
        super( TYPE, null, null, resource );
    }
    
    public Value<String> getDescription()
    {
        synchronized( root() )
        {
            if( this.description == null )
            {
                refresh( PROP_DESCRIPTION, true );
            }
            
            return this.description;
        }
    }

    public void setDescription( String newDescription )
    {
        synchronized( root() )
        {
            // "" is treated like null, so setting an empty string clears the value rather than
            // storing empty text.
            if( newDescription != null && newDescription.equals( "" ) ) 
            {
                newDescription = null;
            }
            
            // Decoding here mirrors the encodeKeywords that refreshProperty applies to text read
            // from the binding.
            newDescription = PROP_DESCRIPTION.decodeKeywords( newDescription );
            
            // This makes sure description is non-null for the comparison below, since notify true
            // lets refreshProperty build a value that was never read.
            refresh( PROP_DESCRIPTION, true );
            
            // When the text is unchanged, the binding is not written and no event follows, so
            // setting the same value twice has no effect.
            if( ! equal( this.description.getText( false ), newDescription ) )
            {
                resource().binding( PROP_DESCRIPTION ).write( newDescription );
                // notify false still rebuilds here, because the value already exists;
                // refreshProperty then broadcasts if the new text differs.
                refresh( PROP_DESCRIPTION, false );
            }
        }
    }

    public ReferenceValue<String,Class<?>> getImplClass()
    {
        synchronized( root() )
        {
            if( this.implClass == null )
            {
                refresh( PROP_IMPL_CLASS, true );
            }
            
            return this.implClass;
        }
    }

    /**
     * Same steps as setDescription, applied to the implementation class text.
     */
    public void setImplClass( String newImplClass )
    {
        synchronized( root() )
        {
            if( newImplClass != null && newImplClass.equals( "" ) ) 
            {
                newImplClass = null;
            }
            
            newImplClass = PROP_IMPL_CLASS.decodeKeywords( newImplClass );
            
            refresh( PROP_IMPL_CLASS, true );
            
            if( ! equal( this.implClass.getText( false ), newImplClass ) )
            {
                resource().binding( PROP_IMPL_CLASS ).write( newImplClass );
                refresh( PROP_IMPL_CLASS, false );
            }
        }
    }

    public ReferenceValue<String,Class<?>> getTypeClass()
    {
        synchronized( root() )
        {
            if( this.typeClass == null )
            {
                refresh( PROP_TYPE_CLASS, true );
            }
            
            return this.typeClass;
        }
    }

    /**
     * Same steps as setDescription, applied to the type class text.
     */
    public void setTypeClass( String newTypeClass )
    {
        synchronized( root() )
        {
            if( newTypeClass != null && newTypeClass.equals( "" ) ) 
            {
                newTypeClass = null;
            }
            
            newTypeClass = PROP_TYPE_CLASS.decodeKeywords( newTypeClass );
            
            refresh( PROP_TYPE_CLASS, true );
            
            if( ! equal( this.typeClass.getText( false ), newTypeClass ) )
            {
                resource().binding( PROP_TYPE_CLASS ).write( newTypeClass );
                refresh( PROP_TYPE_CLASS, false );
            }
        }
    }

    protected void refreshProperty( ModelProperty property,
                                    boolean notify )
    {
        synchronized( root() )
        {
            // Refining first is required because every branch matches by identity.
            property = property.refine( this );
            
            if( property == PROP_DESCRIPTION )
            {
                // A value is rebuilt if it is already loaded or if notify asks for it; a value
                // never read, refreshed with notify false, stays null.
                if( this.description != null || notify )
                {
                    final Value<String> oldValue = this.description;
                    
                    final String text = resource().binding( PROP_DESCRIPTION ).read();
                    this.description = new Value<String>( this, PROP_DESCRIPTION, PROP_DESCRIPTION.encodeKeywords( text ) );
                    this.description.init();
                    
                    final boolean propEnabledStatusChanged = refreshPropertyEnablement( PROP_DESCRIPTION ).changed();
                    
                    // On first load oldValue is null, so no event is broadcast.
                    if( oldValue != null )
                    {
                        if( this.description.equals( oldValue ) )
                        {
                            // Keeping the old instance when the two are equal keeps the same
                            // object for earlier holders and makes the identity check below false.
                            // Example: the binding returns the same text again, the values are
                            // equal, the old object is restored, and an event is sent only if
                            // enablement flipped.
                            this.description = oldValue;
                        }
                        
                        if( this.description != oldValue || propEnabledStatusChanged )
                        {
                            broadcast( new PropertyContentEvent( this, PROP_DESCRIPTION ) );
                        }
                    }
                }
            }
            else if( property == PROP_IMPL_CLASS )
            {
                // Same rebuild and compare logic as the description, for the implementation class.
                if( this.implClass != null || notify )
                {
                    final ReferenceValue<String,Class<?>> oldValue = this.implClass;
                    
                    final String text = resource().binding( PROP_IMPL_CLASS ).read();
                    this.implClass = new ReferenceValue<String,Class<?>>( this, PROP_IMPL_CLASS, PROP_IMPL_CLASS.encodeKeywords( text ) );
                    this.implClass.init();
                    
                    final boolean propEnabledStatusChanged = refreshPropertyEnablement( PROP_IMPL_CLASS ).changed();
                    
                    if( oldValue != null )
                    {
                        if( this.implClass.equals( oldValue ) )
                        {
                            this.implClass = oldValue;
                        }
                        
                        if( this.implClass != oldValue || propEnabledStatusChanged )
                        {
                            broadcast( new PropertyContentEvent( this, PROP_IMPL_CLASS ) );
                        }
                    }
                }
            }
            else if( property == PROP_TYPE_CLASS )
            {
                // Same rebuild and compare logic as the description, for the type class.
                if( this.typeClass != null || notify )
                {
                    final ReferenceValue<String,Class<?>> oldValue = this.typeClass;
                    
                    final String text = resource().binding( PROP_TYPE_CLASS ).read();
                    this.typeClass = new ReferenceValue<String,Class<?>>( this, PROP_TYPE_CLASS, PROP_TYPE_CLASS.encodeKeywords( text ) );
                    this.typeClass.init();
                    
                    final boolean propEnabledStatusChanged = refreshPropertyEnablement( PROP_TYPE_CLASS ).changed();
                    
                    if( oldValue != null )
                    {
                        if( this.typeClass.equals( oldValue ) )
                        {
                            this.typeClass = oldValue;
                        }
                        
                        if( this.typeClass != oldValue || propEnabledStatusChanged )
                        {
                            broadcast( new PropertyContentEvent( this, PROP_TYPE_CLASS ) );
                        }
                    }
                }
            }
        }
    }

    @Override
    public Object read( ModelProperty property )
    {
        // Each value read goes through its getter, so the first read loads it; other properties go
        // to ModelElement.
        property = property.refine( this );
        
        if( property == PROP_DESCRIPTION )
        {
            return getDescription();
        }
        else if( property == PROP_IMPL_CLASS )
        {
            return getImplClass();
        }
        else if( property == PROP_TYPE_CLASS )
        {
            return getTypeClass();
        }

        return super.read( property );
    }

    @Override
    public void write( ValueProperty property,
                       Object value )
    {
        // refine returns a ModelProperty, so a cast is needed; the value passed in is then cast to
        // String, and any other non-null type would throw ClassCastException.
        property = (ValueProperty) property.refine( this );
        
        if( property == PROP_DESCRIPTION )
        {
            setDescription( (String) value );
        }
        else if( property == PROP_IMPL_CLASS )
        {
            setImplClass( (String) value );
        }
        else if( property == PROP_TYPE_CLASS )
        {
            setTypeClass( (String) value );
        }
        else
        {
            // Properties other than these three are handled by ModelElement.write.
            super.write( property, value );
        }
    }

}
