/*
 * Model element with a text description and two class-reference properties, factory class and type
 * class, each cached as a wrapper loaded lazily from the resource binding. A getter with an empty
 * cache calls refresh with sync true. A setter normalizes its input, refreshes, and writes through
 * the binding only when the text differs from the cached text, then refreshes again.
 * refreshProperty rebuilds a wrapper from the binding, keeps the previous instance when the
 * contents are equal, and broadcasts a PropertyContentEvent on a content or enablement change.
 * Generic read and write send the three properties to the typed accessors and defer everything
 * else to ModelElement.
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
import org.eclipse.sapphire.modeling.extensibility.IModelElementServiceDef;

public final class ModelElementServiceDef extends ModelElement implements IModelElementServiceDef
{
	/**
	 * Lazily filled caches. A null field means the property has not been loaded, and
	 * refreshProperty then leaves it alone unless sync is true.
	 */
	private Value<String> description;
	private ReferenceValue<String,Class<?>> factoryClass;
	private ReferenceValue<String,Class<?>> typeClass;
	
	public ModelElementServiceDef( final IModelParticle parent,
	                               final ModelProperty parentProperty, 
	                               final Resource resource )
	{
		super( TYPE, parent, parentProperty, resource );
	}
	
	/**
	 * Creates a parentless element whose properties are read from and written to the given
	 * resource.
	 */
	public ModelElementServiceDef( final Resource resource )
	{
	    super( TYPE, null, null, resource );
	}

	public Value<String> getDescription()
	{
		// The lock is the object returned by root(), shared by elements under that root, so a
		// getter cannot observe a half-finished refresh or set.
		synchronized( root() )
		{
			if( this.description == null )
			{
				// Passing sync true makes refreshProperty build the wrapper despite the empty
				// cache.
				refresh( PROP_DESCRIPTION, true );
			}
			
			return this.description;
		}
	}
	
	public void setDescription( String value )
	{
		synchronized( root() )
		{
			// Empty input is turned into null, so an empty string and null are compared and stored
			// identically.
			if( value != null && value.equals( "" ) )
			{
				value = null;
			}
			
			value = PROP_DESCRIPTION.decodeKeywords( value );

			// Brings the cache up to date before the comparison. Skipping it would leave
			// description null on first use and risk comparing against stale text.
			this.refresh( PROP_DESCRIPTION, true );
			
			if( ! equal( this.description.getText( false ), value ) )
			{
				// The resource is changed only when the new text differs from what the cache
				// reports.
				this.resource().binding( PROP_DESCRIPTION ).write( value );
				
				this.refresh( PROP_DESCRIPTION, false );
			}
		}
	}
	
	public ReferenceValue<String,Class<?>> getFactoryClass()
	{
		synchronized( root() )
		{
			if( this.factoryClass == null )
			{
				// sync true forces the first load of the factory class wrapper.
				refresh( PROP_FACTORY_CLASS, true );
			}
			
			return this.factoryClass;
		}
	}
	
	public void setFactoryClass( String value )
	{
		synchronized( root() )
		{
			if( value != null && value.equals( "" ) )
			{
				value = null;
			}
			
			value = PROP_FACTORY_CLASS.decodeKeywords( value );

			// Needed so factoryClass is non-null and current for the comparison that follows.
			this.refresh( PROP_FACTORY_CLASS, true );
			
			if( ! equal( this.factoryClass.getText( false ), value ) )
			{
				this.resource().binding( PROP_FACTORY_CLASS ).write( value );
				
				// Reloading with sync false rebuilds the cached wrapper and lets refreshProperty
				// decide whether to broadcast.
				this.refresh( PROP_FACTORY_CLASS, false );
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
	
	public void setTypeClass( String value )
	{
		synchronized( root() )
		{
			if( value != null && value.equals( "" ) )
			{
				value = null;
			}
			
			value = PROP_TYPE_CLASS.decodeKeywords( value );

			this.refresh( PROP_TYPE_CLASS, true );
			
			if( ! equal( this.typeClass.getText( false ), value ) )
			{
				this.resource().binding( PROP_TYPE_CLASS ).write( value );
				
				this.refresh( PROP_TYPE_CLASS, false );
			}
		}
	}

	protected void refreshProperty( ModelProperty property, final boolean sync )
	{
		synchronized( root() )
		{
			// Refined first, because the branches below compare against the constants by identity.
			property = property.refine( this );
			
			if( property == PROP_DESCRIPTION )
			{
				// If the wrapper was never loaded and sync is false, nothing happens here, keeping
				// loading on demand.
				if( this.description != null || sync )
				{
					final Value<String> oldValue = this.description;
					
					final String val = this.resource().binding( PROP_DESCRIPTION ).read();

					// The binding text is encoded with encodeKeywords and wrapped, then init is
					// called before the wrapper is compared or exposed.
					this.description = new Value<String>( this, PROP_DESCRIPTION, PROP_DESCRIPTION.encodeKeywords( val ) ); 
					this.description.init();
					
					// Enablement is refreshed on every rebuild, and its change flag can trigger an
					// event even when the value is equal.
					final boolean propertyEnabledStatusChanged = this.refreshPropertyEnablement( PROP_DESCRIPTION ).changed();
					
					if( oldValue != null )
					{
						// An equal new wrapper is discarded in favour of the old instance, so
						// callers holding the old reference still hold the current value. For
						// example, rereading unchanged text keeps the old object and sends no
						// event unless enablement changed.
						if( this.description.equals( oldValue ) )
						{
							this.description = oldValue;
						}
						
						if( this.description != oldValue || propertyEnabledStatusChanged )
						{
							this.broadcast( new PropertyContentEvent( this, PROP_DESCRIPTION ) );
						}
					}
				}
			}
			else if( property == PROP_FACTORY_CLASS )
			{
				if( this.factoryClass != null || sync )
				{
					final ReferenceValue<String,Class<?>> oldValue = this.factoryClass;
					
					final String val = this.resource().binding( PROP_FACTORY_CLASS ).read();

					// Same sequence for the factory class, wrapped as a ReferenceValue whose
					// referenced type is Class<?>.
					this.factoryClass = new ReferenceValue<String,Class<?>>( this, PROP_FACTORY_CLASS, PROP_FACTORY_CLASS.encodeKeywords( val ) ); 
					this.factoryClass.init();
					
					final boolean propertyEnabledStatusChanged = this.refreshPropertyEnablement( PROP_FACTORY_CLASS ).changed();
					
					if( oldValue != null )
					{
						if( this.factoryClass.equals( oldValue ) )
						{
							this.factoryClass = oldValue;
						}
						
						if( this.factoryClass != oldValue || propertyEnabledStatusChanged )
						{
							this.broadcast( new PropertyContentEvent( this, PROP_FACTORY_CLASS ) );
						}
					}
				}
			}
			else if( property == PROP_TYPE_CLASS )
			{
				if( this.typeClass != null || sync )
				{
					final ReferenceValue<String,Class<?>> oldValue = this.typeClass;
					
					final String val = this.resource().binding( PROP_TYPE_CLASS ).read();

					// Same sequence for the type class. A property matching none of the three
					// branches is not refreshed at all.
					this.typeClass = new ReferenceValue<String,Class<?>>( this, PROP_TYPE_CLASS, PROP_TYPE_CLASS.encodeKeywords( val ) ); 
					this.typeClass.init();
					
					final boolean propertyEnabledStatusChanged = this.refreshPropertyEnablement( PROP_TYPE_CLASS ).changed();
					
					if( oldValue != null )
					{
						if( this.typeClass.equals( oldValue ) )
						{
							this.typeClass = oldValue;
						}
						
						if( this.typeClass != oldValue || propertyEnabledStatusChanged )
						{
							this.broadcast( new PropertyContentEvent( this, PROP_TYPE_CLASS ) );
						}
					}
				}
			}
		}
	}

	@Override
	public Object read( ModelProperty property )
	{
		// No lock is taken here. The getters below lock on root() themselves.
		property = property.refine( this );
		
		if( property == PROP_DESCRIPTION )
		{
			return this.getDescription();
		}
		else if( property == PROP_FACTORY_CLASS )
		{
			return this.getFactoryClass();
		}
		else if( property == PROP_TYPE_CLASS )
		{
			return this.getTypeClass();
		}
		else
		{
			// Any other property is read through ModelElement.
			return super.read( property );
		}
	}

	@Override
	public void write( ValueProperty property, final Object value )
	{
		// After refinement, values for these properties must be Strings or null, otherwise the
		// cast throws ClassCastException.
		property = (ValueProperty) property.refine( this );
		
		if( property == PROP_DESCRIPTION )
		{
			this.setDescription( (String) value );
		}
		else if( property == PROP_FACTORY_CLASS )
		{
			this.setFactoryClass( (String) value );
		}
		else if( property == PROP_TYPE_CLASS )
		{
			this.setTypeClass( (String) value );
		}
		else
		{
			// Properties not declared here are written through ModelElement.
			super.write( property, value );
		}
	}

}
