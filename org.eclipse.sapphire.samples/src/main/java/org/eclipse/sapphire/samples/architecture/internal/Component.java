package org.eclipse.sapphire.samples.architecture.internal;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.IModelParticle;
import org.eclipse.sapphire.modeling.ModelElement;
import org.eclipse.sapphire.modeling.ModelElementHandle;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.ModelProperty;
import org.eclipse.sapphire.modeling.PropertyContentEvent;
import org.eclipse.sapphire.modeling.PropertyEnablementEvent;
import org.eclipse.sapphire.modeling.PropertyInitializationEvent;
import org.eclipse.sapphire.modeling.PropertyValidationEvent;
import org.eclipse.sapphire.modeling.Resource;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;
import org.eclipse.sapphire.samples.architecture.IComponent;
import org.eclipse.sapphire.samples.architecture.IComponentDependency;
import org.eclipse.sapphire.samples.architecture.Position;
import org.eclipse.sapphire.services.ValueNormalizationService;

public final class Component extends ModelElement implements IComponent
{
   /**
    * Cached property objects, null until the first refresh with force. The getters and setters
    * trigger that refresh, while a refresh without force leaves a null value field untouched.
    */
   private Value<String> pCopyright;
   private ModelElementList<IComponentDependency> pDependencies;
   private Value<String> pDescription;
   private Value<String> pName;
   private ModelElementHandle<Position> pPosition;
   private Value<String> pProvider;
   
   /**
    * Creates an element nested under a parent at the given property, passing TYPE to the base
    * class as this element's type.
    */
   public Component( final IModelParticle parent,
                     final ModelProperty parentProperty,
                     final Resource resource )
   {
      super( TYPE, parent, parentProperty, resource );
   }
   
   /**
    * Creates an element with no parent or parent property, backed directly by the resource.
    */
   public Component( final Resource resource )
   {
      super( TYPE, null, null, resource );
   }
   
   public Value<String> getCopyright()
   {
      // Locks on the object root() returns, the same monitor the setters and refreshProperty take,
      // so creating the field lazily cannot race with a rebuild of it.
      synchronized( root() )
      {
         // First access builds the value: a forced refresh makes refreshProperty read the binding,
         // create pCopyright and broadcast an initialization event.
         if( this.pCopyright == null )
         {
            refresh( PROP_COPYRIGHT, true );
         }
         
         return this.pCopyright;
      }
   }
   
   public void setCopyright( String value )
   {
      synchronized( root() )
      {
         // An empty string is treated like null, so "" and null lead to the same decoded,
         // normalized and stored value.
         if( value != null && value.equals( "" ) )
         {
            value = null;
         }
         
         // Keywords in the caller's text are decoded before normalizing, the reverse of the
         // encodeKeywords step refreshProperty applies to text read from the binding.
         value = PROP_COPYRIGHT.decodeKeywords( value );
         
         value = service( PROP_COPYRIGHT, ValueNormalizationService.class ).normalize( value );
         
         // The forced refresh makes sure pCopyright is non-null and matches the current binding
         // before its text is compared below.
         refresh( PROP_COPYRIGHT, true );
         
         // The binding is written only when the text differs, so repeating the current value
         // causes no write and none of the events the second refresh would broadcast.
         if( ! equal( this.pCopyright.getText( false ), value ) )
         {
            resource().binding( PROP_COPYRIGHT ).write( value );
            // A non-forced refresh rebuilds the existing field from the newly written binding and
            // broadcasts whatever content, validation or enablement change resulted.
            refresh( PROP_COPYRIGHT, false );
         }
      }
   }
   
   /**
    * Creates the list lazily on first access; refreshProperty initializes it from the dependencies
    * binding and keeps the same list object afterwards.
    */
   public ModelElementList<IComponentDependency> getDependencies()
   {
      synchronized( root() )
      {
         if( this.pDependencies == null )
         {
            refresh( PROP_DEPENDENCIES, true );
         }
         
         return this.pDependencies;
      }
   }
   
   /**
    * Disposes the child elements this element holds: every dependency in the list and the position
    * element, if present. Properties never accessed have null fields and are skipped.
    */
   @Override
   protected void disposeProperties()
   {
      if( this.pDependencies != null )
      {
         for( IModelElement element : this.pDependencies )
         {
            element.dispose();
         }
      }
      
      if( this.pPosition != null )
      {
         final IModelElement element = this.pPosition.element( false );
         
         // The handle can yield no element, in which case there is nothing to dispose.
         if( element != null )
         {
            element.dispose();
         }
      }
   }
   
   /**
    * Same lazy creation as getCopyright, applied to the description field.
    */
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
         // Empty input becomes null here as in setCopyright, then goes through the same decode,
         // normalize, compare and write steps.
         if( value != null && value.equals( "" ) )
         {
            value = null;
         }
         
         value = PROP_DESCRIPTION.decodeKeywords( value );
         
         value = service( PROP_DESCRIPTION, ValueNormalizationService.class ).normalize( value );
         
         refresh( PROP_DESCRIPTION, true );
         
         if( ! equal( this.pDescription.getText( false ), value ) )
         {
            resource().binding( PROP_DESCRIPTION ).write( value );
            refresh( PROP_DESCRIPTION, false );
         }
      }
   }
   
   /**
    * Lazily creates the name value through a forced refresh, as the other value getters do.
    */
   public Value<String> getName()
   {
      synchronized( root() )
      {
         if( this.pName == null )
         {
            refresh( PROP_NAME, true );
         }
         
         return this.pName;
      }
   }
   
   public void setName( String value )
   {
      synchronized( root() )
      {
         // Same cleanup as the other setters: "" becomes null, then decoding and normalization
         // follow.
         if( value != null && value.equals( "" ) )
         {
            value = null;
         }
         
         value = PROP_NAME.decodeKeywords( value );
         
         value = service( PROP_NAME, ValueNormalizationService.class ).normalize( value );
         
         refresh( PROP_NAME, true );
         
         if( ! equal( this.pName.getText( false ), value ) )
         {
            resource().binding( PROP_NAME ).write( value );
            refresh( PROP_NAME, false );
         }
      }
   }
   
   /**
    * Returns the element held by the position handle, not the handle itself, unlike the value
    * getters. The handle is created lazily by a forced refresh.
    */
   public Position getPosition()
   {
      synchronized( root() )
      {
         if( this.pPosition == null )
         {
            refresh( PROP_POSITION, true );
         }
         
         return this.pPosition.element();
      }
   }
   
   public Value<String> getProvider()
   {
      synchronized( root() )
      {
         if( this.pProvider == null )
         {
            refresh( PROP_PROVIDER, true );
         }
         
         return this.pProvider;
      }
   }
   
   /**
    * Follows the same steps as setCopyright for the provider property: "" becomes null, the text
    * is decoded and normalized, and it is written only if it differs from the refreshed value.
    */
   public void setProvider( String value )
   {
      synchronized( root() )
      {
         if( value != null && value.equals( "" ) )
         {
            value = null;
         }
         
         value = PROP_PROVIDER.decodeKeywords( value );
         
         value = service( PROP_PROVIDER, ValueNormalizationService.class ).normalize( value );
         
         refresh( PROP_PROVIDER, true );
         
         if( ! equal( this.pProvider.getText( false ), value ) )
         {
            resource().binding( PROP_PROVIDER ).write( value );
            refresh( PROP_PROVIDER, false );
         }
      }
   }
   
   /**
    * Rebuilds the cached object for one property from the resource and reports what changed. force
    * controls creation: a null field is created only when force is true, while an existing field
    * is refreshed either way. Value properties are rebuilt as new objects and compared with the
    * old one, and the list and handle are refreshed in place.
    */
   @Override
   protected void refreshProperty( ModelProperty property, boolean force )
   {
      synchronized( root() )
      {
         // The refined property is compared by identity against each PROP_ constant; one that
         // matches none of them falls through and nothing is refreshed.
         property = property.refine( this );
         
         if( property == PROP_COPYRIGHT )
         {
            if( this.pCopyright != null || force )
            {
               final ModelElement.EnablementRefreshResult enablementRefreshResult;
               final Value<String> oldValue = this.pCopyright;
               // Raw text comes from the resource binding; it is keyword-encoded and normalized
               // before being wrapped in a new Value.
               final String val = resource().binding( PROP_COPYRIGHT ).read();
               
               this.pCopyright = new Value<String>( this, PROP_COPYRIGHT, service( PROP_COPYRIGHT, ValueNormalizationService.class ).normalize( PROP_COPYRIGHT.encodeKeywords( val ) ) );
               // init is called before enablement is refreshed and before validation() is compared
               // below.
               this.pCopyright.init();
               
               enablementRefreshResult = refreshPropertyEnablement( PROP_COPYRIGHT );
               
               // A null old value means this is the first build, so only an initialization event
               // is sent and no change comparison is made.
               if( oldValue == null )
               {
                  broadcast( new PropertyInitializationEvent( this, PROP_COPYRIGHT ) );
               }
               else
               {
                  // When the rebuilt value equals the old one, the old instance is kept, so
                  // callers holding it still have the current object and no content or validation
                  // event fires.
                  if( this.pCopyright.equals( oldValue ) )
                  {
                     this.pCopyright = oldValue;
                  }
                  else
                  {
                     // Content counts as changed when either the stored text or the default text
                     // differs. For example, text null both times but a default changed from "a"
                     // to "b" still broadcasts a content event.
                     if( ! equal( this.pCopyright.getText( false ), oldValue.getText( false ) ) ||
                         ! equal( this.pCopyright.getDefaultText(), oldValue.getDefaultText() ) )
                     {
                        broadcast( new PropertyContentEvent( this, PROP_COPYRIGHT ) );
                     }
                  
                     // Validation changes are broadcast separately, carrying both the old and the
                     // new result.
                     if( ! this.pCopyright.validation().equals( oldValue.validation() ) )
                     {
                        broadcast( new PropertyValidationEvent( this, PROP_COPYRIGHT, oldValue.validation(), this.pCopyright.validation() ) );
                     }
                  }
                  
                  // Enablement is checked whether or not the value changed, so an enablement
                  // toggle with identical text still broadcasts.
                  if( enablementRefreshResult.changed() )
                  {
                     broadcast( new PropertyEnablementEvent( this, PROP_COPYRIGHT, enablementRefreshResult.before(), enablementRefreshResult.after() ) );
                  }
               }
            }
         }
         else if( property == PROP_DEPENDENCIES )
         {
            // The list is created once, on a forced refresh, and afterwards refreshed in place
            // rather than replaced.
            if( this.pDependencies == null )
            {
               if( force )
               {
                  this.pDependencies = new ModelElementList<IComponentDependency>( this, PROP_DEPENDENCIES );
                  this.pDependencies.init( resource().binding( PROP_DEPENDENCIES ) );
                  // On creation the enablement result is not checked; only the initialization
                  // event is broadcast.
                  refreshPropertyEnablement( PROP_DEPENDENCIES );
                  broadcast( new PropertyInitializationEvent( this, PROP_DEPENDENCIES ) );
               }
            }
            else
            {
               final ModelElement.EnablementRefreshResult enablementRefreshResult = refreshPropertyEnablement( PROP_DEPENDENCIES );
               // refresh reports whether the list already sent a notification. The enablement
               // event is sent only when it did not, so a refresh that already notified is not
               // followed by a separate enablement event.
               final boolean notified = this.pDependencies.refresh();
               
               if( ! notified && enablementRefreshResult.changed() )
               {
                  broadcast( new PropertyEnablementEvent( this, PROP_DEPENDENCIES, enablementRefreshResult.before(), enablementRefreshResult.after() ) );
               }
            }
         }
         else if( property == PROP_DESCRIPTION )
         {
            if( this.pDescription != null || force )
            {
               final ModelElement.EnablementRefreshResult enablementRefreshResult;
               final Value<String> oldValue = this.pDescription;
               final String val = resource().binding( PROP_DESCRIPTION ).read();
               
               this.pDescription = new Value<String>( this, PROP_DESCRIPTION, service( PROP_DESCRIPTION, ValueNormalizationService.class ).normalize( PROP_DESCRIPTION.encodeKeywords( val ) ) );
               this.pDescription.init();
               
               enablementRefreshResult = refreshPropertyEnablement( PROP_DESCRIPTION );
               
               if( oldValue == null )
               {
                  broadcast( new PropertyInitializationEvent( this, PROP_DESCRIPTION ) );
               }
               else
               {
                  if( this.pDescription.equals( oldValue ) )
                  {
                     this.pDescription = oldValue;
                  }
                  else
                  {
                     if( ! equal( this.pDescription.getText( false ), oldValue.getText( false ) ) ||
                         ! equal( this.pDescription.getDefaultText(), oldValue.getDefaultText() ) )
                     {
                        broadcast( new PropertyContentEvent( this, PROP_DESCRIPTION ) );
                     }
                  
                     if( ! this.pDescription.validation().equals( oldValue.validation() ) )
                     {
                        broadcast( new PropertyValidationEvent( this, PROP_DESCRIPTION, oldValue.validation(), this.pDescription.validation() ) );
                     }
                  }
                  
                  if( enablementRefreshResult.changed() )
                  {
                     broadcast( new PropertyEnablementEvent( this, PROP_DESCRIPTION, enablementRefreshResult.before(), enablementRefreshResult.after() ) );
                  }
               }
            }
         }
         else if( property == PROP_NAME )
         {
            if( this.pName != null || force )
            {
               final ModelElement.EnablementRefreshResult enablementRefreshResult;
               final Value<String> oldValue = this.pName;
               final String val = resource().binding( PROP_NAME ).read();
               
               this.pName = new Value<String>( this, PROP_NAME, service( PROP_NAME, ValueNormalizationService.class ).normalize( PROP_NAME.encodeKeywords( val ) ) );
               this.pName.init();
               
               enablementRefreshResult = refreshPropertyEnablement( PROP_NAME );
               
               if( oldValue == null )
               {
                  broadcast( new PropertyInitializationEvent( this, PROP_NAME ) );
               }
               else
               {
                  if( this.pName.equals( oldValue ) )
                  {
                     this.pName = oldValue;
                  }
                  else
                  {
                     if( ! equal( this.pName.getText( false ), oldValue.getText( false ) ) ||
                         ! equal( this.pName.getDefaultText(), oldValue.getDefaultText() ) )
                     {
                        broadcast( new PropertyContentEvent( this, PROP_NAME ) );
                     }
                  
                     if( ! this.pName.validation().equals( oldValue.validation() ) )
                     {
                        broadcast( new PropertyValidationEvent( this, PROP_NAME, oldValue.validation(), this.pName.validation() ) );
                     }
                  }
                  
                  if( enablementRefreshResult.changed() )
                  {
                     broadcast( new PropertyEnablementEvent( this, PROP_NAME, enablementRefreshResult.before(), enablementRefreshResult.after() ) );
                  }
               }
            }
         }
         else if( property == PROP_POSITION )
         {
            // The position handle follows the list pattern: it is created and initialized once on
            // a forced refresh, and later refreshes update it in place.
            if( this.pPosition == null )
            {
               if( force )
               {
                  this.pPosition = new ModelElementHandle<Position>( this, PROP_POSITION );
                  this.pPosition.init();
                  refreshPropertyEnablement( PROP_POSITION );
                  broadcast( new PropertyInitializationEvent( this, PROP_POSITION ) );
               }
            }
            else
            {
               final ModelElement.EnablementRefreshResult enablementRefreshResult = refreshPropertyEnablement( PROP_POSITION );
               // As with the list, an enablement event is sent only when the handle's own refresh
               // did not already notify.
               final boolean notified = this.pPosition.refresh();
               
               if( ! notified && enablementRefreshResult.changed() )
               {
                  broadcast( new PropertyEnablementEvent( this, PROP_POSITION, enablementRefreshResult.before(), enablementRefreshResult.after() ) );
               }
            }
         }
         else if( property == PROP_PROVIDER )
         {
            if( this.pProvider != null || force )
            {
               final ModelElement.EnablementRefreshResult enablementRefreshResult;
               final Value<String> oldValue = this.pProvider;
               final String val = resource().binding( PROP_PROVIDER ).read();
               
               this.pProvider = new Value<String>( this, PROP_PROVIDER, service( PROP_PROVIDER, ValueNormalizationService.class ).normalize( PROP_PROVIDER.encodeKeywords( val ) ) );
               this.pProvider.init();
               
               enablementRefreshResult = refreshPropertyEnablement( PROP_PROVIDER );
               
               if( oldValue == null )
               {
                  broadcast( new PropertyInitializationEvent( this, PROP_PROVIDER ) );
               }
               else
               {
                  if( this.pProvider.equals( oldValue ) )
                  {
                     this.pProvider = oldValue;
                  }
                  else
                  {
                     if( ! equal( this.pProvider.getText( false ), oldValue.getText( false ) ) ||
                         ! equal( this.pProvider.getDefaultText(), oldValue.getDefaultText() ) )
                     {
                        broadcast( new PropertyContentEvent( this, PROP_PROVIDER ) );
                     }
                  
                     if( ! this.pProvider.validation().equals( oldValue.validation() ) )
                     {
                        broadcast( new PropertyValidationEvent( this, PROP_PROVIDER, oldValue.validation(), this.pProvider.validation() ) );
                     }
                  }
                  
                  if( enablementRefreshResult.changed() )
                  {
                     broadcast( new PropertyEnablementEvent( this, PROP_PROVIDER, enablementRefreshResult.before(), enablementRefreshResult.after() ) );
                  }
               }
            }
         }
      }
   }
   
   /**
    * Routes generic reads to the typed getters, which create the property on first access;
    * unmatched properties go to the base class. For position, it returns the child element rather
    * than the handle.
    */
   @Override
   public Object read( ModelProperty property )
   {
      property = property.refine( this );
      
      if( property == PROP_COPYRIGHT )
      {
         return getCopyright();
      }
      else if( property == PROP_DEPENDENCIES )
      {
         return getDependencies();
      }
      else if( property == PROP_DESCRIPTION )
      {
         return getDescription();
      }
      else if( property == PROP_NAME )
      {
         return getName();
      }
      else if( property == PROP_POSITION )
      {
         return getPosition();
      }
      else if( property == PROP_PROVIDER )
      {
         return getProvider();
      }
      
      return super.read( property );
   }
   
   /**
    * Only the four string value properties are handled here, with the value cast to String, so a
    * non-String argument throws ClassCastException. Every other property is passed to the base
    * class.
    */
   @Override
   public void write( ValueProperty property, Object value )
   {
      property = (ValueProperty) property.refine( this );
      
      if( property == PROP_COPYRIGHT )
      {
         setCopyright( (String) value );
         return;
      }
      else if( property == PROP_DESCRIPTION )
      {
         setDescription( (String) value );
         return;
      }
      else if( property == PROP_NAME )
      {
         setName( (String) value );
         return;
      }
      else if( property == PROP_PROVIDER )
      {
         setProvider( (String) value );
         return;
      }
      
      super.write( property, value );
   }
}
