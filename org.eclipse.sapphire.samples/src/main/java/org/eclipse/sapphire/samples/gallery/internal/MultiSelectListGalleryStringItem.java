/*
 * Holds one string value property as a model element, caching its current value in a field that is
 * loaded lazily from the resource binding. Reads go through getItem, which forces a first load.
 * Writes go through setItem, which normalizes the input, writes it to the binding only when it
 * differs, then reloads it. refreshProperty rebuilds the cached value and broadcasts the matching
 * events. All access to the cached value happens while holding the lock on the root element.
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
import org.eclipse.sapphire.samples.gallery.IMultiSelectListGalleryStringItem;
import org.eclipse.sapphire.services.ValueNormalizationService;

public final class MultiSelectListGalleryStringItem

    extends ModelElement
    
    implements IMultiSelectListGalleryStringItem
    
{
    /**
     * Cached value of PROP_ITEM; stays null until the first read or forced refresh, and only
     * refreshProperty assigns it.
     */
    private Value<String> pItem;
    
    public MultiSelectListGalleryStringItem( final IModelParticle parent, final ModelProperty parentProperty,
                                     final Resource resource )
    {
        super( TYPE, parent, parentProperty, resource );
    }
    
    public MultiSelectListGalleryStringItem( final Resource resource )
    {
        super( TYPE, null, null, resource );
    }
    
    public Value<String> getItem()
    {
        synchronized( root() )
        {
            // A null field means the value was never loaded, so a forced refresh reads it from the
            // binding once.
            if( this.pItem == null )
            {
                refresh( PROP_ITEM, true );
            }
            
            return this.pItem;
        }
    }
    
    public void setItem( String value )
    {
        synchronized( root() )
        {
            // An empty string is treated like null, so clearing the item stores no value rather
            // than an empty one.
            if( value != null && value.equals( "" ) )
            {
                value = null;
            }
            
            value = PROP_ITEM.decodeKeywords( value );
            value = service( PROP_ITEM, ValueNormalizationService.class ).normalize( value );
            
            // Refreshing first makes pItem non-null and current, so the comparison below is
            // against what the binding holds now.
            refresh( PROP_ITEM, true );
            
            // Writes happen only when the normalized text differs, so setting the same value again
            // causes no write and no events; the non-forced refresh then reloads the value and
            // broadcasts changes.
            if( ! equal( this.pItem.getText( false ), value ) )
            {
                resource().binding( PROP_ITEM ).write( value );
                refresh( PROP_ITEM, false );
            }
        }
    }
    
    protected void refreshProperty( ModelProperty property, final boolean force )
    {
        synchronized( this.root() )
        {
            property = property.refine( this );
            
            if( property == PROP_ITEM )
            {
                // A non-forced refresh of a value that was never loaded does nothing, which keeps
                // loading lazy.
                if( this.pItem == null && !force )
                {
                    return;
                }
                
                final Value<String> oldValue = this.pItem;
                final String val = resource().binding( PROP_ITEM ).read();
                // Keywords are encoded on read, the reverse of the decoding done in setItem, and
                // then normalized the same way as in setItem.
                this.pItem = new Value<String>( this, PROP_ITEM, service( PROP_ITEM, ValueNormalizationService.class ).normalize( PROP_ITEM.encodeKeywords( val ) ) );
                this.pItem.init();
                
                final EnablementRefreshResult enablementRefreshResult = refreshPropertyEnablement( PROP_ITEM );
                
                // On the first load only an initialization event is sent; content, validation and
                // enablement events need an earlier value to compare against.
                if( oldValue == null )
                {
                    broadcast( new PropertyInitializationEvent( this, PROP_ITEM ) );
                }
                else
                {
                    if( this.pItem.equals( oldValue ) )
                    {
                        // An equal new value is dropped in favor of the old instance, so callers
                        // holding the earlier reference still see the current value.
                        this.pItem = oldValue;
                    }
                    else
                    {
                        if( ! equal( this.pItem.getText( false ), oldValue.getText( false ) ) ||
                            ! equal( this.pItem.getDefaultText(), oldValue.getDefaultText() ) )
                        {
                            broadcast( new PropertyContentEvent( this, PROP_ITEM ) );
                        }
                        if( ! this.pItem.validation().equals( oldValue.validation() ) )
                        {
                            broadcast( new PropertyValidationEvent( this, PROP_ITEM, oldValue.validation(), this.pItem.validation() ) );
                        }
                    }
                    
                    // The enablement event is checked separately, so it can fire even when the
                    // value itself did not change.
                    if( enablementRefreshResult.changed() )
                    {
                        broadcast( new PropertyEnablementEvent( this, PROP_ITEM, enablementRefreshResult.before(), enablementRefreshResult.after() ) );
                    }
                }
            }
        }
    }
    
    @Override
    public Object read( ModelProperty property )
    {
        property = property.refine( this );
        
        if( property == PROP_ITEM )
        {
            return getItem();
        }
        
        return super.read( property );
    }
    
    @Override
    public void write( final ValueProperty property, final Object value )
    {
        // The property is refined before the identity check so that it matches PROP_ITEM.
        final ValueProperty rprop = (ValueProperty) property.refine( this );
        
        if( rprop == PROP_ITEM )
        {
            setItem( (String) value );
        }
        else
        {
            super.write( rprop, value );
        }
    }
}
