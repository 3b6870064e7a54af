/*
 * Backs a model element with a single value property, an item of the Color enum. It follows the
 * same lazy pattern: getItem, under the lock on root(), creates the Value on first call. setItem
 * normalizes text and writes it through the resource binding only when it differs from the stored
 * text. refreshProperty rebuilds the Value and broadcasts initialization, content, validation or
 * enablement events when they apply.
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
import org.eclipse.sapphire.samples.gallery.Color;
import org.eclipse.sapphire.samples.gallery.IMultiSelectListGalleryEnumItem;
import org.eclipse.sapphire.services.ValueNormalizationService;
import org.eclipse.sapphire.services.ValueSerializationMasterService;

public final class MultiSelectListGalleryEnumItem extends ModelElement
    implements IMultiSelectListGalleryEnumItem
{
    /**
     * Snapshot of the item value, null until first read or refreshed with true. It is replaced by
     * a new Value on refresh unless the new one is equal.
     */
    private Value<Color> pItem;
    
    public MultiSelectListGalleryEnumItem( final IModelParticle parent,
                                           final ModelProperty parentProperty,
                                           final Resource resource )
    {
        super( TYPE, parent, parentProperty, resource );
    }

    public MultiSelectListGalleryEnumItem( final Resource resource )
    {
        super( TYPE, null, null, resource );
    }
    
    /**
     * Lazily creates the item value on first call and returns the current snapshot.
     */
    public Value<Color> getItem()
    {
        synchronized( root() )
        {
            if( this.pItem == null )
            {
                refresh( PROP_ITEM, true );
            }
            
            return this.pItem;
        }
    }
    
    /**
     * Converts "" to null, decodes keywords and normalizes the text. It then writes only when the
     * result differs from getText(false). For example, setting the same text twice writes once.
     */
    public void setItem( String text )
    {
        synchronized( root() )
        {
            if( text != null && text.equals( "" ) )
            {
                text = null;
            }
            
            text = PROP_ITEM.decodeKeywords( text );
            text = service( PROP_ITEM, ValueNormalizationService.class ).normalize( text );
            // Ensures pItem exists before the comparison dereferences it.
            refresh( PROP_ITEM, true );
            
            if( ! equal( this.pItem.getText( false ), text ) )
            {
                resource().binding( PROP_ITEM ).write( text );
                // Rebuilds the snapshot from the written text and broadcasts the resulting events.
                refresh( PROP_ITEM, false );
            }
        }
    }
    
    /**
     * Encodes the Color through the serialization service; null becomes null text and clears the
     * item.
     */
    public void setItem( final Color value )
    {
        setItem( value != null ? service( PROP_ITEM, ValueSerializationMasterService.class ).encode( value ) : null );
    }
    
    protected void refreshProperty( ModelProperty property,
                                    final boolean broadcastPropertyInitializationEvent )
    {
        synchronized( root() )
        {
            property = property.refine( this );
            
            if( property == PROP_ITEM )
            {
                // Skips the rebuild when the value was never created and creation was not asked
                // for.
                if( this.pItem != null || broadcastPropertyInitializationEvent )
                {
                    final Value<Color> oldPropertyState = this.pItem;
                    final String text = resource().binding( PROP_ITEM ).read();
                    this.pItem = new Value<Color>( this, PROP_ITEM, this.service( PROP_ITEM, ValueNormalizationService.class ).normalize( PROP_ITEM.encodeKeywords( text ) ) );
                    this.pItem.init();
                    
                    final EnablementRefreshResult enablementRefreshResult = refreshPropertyEnablement( PROP_ITEM );
                    
                    if( oldPropertyState == null )
                    {
                        broadcast( new PropertyInitializationEvent( this, PROP_ITEM ) );
                    }
                    else
                    {
                        // An equal rebuild keeps the old instance and fires no content or
                        // validation event.
                        if( this.pItem.equals( oldPropertyState ) )
                        {
                            this.pItem = oldPropertyState;
                        }
                        else
                        {
                            if( ! equal( this.pItem.getText( false ), oldPropertyState.getText( false ) ) ||
                                ! equal( this.pItem.getDefaultText(), oldPropertyState.getDefaultText() ) )
                            {
                                broadcast( new PropertyContentEvent( this, PROP_ITEM ) );
                            }
            
                            if( ! this.pItem.validation().equals( oldPropertyState.validation() ) )
                            {
                                broadcast
                                ( 
                                    new PropertyValidationEvent
                                    ( 
                                        this, PROP_ITEM, 
                                        oldPropertyState.validation(), this.pItem.validation() 
                                    ) 
                                );
                            }
                        }
                        
                        // An enablement change is broadcast even when the value is unchanged.
                        if( enablementRefreshResult.changed() )
                        {
                            broadcast
                            (
                                new PropertyEnablementEvent
                                ( 
                                    this, PROP_ITEM, 
                                    enablementRefreshResult.before(), enablementRefreshResult.after() 
                                ) 
                            );
                        }
                    }
                }
            }
        }
    }
    
    public Object read( ModelProperty property )
    {
        property = property.refine( this );
        
        if( property == PROP_ITEM )
        {
            return getItem();
        }
        
        return super.read( property );
    }
    
    /**
     * Only the item property is handled here. A String takes the text path and anything else is
     * cast to Color, so null clears the value and another type throws ClassCastException.
     */
    public void write( ValueProperty property, Object value )
    {
        property = (ValueProperty) property.refine( this );
        
        if( property == PROP_ITEM )
        {
            if( ! ( value instanceof String ) )
            {
                setItem( (Color) value );
            }
            else
            {
                setItem( (String) value);
            }
        }
        else
        {
            super.write( property, value );
        }
    }

}
