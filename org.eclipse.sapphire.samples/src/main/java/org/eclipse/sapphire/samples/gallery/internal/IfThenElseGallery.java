/*
 * Keeps five value properties of a model element (three Integer edge lengths, an Integer radius
 * and a ShapeType) in sync with a Resource binding, caching each one as a Value that is built
 * lazily. A getter fills an empty cache by forcing refreshProperty, which reads the binding text,
 * wraps it in a new Value and broadcasts initialization, content, validation or enablement events
 * depending on what changed. A setter turns input into normalized text, writes it to the binding
 * only when it differs from the cached text, and then refreshes so listeners are notified. The
 * generic read and write dispatch a refined property to these typed accessors. Every accessor that
 * touches the cache synchronizes on root().
 */
package org.eclipse.sapphire.samples.gallery.internal;

import org.eclipse.sapphire.modeling.IModelParticle;
import org.eclipse.sapphire.modeling.ModelElement;
import org.eclipse.sapphire.modeling.ModelProperty;
import org.eclipse.sapphire.modeling.PropertyContentEvent;
import org.eclipse.sapphire.modeling.PropertyEnablementEvent;
import org.eclipse.sapphire.modeling.PropertyInitializationEvent;
import org.eclipse.sapphire.modeling.PropertyValidationEvent;
import org.eclipse.sapphire.modeling.Resource;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;
import org.eclipse.sapphire.samples.gallery.IIfThenElseGallery;
import org.eclipse.sapphire.samples.gallery.ShapeType;
import org.eclipse.sapphire.services.ValueNormalizationService;
import org.eclipse.sapphire.services.ValueSerializationMasterService;

public final class IfThenElseGallery

	extends ModelElement
	
	implements IIfThenElseGallery
	
{
	/**
	 * Cached Value per property; null means never loaded, and a non-forced refreshProperty leaves
	 * a null field alone, so nothing is read from the binding until a getter or setter forces it.
	 */
	private Value<Integer> pEdgeLength1;
	private Value<Integer> pEdgeLength2;
	private Value<Integer> pEdgeLength3;
	private Value<Integer> pRadius;
	private Value<ShapeType> pShapeType;
	
	/**
	 * Nested form: the element hangs under a parent particle through parentProperty, and TYPE is
	 * handed to ModelElement.
	 */
	public IfThenElseGallery( final IModelParticle parent,
		                  final ModelProperty parentProperty,
		                  final Resource resource )
	{	
		super( TYPE, parent, parentProperty, resource );
	}

	/**
	 * Root form, with no parent particle or parent property.
	 */
	public IfThenElseGallery( final Resource resource )
	{
		super( TYPE, null, null, resource );
	}

	/**
	 * The first call finds the cache empty and forces a refresh, which reads the binding and
	 * broadcasts a PropertyInitializationEvent; later calls return whatever Value refreshProperty
	 * last stored.
	 */
	public Value<Integer> getEdgeLength1()
	{
		synchronized( root() )
		{
			if( this.pEdgeLength1 == null )
			{
				refresh( PROP_EDGE_LENGTH_1, true );
			}
			
			return this.pEdgeLength1;
		}
	}
	
	/**
	 * Input goes through empty-to-null mapping, keyword decoding and normalization before it is
	 * compared with the cached text, so only a real change reaches the binding.
	 */
	public void setEdgeLength1( String value )
	{
		synchronized( root() )
		{
			// An empty string clears the property just as null does. For example, if the binding
			// holds "5", passing "" becomes null, differs from "5", and so writes null and fires a
			// content event.
			if( value != null && value.equals( "" ) )
			{
				value = null;
			}

			value = PROP_EDGE_LENGTH_1.decodeKeywords( value );
			value = service( PROP_EDGE_LENGTH_1, ValueNormalizationService.class ).normalize( value );
			
			// The forced refresh makes sure pEdgeLength1 is non-null before it is dereferenced
			// below, even if the getter was never called.
			refresh( PROP_EDGE_LENGTH_1, true );
			
			// Setting the text the cache already holds does nothing: no binding write and no
			// events.
			if( ! equal( this.pEdgeLength1.getText( false ), value ) )
			{
				this.resource().binding( PROP_EDGE_LENGTH_1 ).write( value );
				// Not forced, because the cache is loaded by now; this re-reads what the binding
				// stored and broadcasts whatever changed.
				refresh( PROP_EDGE_LENGTH_1, false );
			}
		}
	}
	
	/**
	 * Typed overload: a non-null Integer is encoded to text by the serialization service, and null
	 * passes straight through, which clears the property.
	 */
	public void setEdgeLength1( final Integer value )
	{
		setEdgeLength1( value != null ? service( PROP_EDGE_LENGTH_1, ValueSerializationMasterService.class ).encode( value ) : null );
	}

	/**
	 * Loads lazily in the same way as getEdgeLength1.
	 */
	public Value<Integer> getEdgeLength2()
	{
		synchronized( root() )
		{
			if( this.pEdgeLength2 == null )
			{
				refresh( PROP_EDGE_LENGTH_2, true );
			}
			
			return this.pEdgeLength2;
		}
	}
	
	/**
	 * Same pipeline as setEdgeLength1: empty maps to null, then keywords are decoded, the value is
	 * normalized, forced refresh, and the write happens only on a text change.
	 */
	public void setEdgeLength2( String value )
	{
		synchronized( root() )
		{
			if( value != null && value.equals( "" ) )
			{
				value = null;
			}

			value = PROP_EDGE_LENGTH_2.decodeKeywords( value );
			value = service( PROP_EDGE_LENGTH_2, ValueNormalizationService.class ).normalize( value );
			
			// Forced so that pEdgeLength2 is non-null for the comparison below.
			refresh( PROP_EDGE_LENGTH_2, true );
			
			if( ! equal( this.pEdgeLength2.getText( false ), value ) )
			{
				this.resource().binding( PROP_EDGE_LENGTH_2 ).write( value );
				refresh( PROP_EDGE_LENGTH_2, false );
			}
		}
	}
	
	/**
	 * Encodes a non-null Integer to text, while null clears the property.
	 */
	public void setEdgeLength2( final Integer value )
	{
		setEdgeLength2( value != null ? service( PROP_EDGE_LENGTH_2, ValueSerializationMasterService.class ).encode( value ) : null );
	}

	public Value<Integer> getEdgeLength3()
	{
		synchronized( root() )
		{
			if( this.pEdgeLength3 == null )
			{
				refresh( PROP_EDGE_LENGTH_3, true );
			}
			
			return this.pEdgeLength3;
		}
	}
	
	/**
	 * Same pipeline as setEdgeLength1, applied to the binding of PROP_EDGE_LENGTH_3.
	 */
	public void setEdgeLength3( String value )
	{
		synchronized( root() )
		{
			if( value != null && value.equals( "" ) )
			{
				value = null;
			}

			value = PROP_EDGE_LENGTH_3.decodeKeywords( value );
			value = service( PROP_EDGE_LENGTH_3, ValueNormalizationService.class ).normalize( value );
			
			refresh( PROP_EDGE_LENGTH_3, true );
			
			if( ! equal( this.pEdgeLength3.getText( false ), value ) )
			{
				this.resource().binding( PROP_EDGE_LENGTH_3 ).write( value );
				refresh( PROP_EDGE_LENGTH_3, false );
			}
		}
	}
	
	/**
	 * Encodes a non-null Integer to text, while null clears the property.
	 */
	public void setEdgeLength3( final Integer value )
	{
		setEdgeLength3( value != null ? service( PROP_EDGE_LENGTH_3, ValueSerializationMasterService.class ).encode( value ) : null );
	}

	public Value<Integer> getRadius()
	{
		synchronized( root() )
		{
			if( this.pRadius == null )
			{
				refresh( PROP_RADIUS, true );
			}
			
			return this.pRadius;
		}
	}
	
	/**
	 * Same pipeline as setEdgeLength1; the radius text is normalized before it is compared with
	 * the cached text.
	 */
	public void setRadius( String value )
	{
		synchronized( root() )
		{
			if( value != null && value.equals( "" ) )
			{
				value = null;
			}

			value = PROP_RADIUS.decodeKeywords( value );
			value = service( PROP_RADIUS, ValueNormalizationService.class ).normalize( value );
			
			refresh( PROP_RADIUS, true );
			
			if( ! equal( this.pRadius.getText( false ), value ) )
			{
				this.resource().binding( PROP_RADIUS ).write( value );
				refresh( PROP_RADIUS, false );
			}
		}
	}
	
	/**
	 * Encodes a non-null Integer to text, while null clears the property.
	 */
	public void setRadius( final Integer value )
	{
		setRadius( value != null ? service( PROP_RADIUS, ValueSerializationMasterService.class ).encode( value ) : null );
	}

	public Value<ShapeType> getShapeType()
	{
		synchronized( root() )
		{
			if( this.pShapeType == null )
			{
				refresh( PROP_SHAPE_TYPE, true );
			}
			
			return this.pShapeType;
		}
	}
	
	/**
	 * Same pipeline as the other setters; the enum arrives here as text, either directly or
	 * through the ShapeType overload.
	 */
	public void setShapeType( String value )
	{
		synchronized( root() )
		{
			if( value != null && value.equals( "" ) )
			{
				value = null;
			}

			value = PROP_SHAPE_TYPE.decodeKeywords( value );
			value = service( PROP_SHAPE_TYPE, ValueNormalizationService.class ).normalize( value );
			
			refresh( PROP_SHAPE_TYPE, true );
			
			if( ! equal( this.pShapeType.getText( false ), value ) )
			{
				this.resource().binding( PROP_SHAPE_TYPE ).write( value );
				refresh( PROP_SHAPE_TYPE, false );
			}
		}
	}
	
	/**
	 * Encodes a non-null ShapeType to text through the serialization service, while null clears
	 * the property.
	 */
	public void setShapeType( final ShapeType value )
	{
		setShapeType( value != null ? service( PROP_SHAPE_TYPE, ValueSerializationMasterService.class ).encode( value ) : null );
	}
	
	/**
	 * Rebuilds the cached Value of one property from the binding and reports the difference. Every
	 * branch follows the same steps: skip an unloaded property unless forced, read the text, build
	 * and init a new Value, refresh enablement, then choose which events to broadcast.
	 */
	protected void refreshProperty( ModelProperty property, final boolean force )
	{
		synchronized( root() )
		{
			// Refining maps the property to its form for this element, and the identity
			// comparisons below depend on that form matching the PROP_ constants.
			property = property.refine( this );
			
			if( property == PROP_EDGE_LENGTH_1 )
			{
				// Without force, only properties that are already loaded are refreshed, so
				// refreshing an unread property costs no binding read.
				if( this.pEdgeLength1 != null || force )
				{
					final Value<Integer> oldValue = this.pEdgeLength1;
					
					String val = this.resource().binding( PROP_EDGE_LENGTH_1 ).read();
					// Binding text has its keywords encoded and is then normalized before it
					// becomes the Value's text.
					this.pEdgeLength1 = new Value<Integer>( this, PROP_EDGE_LENGTH_1, service( PROP_EDGE_LENGTH_1, ValueNormalizationService.class ).normalize( PROP_EDGE_LENGTH_1.encodeKeywords( val ) ) );
					this.pEdgeLength1.init();
					// Enablement is re-evaluated on every refresh, and its result is kept for the
					// event decision below.
					final EnablementRefreshResult enablementRefreshResult = refreshPropertyEnablement( PROP_EDGE_LENGTH_1 );
					
					// First load broadcasts only initialization; there is no earlier state to
					// compare content, validation or enablement against.
					if( oldValue == null )
					{
						broadcast( new PropertyInitializationEvent( this, PROP_EDGE_LENGTH_1 ) );
					}
					else
					{
						if( this.pEdgeLength1.equals( oldValue ) )
						{
							// An equal new Value is discarded and the old instance kept, so
							// callers holding the earlier Value keep the same object.
							this.pEdgeLength1 = oldValue;
						}
						else
						{		
							// Content changes when the raw text or the default text differs; a
							// Value that differs only in other ways fires no content event.
							if( ! equal( this.pEdgeLength1.getText( false ), oldValue.getText( false ) ) ||
								! equal( this.pEdgeLength1.getDefaultText(), oldValue.getDefaultText() ) )
							{
								broadcast( new PropertyContentEvent( this, PROP_EDGE_LENGTH_1 ) );
							}
							
							// The validation event carries both the old and the new result.
							if( ! this.pEdgeLength1.validation().equals( oldValue.validation() ) )
							{
								broadcast( new PropertyValidationEvent( this, PROP_EDGE_LENGTH_1, oldValue.validation(), this.pEdgeLength1.validation() ) );
							}
						}

						// Enablement is checked outside the equality test, so it can fire even
						// when the value itself is unchanged.
						if( enablementRefreshResult.changed() )
						{
							broadcast( new PropertyEnablementEvent( this, PROP_EDGE_LENGTH_1, enablementRefreshResult.before(), enablementRefreshResult.after() ) );
						}
					}
				}
			}
			else if( property == PROP_EDGE_LENGTH_2 )
			{
				// Same refresh steps as PROP_EDGE_LENGTH_1, applied to pEdgeLength2.
				if( this.pEdgeLength2 != null || force )
				{
					final Value<Integer> oldValue = this.pEdgeLength2;
					
					String val = this.resource().binding( PROP_EDGE_LENGTH_2 ).read();
					this.pEdgeLength2 = new Value<Integer>( this, PROP_EDGE_LENGTH_2, service( PROP_EDGE_LENGTH_2, ValueNormalizationService.class ).normalize( PROP_EDGE_LENGTH_2.encodeKeywords( val ) ) );
					this.pEdgeLength2.init();
					final EnablementRefreshResult enablementRefreshResult = refreshPropertyEnablement( PROP_EDGE_LENGTH_2 );
					
					if( oldValue == null )
					{
						broadcast( new PropertyInitializationEvent( this, PROP_EDGE_LENGTH_2 ) );
					}
					else
					{
						if( this.pEdgeLength2.equals( oldValue ) )
						{
							// Keeps the old instance when nothing changed, so references to it
							// stay current.
							this.pEdgeLength2 = oldValue;
						}
						else
						{		
							if( ! equal( this.pEdgeLength2.getText( false ), oldValue.getText( false ) ) ||
								! equal( this.pEdgeLength2.getDefaultText(), oldValue.getDefaultText() ) )
							{
								broadcast( new PropertyContentEvent( this, PROP_EDGE_LENGTH_2 ) );
							}
							
							if( ! this.pEdgeLength2.validation().equals( oldValue.validation() ) )
							{
								broadcast( new PropertyValidationEvent( this, PROP_EDGE_LENGTH_2, oldValue.validation(), this.pEdgeLength2.validation() ) );
							}
						}

						if( enablementRefreshResult.changed() )
						{
							broadcast( new PropertyEnablementEvent( this, PROP_EDGE_LENGTH_2, enablementRefreshResult.before(), enablementRefreshResult.after() ) );
						}
					}
				}
			}
			else if( property == PROP_EDGE_LENGTH_3 )
			{
				// Same refresh steps as PROP_EDGE_LENGTH_1, applied to pEdgeLength3.
				if( this.pEdgeLength3 != null || force )
				{
					final Value<Integer> oldValue = this.pEdgeLength3;
					
					String val = this.resource().binding( PROP_EDGE_LENGTH_3 ).read();
					this.pEdgeLength3 = new Value<Integer>( this, PROP_EDGE_LENGTH_3, service( PROP_EDGE_LENGTH_3, ValueNormalizationService.class ).normalize( PROP_EDGE_LENGTH_3.encodeKeywords( val ) ) );
					this.pEdgeLength3.init();
					final EnablementRefreshResult enablementRefreshResult = refreshPropertyEnablement( PROP_EDGE_LENGTH_3 );
					
					if( oldValue == null )
					{
						broadcast( new PropertyInitializationEvent( this, PROP_EDGE_LENGTH_3 ) );
					}
					else
					{
						if( this.pEdgeLength3.equals( oldValue ) )
						{
							this.pEdgeLength3 = oldValue;
						}
						else
						{		
							if( ! equal( this.pEdgeLength3.getText( false ), oldValue.getText( false ) ) ||
								! equal( this.pEdgeLength3.getDefaultText(), oldValue.getDefaultText() ) )
							{
								broadcast( new PropertyContentEvent( this, PROP_EDGE_LENGTH_3 ) );
							}
							
							if( ! this.pEdgeLength3.validation().equals( oldValue.validation() ) )
							{
								broadcast( new PropertyValidationEvent( this, PROP_EDGE_LENGTH_3, oldValue.validation(), this.pEdgeLength3.validation() ) );
							}
						}

						if( enablementRefreshResult.changed() )
						{
							broadcast( new PropertyEnablementEvent( this, PROP_EDGE_LENGTH_3, enablementRefreshResult.before(), enablementRefreshResult.after() ) );
						}
					}
				}
			}
			else if( property == PROP_RADIUS )
			{
				// Same refresh steps as PROP_EDGE_LENGTH_1, applied to pRadius.
				if( this.pRadius != null || force )
				{
					final Value<Integer> oldValue = this.pRadius;
					
					String val = this.resource().binding( PROP_RADIUS ).read();
					this.pRadius = new Value<Integer>( this, PROP_RADIUS, service( PROP_RADIUS, ValueNormalizationService.class ).normalize( PROP_RADIUS.encodeKeywords( val ) ) );
					this.pRadius.init();
					final EnablementRefreshResult enablementRefreshResult = refreshPropertyEnablement( PROP_RADIUS );
					
					if( oldValue == null )
					{
						broadcast( new PropertyInitializationEvent( this, PROP_RADIUS ) );
					}
					else
					{
						if( this.pRadius.equals( oldValue ) )
						{
							this.pRadius = oldValue;
						}
						else
						{		
							if( ! equal( this.pRadius.getText( false ), oldValue.getText( false ) ) ||
								! equal( this.pRadius.getDefaultText(), oldValue.getDefaultText() ) )
							{
								broadcast( new PropertyContentEvent( this, PROP_RADIUS ) );
							}
							
							if( ! this.pRadius.validation().equals( oldValue.validation() ) )
							{
								broadcast( new PropertyValidationEvent( this, PROP_RADIUS, oldValue.validation(), this.pRadius.validation() ) );
							}
						}

						if( enablementRefreshResult.changed() )
						{
							broadcast( new PropertyEnablementEvent( this, PROP_RADIUS, enablementRefreshResult.before(), enablementRefreshResult.after() ) );
						}
					}
				}
			}
			else if( property == PROP_SHAPE_TYPE )
			{
				// Same refresh steps, building a Value of ShapeType instead of Integer.
				if( this.pShapeType != null || force )
				{
					final Value<ShapeType> oldValue = this.pShapeType;
					
					String val = this.resource().binding( PROP_SHAPE_TYPE ).read();
					this.pShapeType = new Value<ShapeType>( this, PROP_SHAPE_TYPE, service( PROP_SHAPE_TYPE, ValueNormalizationService.class ).normalize( PROP_SHAPE_TYPE.encodeKeywords( val ) ) );
					this.pShapeType.init();
					final EnablementRefreshResult enablementRefreshResult = refreshPropertyEnablement( PROP_SHAPE_TYPE );
					
					if( oldValue == null )
					{
						broadcast( new PropertyInitializationEvent( this, PROP_SHAPE_TYPE ) );
					}
					else
					{
						if( this.pShapeType.equals( oldValue ) )
						{
							this.pShapeType = oldValue;
						}
						else
						{		
							if( ! equal( this.pShapeType.getText( false ), oldValue.getText( false ) ) ||
								! equal( this.pShapeType.getDefaultText(), oldValue.getDefaultText() ) )
							{
								broadcast( new PropertyContentEvent( this, PROP_SHAPE_TYPE ) );
							}
							
							if( ! this.pShapeType.validation().equals( oldValue.validation() ) )
							{
								broadcast( new PropertyValidationEvent( this, PROP_SHAPE_TYPE, oldValue.validation(), this.pShapeType.validation() ) );
							}
						}

						if( enablementRefreshResult.changed() )
						{
							// Enablement change is broadcast with its before and after states.
							broadcast( new PropertyEnablementEvent( this, PROP_SHAPE_TYPE, enablementRefreshResult.before(), enablementRefreshResult.after() ) );
						}
					}
				}
			}
		}
	}

	/**
	 * Generic read goes through the lazy getters, so reading an unloaded property loads it first.
	 */
	@Override
	public Object read( ModelProperty property )
	{
		// Refined before comparison for the same reason as in refreshProperty.
		property = property.refine( this );
		
		if( property == PROP_EDGE_LENGTH_1 )
		{
			return getEdgeLength1();
		}
		else if( property == PROP_EDGE_LENGTH_2 )
		{
			return getEdgeLength2();
		}
		else if( property == PROP_EDGE_LENGTH_3 )
		{
			return getEdgeLength3();
		}
		else if( property == PROP_RADIUS )
		{
			return getRadius();
		}
		else if( property == PROP_SHAPE_TYPE )
		{
			return getShapeType();
		}
		else
		{
			// Properties not declared here go to ModelElement.
			return super.read( property );
		}
	}

	/**
	 * Generic write picks the overload from the runtime type: a String goes to the text setter,
	 * and anything else is cast to the property's type.
	 */
	@Override
	public void write( ValueProperty property, final Object value )
	{
		property = (ValueProperty) property.refine( this );
		
		if( property == PROP_EDGE_LENGTH_1 )
		{
			// Null is not an instance of String, so null takes the typed branch, which clears the
			// property. A value of any other type fails the cast with a ClassCastException.
			if( ! ( value instanceof String ) )
			{
				setEdgeLength1( (Integer) value );
			}
			else
			{
				setEdgeLength1( (String) value );
			}
		}
		else if( property == PROP_EDGE_LENGTH_2 )
		{
			if( ! ( value instanceof String ) )
			{
				setEdgeLength2( (Integer) value );
			}
			else
			{
				setEdgeLength2( (String) value );
			}
		}
		else if( property == PROP_EDGE_LENGTH_3 )
		{
			if( ! ( value instanceof String ) )
			{
				setEdgeLength3( (Integer) value );
			}
			else
			{
				setEdgeLength3( (String) value );
			}
		}
		else if( property == PROP_RADIUS )
		{
			if( ! ( value instanceof String ) )
			{
				setRadius( (Integer) value );
			}
			else
			{
				setRadius( (String) value );
			}
		}
		else if( property == PROP_SHAPE_TYPE )
		{
			if( ! ( value instanceof String ) )
			{
				// ShapeType is the typed overload for this property, in place of Integer.
				setShapeType( (ShapeType) value );
			}
			else
			{
				setShapeType( (String) value );
			}
		}
		else
		{
			// Value properties not declared here are delegated to ModelElement.
			super.write( property, value );
		}
	}

}
