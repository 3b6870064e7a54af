/*
 * Model element holding three text properties, each cached as a Value wrapper that is loaded
 * lazily from the element's resource binding. Getters fill an empty cache by calling refresh with
 * sync true. Setters normalize their input, refresh, compare with the cached text, and write
 * through the binding only when the text differs, then refresh again. refreshProperty rebuilds a
 * wrapper from the binding, keeps the old instance when the contents match, and broadcasts a
 * PropertyContentEvent when the value or its enablement changed. The generic read and write
 * methods send these three properties to the typed accessors and pass all others to ModelElement.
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
import org.eclipse.sapphire.modeling.extensibility.IFunctionDef;

public final class FunctionDef extends ModelElement implements IFunctionDef
{
	/**
	 * Cached wrappers for the three properties. Each stays null until first read, and
	 * refreshProperty skips a null one unless sync is true.
	 */
	private Value<String> description;
	private ReferenceValue<String,Class<?>> implClass;
	private Value<String> name;
	
	public FunctionDef( final IModelParticle parent,
	                               final ModelProperty parentProperty, 
	                               final Resource resource )
	{
		super( TYPE, parent, parentProperty, resource );
	}
	
	/**
	 * Builds an element with no parent and no parent property, bound only to the given resource.
	 */
	public FunctionDef( final Resource resource )
	{
	    super( TYPE, null, null, resource );
	}

	public Value<String> getDescription()
	{
		// Getters, setters and refreshProperty all lock the object returned by root(), so elements
		// that share that root serialize their reads, writes and refreshes.
		synchronized( root() )
		{
			if( this.description == null )
			{
				// With sync true, refreshProperty builds the wrapper even though nothing is cached
				// yet.
				refresh( PROP_DESCRIPTION, true );
			}
			
			return this.description;
		}
	}
	
	public void setDescription( String value )
	{
		synchronized( root() )
		{
			// An empty string is treated the same as null, so setDescription("") and
			// setDescription(null) lead to the same comparison and, if needed, the same write.
			if( value != null && value.equals( "" ) )
			{
				value = null;
			}
			
			value = PROP_DESCRIPTION.decodeKeywords( value );

			// Makes sure the cached wrapper exists and reflects the resource before it is
			// compared. Without this call, description could still be null on the next line.
			this.refresh( PROP_DESCRIPTION, true );
			
			// Writing only on a difference avoids both a binding write and a second refresh when
			// the value is unchanged.
			if( ! equal( this.description.getText( false ), value ) )
			{
				this.resource().binding( PROP_DESCRIPTION ).write( value );
				
				// Reloads the written value with sync false. The wrapper is already cached, so it
				// is rebuilt and an event fires if its content changed.
				this.refresh( PROP_DESCRIPTION, false );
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
	
	public void setImplClass( String value )
	{
		synchronized( root() )
		{
			if( value != null && value.equals( "" ) )
			{
				value = null;
			}
			
			value = PROP_IMPL_CLASS.decodeKeywords( value );

			this.refresh( PROP_IMPL_CLASS, true );
			
			if( ! equal( this.implClass.getText( false ), value ) )
			{
				this.resource().binding( PROP_IMPL_CLASS ).write( value );
				
				this.refresh( PROP_IMPL_CLASS, false );
			}
		}
	}
	
	public Value<String> getName()
	{
		synchronized( root() )
		{
			if( this.name == null )
			{
				refresh( PROP_NAME, true );
			}
			
			return this.name;
		}
	}
	
	public void setName( String value )
	{
		synchronized( root() )
		{
			if( value != null && value.equals( "" ) )
			{
				value = null;
			}
			
			value = PROP_NAME.decodeKeywords( value );

			this.refresh( PROP_NAME, true );
			
			if( ! equal( this.name.getText( false ), value ) )
			{
				this.resource().binding( PROP_NAME ).write( value );
				
				this.refresh( PROP_NAME, false );
			}
		}
	}

	protected void refreshProperty( ModelProperty property, final boolean sync )
	{
		synchronized( root() )
		{
			// Refines the incoming property against this element before the identity comparisons
			// below.
			property = property.refine( this );
			
			if( property == PROP_DESCRIPTION )
			{
				// When nothing is cached and sync is false, the property stays unloaded, so a
				// plain refresh never loads a value that no caller has asked for.
				if( this.description != null || sync )
				{
					final Value<String> oldValue = this.description;
					
					final String val = this.resource().binding( PROP_DESCRIPTION ).read();

					// The raw binding text passes through encodeKeywords before it is wrapped, and
					// the new wrapper is initialized before any comparison.
					this.description = new Value<String>( this, PROP_DESCRIPTION, PROP_DESCRIPTION.encodeKeywords( val ) ); 
					this.description.init();
					
					final boolean propertyEnabledStatusChanged = this.refreshPropertyEnablement( PROP_DESCRIPTION ).changed();
					
					// On first load there is no previous wrapper, so no event is sent.
					if( oldValue != null )
					{
						// If the new wrapper equals the old one, the old instance is put back. For
						// example, when old and new are both built from the text abc, the old
						// object is kept, and no event fires unless enablement changed.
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
			else if( property == PROP_IMPL_CLASS )
			{
				if( this.implClass != null || sync )
				{
					final ReferenceValue<String,Class<?>> oldValue = this.implClass;
					
					final String val = this.resource().binding( PROP_IMPL_CLASS ).read();

					// Same rebuild and compare steps as for description, using a ReferenceValue
					// with Class<?> as its referenced type.
					this.implClass = new ReferenceValue<String,Class<?>>( this, PROP_IMPL_CLASS, PROP_IMPL_CLASS.encodeKeywords( val ) ); 
					this.implClass.init();
					
					final boolean propertyEnabledStatusChanged = this.refreshPropertyEnablement( PROP_IMPL_CLASS ).changed();
					
					if( oldValue != null )
					{
						if( this.implClass.equals( oldValue ) )
						{
							this.implClass = oldValue;
						}
						
						if( this.implClass != oldValue || propertyEnabledStatusChanged )
						{
							this.broadcast( new PropertyContentEvent( this, PROP_IMPL_CLASS ) );
						}
					}
				}
			}
			else if( property == PROP_NAME )
			{
				// Same steps for name. Any property other than these three matches no branch, and
				// nothing is refreshed for it.
				if( this.name != null || sync )
				{
					final Value<String> oldValue = this.name;
					
					final String val = this.resource().binding( PROP_NAME ).read();

					this.name = new Value<String>( this, PROP_NAME, PROP_NAME.encodeKeywords( val ) ); 
					this.name.init();
					
					final boolean propertyEnabledStatusChanged = this.refreshPropertyEnablement( PROP_NAME ).changed();
					
					if( oldValue != null )
					{
						if( this.name.equals( oldValue ) )
						{
							this.name = oldValue;
						}
						
						if( this.name != oldValue || propertyEnabledStatusChanged )
						{
							this.broadcast( new PropertyContentEvent( this, PROP_NAME ) );
						}
					}
				}
			}
		}
	}

	@Override
	public Object read( ModelProperty property )
	{
		// read takes no lock itself. Locking happens inside the getters it calls.
		property = property.refine( this );
		
		if( property == PROP_DESCRIPTION )
		{
			return this.getDescription();
		}
		else if( property == PROP_IMPL_CLASS )
		{
			return this.getImplClass();
		}
		else if( property == PROP_NAME )
		{
			return this.getName();
		}
		else
		{
			// Properties not declared on this element are handled by ModelElement.
			return super.read( property );
		}
	}

	@Override
	public void write( ValueProperty property, final Object value )
	{
		// The value is cast to String for these three properties, so a non-null value of another
		// type raises ClassCastException. Null passes through to the setter unchanged.
		property = (ValueProperty) property.refine( this );
		
		if( property == PROP_DESCRIPTION )
		{
			this.setDescription( (String) value );
		}
		else if( property == PROP_IMPL_CLASS )
		{
			this.setImplClass( (String) value );
		}
		else if( property == PROP_NAME )
		{
			this.setName( (String) value );
		}
		else
		{
			super.write( property, value );
		}
	}

}
