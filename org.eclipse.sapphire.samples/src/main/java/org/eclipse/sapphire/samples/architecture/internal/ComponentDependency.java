/*
 * Backs a dependency element with three properties: a list of connection bendpoints, a description
 * string, and a name held as a ReferenceValue typed from String to IComponent. Each is cached in a
 * field and built lazily from the resource binding for that property. Getters lock on the root and
 * force a refresh while the field is null. Setters clean the text, force a refresh, write through
 * the binding only when the text changes, and refresh again to broadcast events. refreshProperty
 * rebuilds one property and keeps the old object when the rebuild is equal, and read and write
 * route generic access to the typed methods.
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
import org.eclipse.sapphire.modeling.ReferenceValue;
import org.eclipse.sapphire.modeling.Resource;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;
import org.eclipse.sapphire.samples.architecture.ConnectionBendpoint;
import org.eclipse.sapphire.samples.architecture.IComponent;
import org.eclipse.sapphire.samples.architecture.IComponentDependency;
import org.eclipse.sapphire.services.ValueNormalizationService;

public final class ComponentDependency extends ModelElement implements IComponentDependency
{
   /**
    * Null until the first forced refresh. pName keeps the reference's text in a ReferenceValue
    * whose target type is IComponent.
    */
   private ModelElementList<ConnectionBendpoint> pConnectionBendpoints;
   private Value<String> pDescription;
   private ReferenceValue<String,IComponent> pName;
   
   /**
    * Creates a dependency nested under a parent at the given property, passing TYPE to the base
    * class.
    */
   public ComponentDependency( final IModelParticle parent,
                               final ModelProperty parentProperty,
                               final Resource resource )
   {
      super( TYPE, parent, parentProperty, resource );
   }
   
   /**
    * Creates a dependency with no parent or parent property, backed directly by the resource.
    */
   public ComponentDependency( final Resource resource )
   {
      super( TYPE, null, null, resource );
   }
   
   public ModelElementList<ConnectionBendpoint> getConnectionBendpoints()
   {
      // Locks on the root, the same monitor refreshProperty and the setters take, so lazy creation
      // cannot race with a rebuild.
      synchronized( root() )
      {
         // First access creates the list through a forced refresh, which initializes it from the
         // bendpoints binding.
         if( this.pConnectionBendpoints == null )
         {
            refresh( PROP_CONNECTION_BENDPOINTS, true );
         }
         
         return this.pConnectionBendpoints;
      }
   }
   
   /**
    * Disposes each bendpoint element if the list was ever created; the description and name values
    * hold no child elements to dispose.
    */
   @Override
   protected void disposeProperties()
   {
      if( this.pConnectionBendpoints != null )
      {
         for( IModelElement element : this.pConnectionBendpoints )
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
         // An empty string is treated like null, so "" and null store the same value.
         if( value != null && value.equals( "" ) )
         {
            value = null;
         }
         
         // Keywords are decoded before normalizing, the reverse of the encodeKeywords step used
         // when reading from the binding.
         value = PROP_DESCRIPTION.decodeKeywords( value );
         
         value = service( PROP_DESCRIPTION, ValueNormalizationService.class ).normalize( value );
         
         // The forced refresh makes sure pDescription exists and matches the binding before the
         // comparison.
         refresh( PROP_DESCRIPTION, true );
         
         // Unchanged text skips the write and the second refresh, so no events are broadcast.
         if( ! equal( this.pDescription.getText( false ), value ) )
         {
            resource().binding( PROP_DESCRIPTION ).write( value );
            refresh( PROP_DESCRIPTION, false );
         }
      }
   }
   
   /**
    * Returns the reference wrapper, created lazily like the other properties.
    */
   public ReferenceValue<String,IComponent> getName()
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
   
   /**
    * Stores the referenced name as text, using the same cleanup, compare, and write-then-refresh
    * steps as setDescription.
    */
   public void setName( String value )
   {
      synchronized( root() )
      {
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
    * Rebuilds one property from the resource and broadcasts what changed. A null field is created
    * only when force is true, while an existing field is refreshed regardless.
    */
   @Override
   protected void refreshProperty( ModelProperty property, boolean force )
   {
      synchronized( root() )
      {
         // The refined property is compared by identity against each PROP_ constant; one matching
         // none of them is ignored.
         property = property.refine( this );
         
         if( property == PROP_CONNECTION_BENDPOINTS )
         {
            if( this.pConnectionBendpoints == null )
            {
               if( force )
               {
                  this.pConnectionBendpoints = new ModelElementList<ConnectionBendpoint>( this, PROP_CONNECTION_BENDPOINTS );
                  this.pConnectionBendpoints.init( resource().binding( PROP_CONNECTION_BENDPOINTS ) );
                  refreshPropertyEnablement( PROP_CONNECTION_BENDPOINTS );
                  broadcast( new PropertyInitializationEvent( this, PROP_CONNECTION_BENDPOINTS ) );
               }
            }
            else
            {
               // The list is refreshed in place, with enablement computed first.
               final ModelElement.EnablementRefreshResult enablementRefreshResult = refreshPropertyEnablement( PROP_CONNECTION_BENDPOINTS );
               final boolean notified = this.pConnectionBendpoints.refresh();
               
               // The enablement event is sent only when the list's own refresh did not already
               // notify, so no separate enablement event follows a refresh that notified.
               if( ! notified && enablementRefreshResult.changed() )
               {
                  broadcast( new PropertyEnablementEvent( this, PROP_CONNECTION_BENDPOINTS, enablementRefreshResult.before(), enablementRefreshResult.after() ) );
               }
            }
         }
         else if( property == PROP_DESCRIPTION )
         {
            if( this.pDescription != null || force )
            {
               final ModelElement.EnablementRefreshResult enablementRefreshResult;
               final Value<String> oldValue = this.pDescription;
               // Text read from the binding is keyword-encoded and normalized before being
               // wrapped.
               final String val = resource().binding( PROP_DESCRIPTION ).read();
               
               this.pDescription = new Value<String>( this, PROP_DESCRIPTION, service( PROP_DESCRIPTION, ValueNormalizationService.class ).normalize( PROP_DESCRIPTION.encodeKeywords( val ) ) );
               this.pDescription.init();
               
               enablementRefreshResult = refreshPropertyEnablement( PROP_DESCRIPTION );
               
               // A first build only broadcasts initialization and does no change comparison.
               if( oldValue == null )
               {
                  broadcast( new PropertyInitializationEvent( this, PROP_DESCRIPTION ) );
               }
               else
               {
                  // An equal rebuild is discarded in favor of the old instance, so existing
                  // holders keep a current object and no content or validation event fires.
                  if( this.pDescription.equals( oldValue ) )
                  {
                     this.pDescription = oldValue;
                  }
                  else
                  {
                     // A content event fires if either the text or the default text differs
                     // between the old and new values.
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
                  
                  // Enablement is checked even when the value is unchanged, so a toggle alone
                  // still broadcasts.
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
               final ReferenceValue<String,IComponent> oldValue = this.pName;
               final String val = resource().binding( PROP_NAME ).read();
               
               // Built as a ReferenceValue rather than a plain Value, so the name field keeps its
               // reference type on every rebuild.
               this.pName = new ReferenceValue<String,IComponent>( this, PROP_NAME, service( PROP_NAME, ValueNormalizationService.class ).normalize( PROP_NAME.encodeKeywords( val ) ) );
               this.pName.init();
               
               enablementRefreshResult = refreshPropertyEnablement( PROP_NAME );
               
               if( oldValue == null )
               {
                  broadcast( new PropertyInitializationEvent( this, PROP_NAME ) );
               }
               else
               {
                  // Same equality shortcut as the description branch: an equal reference value is
                  // replaced by the old instance.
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
                  
                  // As with description, an enablement change is broadcast regardless of whether
                  // the name changed.
                  if( enablementRefreshResult.changed() )
                  {
                     broadcast( new PropertyEnablementEvent( this, PROP_NAME, enablementRefreshResult.before(), enablementRefreshResult.after() ) );
                  }
               }
            }
         }
      }
   }
   
   /**
    * Routes generic reads to the typed getters, which create properties on first access; unmatched
    * properties go to the base class.
    */
   @Override
   public Object read( ModelProperty property )
   {
      property = property.refine( this );
      
      if( property == PROP_CONNECTION_BENDPOINTS )
      {
         return getConnectionBendpoints();
      }
      else if( property == PROP_DESCRIPTION )
      {
         return getDescription();
      }
      else if( property == PROP_NAME )
      {
         return getName();
      }
      
      return super.read( property );
   }
   
   /**
    * Only description and name are handled here, with the value cast to String, so a non-String
    * argument throws ClassCastException. Any other property goes to the base class.
    */
   @Override
   public void write( ValueProperty property, Object value )
   {
      property = (ValueProperty) property.refine( this );
      
      if( property == PROP_DESCRIPTION )
      {
         setDescription( (String) value );
         return;
      }
      else if( property == PROP_NAME )
      {
         setName( (String) value );
         return;
      }
      
      super.write( property, value );
   }
}
