/*
 * Implements an architecture model element that holds a list of components and four value
 * properties (description, detail level, show grid, show guides), each cached lazily in its own
 * field. Getters ask for a forced refresh while their field is still null. Setters clean up the
 * incoming text, compare it with the stored text, and write through the resource binding only when
 * it differs, then refresh. refreshProperty rebuilds each cached value from the binding and
 * broadcasts initialization, content, validation or enablement events by comparing it with the
 * previous value. Every getter, setter and refresh holds the lock of root(), so the whole model
 * tree shares one monitor.
 */
package org.eclipse.sapphire.samples.architecture.internal;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.IModelParticle;
import org.eclipse.sapphire.modeling.ModelElement;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.ModelProperty;
import org.eclipse.sapphire.modeling.PropertyContentEvent;
import org.eclipse.sapphire.modeling.PropertyEnablementEvent;
import org.eclipse.sapphire.modeling.PropertyInitializationEvent;
import org.eclipse.sapphire.modeling.PropertyValidationEvent;
import org.eclipse.sapphire.modeling.Resource;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;
import org.eclipse.sapphire.samples.architecture.IArchitecture;
import org.eclipse.sapphire.samples.architecture.IComponent;
import org.eclipse.sapphire.services.ValueNormalizationService;
import org.eclipse.sapphire.services.ValueSerializationMasterService;

public final class Architecture

	extends ModelElement
	
	implements IArchitecture
	
{
	/**
	 * Null until the component list is first read or force-refreshed; after that the same list
	 * instance is kept and refreshed in place.
	 */
	private ModelElementList<IComponent> pComponents;
	/**
	 * Each value field stays null until first read, then is replaced by a new Value only when the
	 * binding's content actually differs.
	 */
	private Value<String> pDescription;
	private Value<Integer> pDetailLevel;
	private Value<Boolean> pShowGrid;
	private Value<Boolean> pShowGuides;

	/**
	 * Used for an architecture nested under a parent particle and property.
	 */
	public Architecture( final IModelParticle parent, final ModelProperty parentProperty, final Resource resource )
	{
		super( TYPE, parent, parentProperty, resource );
	}

	/**
	 * Used for a root element, so parent and parent property are null.
	 */
	public Architecture( final Resource resource )
	{
		super( TYPE, null, null, resource );
	}

	public ModelElementList<IComponent> getComponents()
	{
		synchronized( root() )
		{
			// Lazy creation: the first call builds the list, and later calls return the cached
			// one.
			if( this.pComponents == null )
			{
				refresh( PROP_COMPONENTS, true );
			}
			
			return this.pComponents;
		}
	}
	
	protected void disposeProperties()
	{
		// If the list was never read, no child elements were created here, so there is nothing to
		// dispose.
		if( this.pComponents != null )
		{
			for( IModelElement element : this.pComponents )
			{
				element.dispose();
			}
		}
	}

	public Value<String> getDescription()
	{
		synchronized( root() )
		{
			if( this.pDescription == null )
			{
				refresh( PROP_DESCRIPTION, true );
			}
			
			return this.pDescription;
		}
	}

	public void setDescription( String value )
	{
		synchronized( root() )
		{
			// An empty string is treated as null, so clearing the text removes the stored value
			// instead of writing "".
			if( value != null && value.equals( "" ) )
			{
				value = null;
			}
			
			// Keywords are decoded before normalization, the reverse of the encode-then-normalize
			// order used when reading in refreshProperty.
			value = PROP_DESCRIPTION.decodeKeywords( value );
			
			value = service( PROP_DESCRIPTION, ValueNormalizationService.class ).normalize( value );
			
			// Forces the cached value into existence so the comparison below never dereferences a
			// null field on the first set.
			refresh( PROP_DESCRIPTION, true );
			
			// Compares against the raw stored text (getText(false)), not a default, so setting
			// "abc" when "abc" is already stored writes nothing and fires no events.
			if( ! equal( this.pDescription.getText( false ), value ) )
			{
				resource().binding( PROP_DESCRIPTION ).write( value );
				// Non-forced refresh rebuilds the value from what was just written and broadcasts
				// the matching events.
				refresh( PROP_DESCRIPTION, false );
			}
		}
	}

	public Value<Integer> getDetailLevel()
	{
		synchronized( root() )
		{
			if( this.pDetailLevel == null )
			{
				refresh( PROP_DETAIL_LEVEL, true );
			}
			
			return this.pDetailLevel;
		}
	}

	/**
	 * Same pipeline as setDescription: empty to null, decode keywords, normalize, write only on
	 * change.
	 */
	public void setDetailLevel( String value )
	{
		synchronized( root() )
		{
			if( value != null && value.equals( "" ) )
			{
				value = null;
			}
			
			value = PROP_DETAIL_LEVEL.decodeKeywords( value );
			
			value = service( PROP_DETAIL_LEVEL, ValueNormalizationService.class ).normalize( value );
			
			refresh( PROP_DETAIL_LEVEL, true );
			
			if( ! equal( this.pDetailLevel.getText( false ), value ) )
			{
				resource().binding( PROP_DETAIL_LEVEL ).write( value );
				refresh( PROP_DETAIL_LEVEL, false );
			}
		}
	}

	public void setDetailLevel( final Integer value )
	{
		// Turns the number into text with the serialization service and reuses the string setter;
		// null skips encoding and clears the value.
		setDetailLevel( value != null ? service( PROP_DETAIL_LEVEL, ValueSerializationMasterService.class ).encode( value ) : null );
	}

	public Value<Boolean> isShowGrid()
	{
		synchronized( root() )
		{
			if( this.pShowGrid == null )
			{
				refresh( PROP_SHOW_GRID, true );
			}
			
			return this.pShowGrid;
		}
	}

	public void setShowGrid( String value )
	{
		synchronized( root() )
		{
			if( value != null && value.equals( "" ) )
			{
				value = null;
			}
			
			value = PROP_SHOW_GRID.decodeKeywords( value );
			
			value = service( PROP_SHOW_GRID, ValueNormalizationService.class ).normalize( value );
			
			refresh( PROP_SHOW_GRID, true );
			
			if( ! equal( this.pShowGrid.getText( false ), value ) )
			{
				resource().binding( PROP_SHOW_GRID ).write( value );
				refresh( PROP_SHOW_GRID, false );
			}
		}
	}

	public void setShowGrid( final Boolean value )
	{
		// Encodes the Boolean to text and defers to the string setter; null clears the value.
		setShowGrid( value != null ? service( PROP_SHOW_GRID, ValueSerializationMasterService.class ).encode( value ) : null );
	}

	public Value<Boolean> isShowGuides()
	{
		synchronized( root() )
		{
			if( this.pShowGuides == null )
			{
				refresh( PROP_SHOW_GUIDES, true );
			}
			
			return this.pShowGuides;
		}
	}

	public void setShowGuides( String value )
	{
		synchronized( root() )
		{
			if( value != null && value.equals( "" ) )
			{
				value = null;
			}
			
			value = PROP_SHOW_GUIDES.decodeKeywords( value );
			
			value = service( PROP_SHOW_GUIDES, ValueNormalizationService.class ).normalize( value );
			
			refresh( PROP_SHOW_GUIDES, true );
			
			if( ! equal( this.pShowGuides.getText( false ), value ) )
			{
				resource().binding( PROP_SHOW_GUIDES ).write( value );
				refresh( PROP_SHOW_GUIDES, false );
			}
		}
	}

	public void setShowGuides( final Boolean value )
	{
		// Encodes the Boolean to text and defers to the string setter; null clears the value.
		setShowGuides( value != null ? service( PROP_SHOW_GUIDES, ValueSerializationMasterService.class ).encode( value ) : null );
	}

	protected void refreshProperty( ModelProperty property, final boolean force )
	{
		synchronized( root() )
		{
			// Refines to this element's actual property instance so the identity checks against
			// the PROP_ constants below match.
			property = property.refine( this );
			
			if( property == PROP_COMPONENTS )
			{
				if( this.pComponents == null )
				{
					// A non-forced refresh of a list that was never read does nothing, keeping it
					// lazy.
					if( force )
					{
						this.pComponents = new ModelElementList<IComponent>( this, PROP_COMPONENTS );
						
						this.pComponents.init( resource().binding( PROP_COMPONENTS ) );
						
						refreshPropertyEnablement( PROP_COMPONENTS );
						broadcast( new PropertyInitializationEvent( this, PROP_COMPONENTS ) );
					}
				}
				else
				{
					final EnablementRefreshResult enablement = refreshPropertyEnablement( PROP_COMPONENTS );
					
					// The list's own refresh reports whether it already notified listeners; the
					// enablement event is sent only if it did not, so no duplicate is sent.
					boolean notified = this.pComponents.refresh();
					
					if( ! notified && enablement.changed() )
					{
						broadcast( new PropertyEnablementEvent( this, PROP_COMPONENTS, enablement.before(), enablement.after() ) );
					}
				}
			}
			else if( property == PROP_DESCRIPTION )
			{
				// A non-forced refresh skips values nobody has read yet; force is needed to build
				// one the first time.
				if( this.pDescription != null || force )
				{
					final Value<String> oldValue = this.pDescription;
					
					final String val = resource().binding( PROP_DESCRIPTION ).read();
					
					// Binding text has its keywords encoded, then is normalized, so it matches
					// what the setter compares against.
					this.pDescription = new Value<String>( this, PROP_DESCRIPTION, 
						service( PROP_DESCRIPTION, ValueNormalizationService.class ).normalize( PROP_DESCRIPTION.encodeKeywords( val ) ) );
					
					this.pDescription.init();
					
					final EnablementRefreshResult enablement = refreshPropertyEnablement( PROP_DESCRIPTION );
					
					// The first build only announces initialization; no content or validation
					// event is raised because there is no prior value.
					if( oldValue == null )
					{
						broadcast( new PropertyInitializationEvent( this, PROP_DESCRIPTION ) );
					}
					else
					{
						if( this.pDescription.equals( oldValue ) )
						{
							// When the new value equals the old one, the old instance is kept so
							// references already handed out stay current.
							this.pDescription = oldValue;
						}
						else
						{
							// A content event fires if either the raw text or the default text
							// changed, e.g. old "a" and new "b".
							if( ! equal( this.pDescription.getText( false ), oldValue.getText( false ) ) || ! equal( this.pDescription.getDefaultText(), oldValue.getDefaultText() ) )
							{
								broadcast( new PropertyContentEvent( this, PROP_DESCRIPTION ) );
							}
						
							// Validation results are compared separately and both the old and new
							// results are carried in the event.
							if( ! this.pDescription.validation().equals( oldValue.validation() ) )
							{
								broadcast( new PropertyValidationEvent( this, PROP_DESCRIPTION, oldValue.validation(), this.pDescription.validation() ) );
							}
						}
						
						// Enablement is checked regardless of whether the value changed, so
						// toggling enablement alone still notifies.
						if( enablement.changed() )
						{
							broadcast( new PropertyEnablementEvent( this, PROP_DESCRIPTION, enablement.before(), enablement.after() ) );
						}
					}
				}
			}
			else if( property == PROP_DETAIL_LEVEL )
			{
				// Same rebuild-and-notify sequence as the description branch, for detail level.
				if( this.pDetailLevel != null || force )
				{
					final Value<Integer> oldValue = this.pDetailLevel;
					
					final String val = resource().binding( PROP_DETAIL_LEVEL ).read();
					
					this.pDetailLevel = new Value<Integer>( this, PROP_DETAIL_LEVEL, 
						service( PROP_DETAIL_LEVEL, ValueNormalizationService.class ).normalize( PROP_DETAIL_LEVEL.encodeKeywords( val ) ) );
					
					this.pDetailLevel.init();
					
					final EnablementRefreshResult enablement = refreshPropertyEnablement( PROP_DETAIL_LEVEL );
					
					if( oldValue == null )
					{
						broadcast( new PropertyInitializationEvent( this, PROP_DETAIL_LEVEL ) );
					}
					else
					{
						if( this.pDetailLevel.equals( oldValue ) )
						{
							this.pDetailLevel = oldValue;
						}
						else
						{
							if( ! equal( this.pDetailLevel.getText( false ), oldValue.getText( false ) ) || ! equal( this.pDetailLevel.getDefaultText(), oldValue.getDefaultText() ) )
							{
								broadcast( new PropertyContentEvent( this, PROP_DETAIL_LEVEL ) );
							}
						
							if( ! this.pDetailLevel.validation().equals( oldValue.validation() ) )
							{
								broadcast( new PropertyValidationEvent( this, PROP_DETAIL_LEVEL, oldValue.validation(), this.pDetailLevel.validation() ) );
							}
						}
						
						if( enablement.changed() )
						{
							broadcast( new PropertyEnablementEvent( this, PROP_DETAIL_LEVEL, enablement.before(), enablement.after() ) );
						}
					}
				}
			}
			else if( property == PROP_SHOW_GRID )
			{
				// Same rebuild-and-notify sequence as the description branch, for show grid.
				if( this.pShowGrid != null || force )
				{
					final Value<Boolean> oldValue = this.pShowGrid;
					
					final String val = resource().binding( PROP_SHOW_GRID ).read();
					
					this.pShowGrid = new Value<Boolean>( this, PROP_SHOW_GRID, 
						service( PROP_SHOW_GRID, ValueNormalizationService.class ).normalize( PROP_SHOW_GRID.encodeKeywords( val ) ) );
					
					this.pShowGrid.init();
					
					final EnablementRefreshResult enablement = refreshPropertyEnablement( PROP_SHOW_GRID );
					
					if( oldValue == null )
					{
						broadcast( new PropertyInitializationEvent( this, PROP_SHOW_GRID ) );
					}
					else
					{
						if( this.pShowGrid.equals( oldValue ) )
						{
							this.pShowGrid = oldValue;
						}
						else
						{
							if( ! equal( this.pShowGrid.getText( false ), oldValue.getText( false ) ) || ! equal( this.pShowGrid.getDefaultText(), oldValue.getDefaultText() ) )
							{
								broadcast( new PropertyContentEvent( this, PROP_SHOW_GRID ) );
							}
						
							if( ! this.pShowGrid.validation().equals( oldValue.validation() ) )
							{
								broadcast( new PropertyValidationEvent( this, PROP_SHOW_GRID, oldValue.validation(), this.pShowGrid.validation() ) );
							}
						}
						
						if( enablement.changed() )
						{
							broadcast( new PropertyEnablementEvent( this, PROP_SHOW_GRID, enablement.before(), enablement.after() ) );
						}
					}
				}
			}
			else if( property == PROP_SHOW_GUIDES )
			{
				// Same rebuild-and-notify sequence as the description branch, for show guides.
				if( this.pShowGuides != null || force )
				{
					final Value<Boolean> oldValue = this.pShowGuides;
					
					final String val = resource().binding( PROP_SHOW_GUIDES ).read();
					
					this.pShowGuides = new Value<Boolean>( this, PROP_SHOW_GUIDES, 
						service( PROP_SHOW_GUIDES, ValueNormalizationService.class ).normalize( PROP_SHOW_GUIDES.encodeKeywords( val ) ) );
					
					this.pShowGuides.init();
					
					final EnablementRefreshResult enablement = refreshPropertyEnablement( PROP_SHOW_GUIDES );
					
					if( oldValue == null )
					{
						broadcast( new PropertyInitializationEvent( this, PROP_SHOW_GUIDES ) );
					}
					else
					{
						if( this.pShowGuides.equals( oldValue ) )
						{
							this.pShowGuides = oldValue;
						}
						else
						{
							if( ! equal( this.pShowGuides.getText( false ), oldValue.getText( false ) ) || ! equal( this.pShowGuides.getDefaultText(), oldValue.getDefaultText() ) )
							{
								broadcast( new PropertyContentEvent( this, PROP_SHOW_GUIDES ) );
							}
						
							if( ! this.pShowGuides.validation().equals( oldValue.validation() ) )
							{
								broadcast( new PropertyValidationEvent( this, PROP_SHOW_GUIDES, oldValue.validation(), this.pShowGuides.validation() ) );
							}
						}
						
						if( enablement.changed() )
						{
							broadcast( new PropertyEnablementEvent( this, PROP_SHOW_GUIDES, enablement.before(), enablement.after() ) );
						}
					}
				}
			}
		}
	}

	@Override
	public Object read( ModelProperty property )
	{
		// Refined for the same reason as in refreshProperty: the dispatch below relies on
		// identity.
		property = property.refine( this );
		
		if( property == PROP_COMPONENTS )
		{
			return getComponents();
		}
		else if( property == PROP_DESCRIPTION )
		{
			return getDescription();
		}
		else if( property == PROP_DETAIL_LEVEL )
		{
			return getDetailLevel();
		}
		else if( property == PROP_SHOW_GRID )
		{
			return isShowGrid();
		}
		else if( property == PROP_SHOW_GUIDES )
		{
			return isShowGuides();
		}
		
		// Properties this class does not declare fall through to the base element.
		return super.read( property );
	}

	@Override
	public void write( ValueProperty property, final Object value )
	{
		// Refined again and cast back, since only value properties can be written here.
		property = (ValueProperty) property.refine( this );
		
		if( property == PROP_DESCRIPTION )
		{
			// Description is text only, so the value is passed straight to the string setter.
			setDescription( (String) value );
		}
		else if( property == PROP_DETAIL_LEVEL )
		{
			// Anything that is not a String goes to the typed overload; a null value takes this
			// path too, e.g. null leads to setDetailLevel((Integer) null), which clears the value.
			if( ! ( value instanceof String ) )
			{
				setDetailLevel( (Integer) value );
			}
			else
			{
				setDetailLevel( (String) value );
			}
		}
		else if( property == PROP_SHOW_GRID )
		{
			// Strings are parsed by the string setter; other values, including null, go through
			// Boolean encoding.
			if( ! ( value instanceof String ) )
			{
				setShowGrid( (Boolean) value );
			}
			else
			{
				setShowGrid( (String) value );
			}
		}
		else if( property == PROP_SHOW_GUIDES )
		{
			// Strings are parsed by the string setter; other values, including null, go through
			// Boolean encoding.
			if( ! ( value instanceof String ) )
			{
				setShowGuides( (Boolean) value );
			}
			else
			{
				setShowGuides( (String) value );
			}
		}
		else
		{
			// Unknown value properties are delegated to the base class.
			super.write( property, value );
		}
	}
	
}
