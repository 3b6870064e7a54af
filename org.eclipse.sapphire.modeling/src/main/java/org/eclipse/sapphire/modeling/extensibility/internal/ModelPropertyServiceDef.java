/*
 * Model element with a text description plus factory class and type class references, each held as
 * a wrapper that is loaded from the resource binding only on demand. Getters load a missing
 * wrapper via refresh with sync true. Setters map an empty string to null, refresh, and write to
 * the binding only on a real difference, followed by a second refresh. refreshProperty rebuilds
 * the wrapper, reuses the old instance when the contents are equal, and broadcasts a
 * PropertyContentEvent if the value or its enablement changed. read and write dispatch by
 * property, with unknown properties going to ModelElement.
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
import org.eclipse.sapphire.modeling.extensibility.IModelPropertyServiceDef;

public final class ModelPropertyServiceDef extends ModelElement implements IModelPropertyServiceDef
{
	/**
	 * Null until first accessed. A null field tells refreshProperty the property is unloaded, so
	 * it is skipped unless sync is true.
	 */
	private Value<String> description;
	private ReferenceValue<String,Class<?>> factoryClass;
	private ReferenceValue<String,Class<?>> typeClass;
	
	public ModelPropertyServiceDef( final IModelParticle parent,
	                               final ModelProperty parentProperty, 
	                               final Resource resource )
	{
		super( TYPE, parent, parentProperty, resource );
	}
	
	/**
	 * Variant with no parent and no parent property, bound straight to a resource.
	 */
	public ModelPropertyServiceDef( final Resource resource )
	{
	    super( TYPE, null, null, resource );
	}

	public Value<String> getDescription()
	{
		// Locks the object returned by root(), the same monitor used by the setters and
		// refreshProperty on elements sharing that root.
		synchronized( root() )
		{
			if( this.description == null )
			{
				// sync true is what makes refreshProperty load a property that has no cached
				// wrapper yet.
				refresh( PROP_DESCRIPTION, true );
			}
			
			return this.description;
		}
	}
	
	public void setDescription( String value )
	{
		synchronized( root() )
		{
			// Treats "" as null, so clearing with an empty string and clearing with null behave
			// the same.
			if( value != null && value.equals( "" ) )
			{
				value = null;
			}
			
			value = PROP_DESCRIPTION.decodeKeywords( value );

			// Guarantees a current, non-null wrapper to compare against. Removing this call would
			// risk a null dereference on the next line.
			this.refresh( PROP_DESCRIPTION, true );
			
			// No write occurs when the cached text already equals the new value, for example when
			// setting the same description twice in a row.
			if( ! equal( this.description.getText( false ), value ) )
			{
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
				// First access of the factory class loads it with sync true.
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

			// Refreshes so factoryClass is populated and current before its text is compared.
			this.refresh( PROP_FACTORY_CLASS, true );
			
			if( ! equal( this.factoryClass.getText( false ), value ) )
			{
				this.resource().binding( PROP_FACTORY_CLASS ).write( value );
				
				// The second refresh, with sync false, rebuilds the existing cache from what was
				// just written and broadcasts if it changed.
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
			// Refines the property so the identity checks below match the constants this element
			// uses.
			property = property.refine( this );
			
			if( property == PROP_DESCRIPTION )
			{
				// An unloaded property with sync false is left untouched, so background refreshes
				// never trigger a first load.
				if( this.description != null || sync )
				{
					final Value<String> oldValue = this.description;
					
					final String val = this.resource().binding( PROP_DESCRIPTION ).read();

					// Reads the raw binding text, applies encodeKeywords, and initializes the new
					// wrapper before it is compared or used.
					this.description = new Value<String>( this, PROP_DESCRIPTION, PROP_DESCRIPTION.encodeKeywords( val ) ); 
					this.description.init();
					
					// The enablement result is captured here, because it can require an event even
					// when the value itself is unchanged.
					final boolean propertyEnabledStatusChanged = this.refreshPropertyEnablement( PROP_DESCRIPTION ).changed();
					
					if( oldValue != null )
					{
						// Reuses the old instance when equal, so the identity test below only
						// detects real content changes. Rereading identical text keeps the old
						// wrapper and, with unchanged enablement, sends nothing.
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

					// Factory class follows the same steps, using a ReferenceValue with Class<?>
					// as its referenced type.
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

					// Type class follows the same steps. A property outside these three branches
					// is ignored by this method.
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
		// Unsynchronized dispatch. Locking is left to the getters.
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
			// Properties this element does not declare are read through ModelElement.
			return super.read( property );
		}
	}

	@Override
	public void write( ValueProperty property, final Object value )
	{
		// Values for the three local properties are cast to String, so only a String or null is
		// accepted without a ClassCastException.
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
			// All other properties are written through ModelElement.
			super.write( property, value );
		}
	}

}
