/*
 * Backs a model element with seven properties: a Boolean value property, five lists of child
 * elements and a handle to one child element. Each property starts out null. A getter, holding the
 * lock on root(), calls refresh with true when its field is null. refreshProperty, given true for
 * a property that was never created, builds the field from the resource binding and broadcasts an
 * initialization event. Later refreshes rebuild the value or refresh the existing list or handle,
 * and broadcast content, validation or enablement events only when something changed. read and
 * write route generic property access to the typed getters and setters.
 */
package org.eclipse.sapphire.samples.gallery.internal;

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
import org.eclipse.sapphire.samples.gallery.IChildElement;
import org.eclipse.sapphire.samples.gallery.IListItemWithJavaType;
import org.eclipse.sapphire.samples.gallery.IListPropertiesGallery;
import org.eclipse.sapphire.samples.gallery.IMultiSelectListGalleryEnumItem;
import org.eclipse.sapphire.samples.gallery.IMultiSelectListGalleryStringItem;
import org.eclipse.sapphire.samples.gallery.ListPropertyCustomGallery;
import org.eclipse.sapphire.services.ValueNormalizationService;
import org.eclipse.sapphire.services.ValueSerializationMasterService;

public final class ListPropertiesGallery extends ModelElement
    implements IListPropertiesGallery
{
    /**
     * Handle to the single child element. It stays null until first requested; after that
     * refreshProperty refreshes it in place rather than replacing it.
     */
    private ModelElementHandle<ListPropertyCustomGallery> pCustomPossibleTypes;
    /**
     * Child lists, each null until its getter or a refresh with true creates it. Code that reads
     * these fields directly must check for null, as disposeProperties does.
     */
    private ModelElementList<IListItemWithJavaType> pHomogeneousWithJavaType;
    private ModelElementList<IMultiSelectListGalleryEnumItem> pMultiSelectEnum;
    private ModelElementList<IMultiSelectListGalleryStringItem> pMultiSelectString;
    private ModelElementList<IChildElement> pHeterogeneous;
    private ModelElementList<IChildElement> pHomogeneous;
    /**
     * Snapshot of the enabled flag. Unlike the lists, it is rebuilt as a new Value on each
     * refresh, and the old instance is kept again when the new one is equal to it.
     */
    private Value<Boolean> pEnabled;
    
    /**
     * Creates the element as a child, under the given parent and parent property.
     */
    public ListPropertiesGallery( final IModelParticle parent,
                                  final ModelProperty parentProperty,
                                  final Resource resource )
    {
        super( TYPE, parent, parentProperty, resource );
    }

    /**
     * Creates a root element with no parent and no parent property, backed only by the resource.
     */
    public ListPropertiesGallery( final Resource resource )
    {
        super( TYPE, null, null, resource );
    }
    
    /**
     * Returns the child element inside the handle, not the handle itself. The lock on root() keeps
     * the null check and the lazy creation atomic with respect to other refreshes.
     */
    public ListPropertyCustomGallery getCustomPossibleTypes()
    {
        synchronized( root() )
        {
            if( this.pCustomPossibleTypes == null )
            {
                refresh( PROP_CUSTOM_POSSIBLE_TYPES, true );
            }
            
            return this.pCustomPossibleTypes.element();
        }
    }
    
    /**
     * Disposes only children that were already created; lists and the handle that were never read
     * stay null and are skipped. For the handle it calls element(false), not the getter's
     * element(), and a null result means there is nothing to dispose.
     */
    protected void disposeProperties()
    {
        if( this.pCustomPossibleTypes != null )
        {
            final IModelElement element = this.pCustomPossibleTypes.element( false );
            
            if( element != null )
            {
                element.dispose();
            }
        }
        if( this.pHeterogeneous != null )
        {
            for( IModelElement element : this.pHeterogeneous )
            {
                element.dispose();
            }
        }
        if( this.pHomogeneous != null )
        {
            for( IModelElement element : this.pHomogeneous )
            {
                element.dispose();
            }
        }
        if( this.pHomogeneousWithJavaType != null )
        {
            for( IModelElement element : this.pHomogeneousWithJavaType )
            {
                element.dispose();
            }
        }
        if( this.pMultiSelectEnum != null )
        {
            for( IModelElement element : this.pMultiSelectEnum )
            {
                element.dispose();
            }
        }
        if( this.pMultiSelectString != null )
        {
            for( IModelElement element : this.pMultiSelectString )
            {
                element.dispose();
            }
        }
    }
    
    /**
     * Lazily creates the Value on first call, and returns the same instance until a refresh finds
     * a different value.
     */
    public Value<Boolean> getEnabled()
    {
        synchronized( root() )
        {
            if( this.pEnabled == null )
            {
                refresh( PROP_ENABLED, true );
            }
            
            return this.pEnabled;
        }
    }
    
    /**
     * Writes a new text value through the resource binding. The steps are: "" becomes null,
     * keywords are decoded, and the text is normalized. It is then compared with the stored raw
     * text and written only if it differs, followed by a refresh that broadcasts any change
     * events. For example, setEnabled("") when the stored text is already null writes nothing and
     * fires no events.
     */
    public void setEnabled( String text )
    {
        synchronized( root() )
        {
            // An empty string and null are treated alike, so both mean the value is unset.
            if( text != null && text.equals( "" ) )
            {
                text = null;
            }
            
            text = PROP_ENABLED.decodeKeywords( text );
            text = service( PROP_ENABLED, ValueNormalizationService.class ).normalize( text );
            // Makes sure pEnabled exists before the comparison below dereferences it.
            refresh( PROP_ENABLED, true );
            
            // getText(false) is compared with the normalized input. Skipping equal writes avoids
            // touching the resource and broadcasting events for no change.
            if( !equal( this.pEnabled.getText( false ), text ) )
            {
                resource().binding( PROP_ENABLED ).write( text );
                // Passes false because pEnabled already exists. This rebuilds it from the freshly
                // written text and broadcasts content or validation events if they differ.
                refresh( PROP_ENABLED, false );
            }
        }
    }
    
    /**
     * Encodes the Boolean through the serialization service and then follows the text path. null
     * passes straight through as null text, which unsets the value.
     */
    public void setEnabled( final Boolean value )
    {
        setEnabled( value != null ? service( PROP_ENABLED, ValueSerializationMasterService.class ).encode( value ) : null );
    }
    
    /**
     * Same lazy pattern as the other getters. The returned list instance is kept across refreshes,
     * which call refresh() on it instead of replacing it.
     */
    public ModelElementList<IChildElement> getHeterogeneous()
    {
        synchronized( root() )
        {
            if( this.pHeterogeneous == null )
            {
                refresh( PROP_HETEROGENEOUS, true );
            }
            
            return this.pHeterogeneous;
        }
    }
    
    /**
     * Lazily creates the homogeneous child list on first access.
     */
    public ModelElementList<IChildElement> getHomogeneous()
    {
        synchronized( root() )
        {
            if( this.pHomogeneous == null )
            {
                refresh( PROP_HOMOGENEOUS, true );
            }
            
            return this.pHomogeneous;
        }
    }
    
    /**
     * Lazily creates the list of items typed by a Java type on first access.
     */
    public ModelElementList<IListItemWithJavaType> getHomogeneousWithJavaType()
    {
        synchronized( root() )
        {
            if( this.pHomogeneousWithJavaType == null )
            {
                refresh( PROP_HOMOGENEOUS_WITH_JAVA_TYPE, true );
            }
            
            return this.pHomogeneousWithJavaType;
        }
    }
    
    /**
     * Lazily creates the enum item list on first access.
     */
    public ModelElementList<IMultiSelectListGalleryEnumItem> getMultiSelectEnum()
    {
        synchronized( root() )
        {
            if( this.pMultiSelectEnum == null )
            {
                refresh( PROP_MULTI_SELECT_ENUM, true );
            }
            
            return this.pMultiSelectEnum;
        }
    }
    
    /**
     * Lazily creates the string item list on first access.
     */
    public ModelElementList<IMultiSelectListGalleryStringItem> getMultiSelectString()
    {
        synchronized( root() )
        {
            if( this.pMultiSelectString == null )
            {
                refresh( PROP_MULTI_SELECT_STRING, true );
            }
            
            return this.pMultiSelectString;
        }
    }
    
    /**
     * Dispatches on the refined property. When the flag is true, a missing property is created and
     * an initialization event is broadcast. When it is false, only properties that already exist
     * are refreshed, so refresh(..., false) on a property never read does nothing. Unknown
     * properties fall through every branch untouched.
     */
    protected void refreshProperty( ModelProperty property,
                                    final boolean broadcastPropertyInitializationEvent )
    {
        synchronized( root() )
        {
            // The dispatch below compares the refined property by identity against each constant.
            property = property.refine( this );
            
            if( property == PROP_CUSTOM_POSSIBLE_TYPES )
            {
                if( this.pCustomPossibleTypes == null )
                {
                    // Without the flag, a handle that was never created stays null.
                    if( broadcastPropertyInitializationEvent )
                    {
                        this.pCustomPossibleTypes = new ModelElementHandle<ListPropertyCustomGallery>( this, PROP_CUSTOM_POSSIBLE_TYPES );
                        // The handle is initialized and its enablement computed before the
                        // initialization event goes out, so listeners see a ready handle.
                        this.pCustomPossibleTypes.init();
                        
                        refreshPropertyEnablement( PROP_CUSTOM_POSSIBLE_TYPES );
                        
                        broadcast( new PropertyInitializationEvent( this, PROP_CUSTOM_POSSIBLE_TYPES ) );
                    }
                }
                else
                {
                    // Enablement is refreshed before the handle itself, so its before and after
                    // values are captured first.
                    final EnablementRefreshResult enablementRefreshResult 
                        = refreshPropertyEnablement( PROP_CUSTOM_POSSIBLE_TYPES );
                    
                    // refresh() reports whether the child element was swapped. The enablement
                    // event is sent only when no swap happened and enablement actually flipped.
                    final boolean elementSwap = this.pCustomPossibleTypes.refresh();
                    
                    if( ! elementSwap && enablementRefreshResult.changed() )
                    {
                        broadcast
                        (
                            new PropertyEnablementEvent
                            (
                                this, PROP_CUSTOM_POSSIBLE_TYPES,
                                enablementRefreshResult.before(), enablementRefreshResult.after()
                            )
                        );
                    }
                }
            }
            else if( property == PROP_ENABLED )
            {
                // Rebuilds when the value already exists, or when creation was asked for. A
                // refresh with false on a value never read is skipped.
                if( this.pEnabled != null || broadcastPropertyInitializationEvent )
                {
                    // Keeps the previous snapshot so the new one can be compared with it below.
                    final Value<Boolean> oldPropertyState = this.pEnabled;
                    final String text = resource().binding( PROP_ENABLED ).read();
                    // Raw text from the binding has its keywords encoded and is then normalized
                    // before being wrapped in a new Value.
                    this.pEnabled = new Value<Boolean>( this, PROP_ENABLED, this.service( PROP_ENABLED, ValueNormalizationService.class ).normalize( PROP_ENABLED.encodeKeywords( text ) ) );
                    this.pEnabled.init();
                    
                    // Enablement is refreshed after the new value exists. Its result is used only
                    // when there was a previous snapshot.
                    final EnablementRefreshResult enablementRefreshResult = refreshPropertyEnablement( PROP_ENABLED );
                    
                    // On first creation only the initialization event is sent; there are no
                    // content, validation or enablement events.
                    if( oldPropertyState == null )
                    {
                        broadcast( new PropertyInitializationEvent( this, PROP_ENABLED ) );
                    }
                    else
                    {
                        // An equal rebuild restores the old instance, so getEnabled keeps
                        // returning the same object and no content or validation event fires.
                        if( this.pEnabled.equals( oldPropertyState ) )
                        {
                            this.pEnabled = oldPropertyState;
                        }
                        else
                        {
                            // A content event fires when either the raw text or the default text
                            // differs. For example, old text "true" and new text "false" fire one.
                            if( ! equal( this.pEnabled.getText( false ), oldPropertyState.getText( false ) ) ||
                                ! equal( this.pEnabled.getDefaultText(), oldPropertyState.getDefaultText() ) )
                            {
                                broadcast( new PropertyContentEvent( this, PROP_ENABLED ) );
                            }
            
                            // A validation event carries both the old and the new validation
                            // results, and fires only when they differ.
                            if( ! this.pEnabled.validation().equals( oldPropertyState.validation() ) )
                            {
                                broadcast
                                ( 
                                    new PropertyValidationEvent
                                    ( 
                                        this, PROP_ENABLED, 
                                        oldPropertyState.validation(), this.pEnabled.validation() 
                                    ) 
                                );
                            }
                        }
                        
                        // An enablement change is reported even when the value itself was equal.
                        if( enablementRefreshResult.changed() )
                        {
                            broadcast
                            (
                                new PropertyEnablementEvent
                                ( 
                                    this, PROP_ENABLED, 
                                    enablementRefreshResult.before(), enablementRefreshResult.after() 
                                ) 
                            );
                        }
                    }
                }
            }
            else if( property == PROP_HETEROGENEOUS )
            {
                // A list is created and bound to the resource binding only when the flag is true.
                // Later refreshes go through its own refresh().
                if( this.pHeterogeneous == null )
                {
                    if( broadcastPropertyInitializationEvent )
                    {
                        this.pHeterogeneous = new ModelElementList<IChildElement>( this, PROP_HETEROGENEOUS );
                        // init attaches the list to the property's resource binding, from which
                        // its elements come.
                        this.pHeterogeneous.init( resource().binding( PROP_HETEROGENEOUS ) );
                        
                        refreshPropertyEnablement( PROP_HETEROGENEOUS );
                        
                        broadcast( new PropertyInitializationEvent( this, PROP_HETEROGENEOUS ) );
                    }
                }
                else
                {
                    final EnablementRefreshResult enablementRefreshResult
                        = refreshPropertyEnablement( PROP_HETEROGENEOUS );
                    
                    // As with the handle, an element swap suppresses the separate enablement
                    // event.
                    final boolean elementSwap = this.pHeterogeneous.refresh();
                    
                    if( ! elementSwap && enablementRefreshResult.changed() )
                    {
                        broadcast
                        (
                            new PropertyEnablementEvent
                            ( 
                                this, PROP_HETEROGENEOUS, 
                                enablementRefreshResult.before(), enablementRefreshResult.after() 
                            ) 
                        );
                    }
                }
            }
            else if( property == PROP_HOMOGENEOUS )
            {
                // Same create-or-refresh pattern as the heterogeneous list, for the homogeneous
                // list.
                if( this.pHomogeneous == null )
                {
                    if( broadcastPropertyInitializationEvent )
                    {
                        this.pHomogeneous = new ModelElementList<IChildElement>( this, PROP_HOMOGENEOUS );
                        this.pHomogeneous.init( resource().binding( PROP_HOMOGENEOUS ) );
                        
                        refreshPropertyEnablement( PROP_HOMOGENEOUS );
                        
                        broadcast( new PropertyInitializationEvent( this, PROP_HOMOGENEOUS ) );
                    }
                }
                else
                {
                    final EnablementRefreshResult enablementRefreshResult
                        = refreshPropertyEnablement( PROP_HOMOGENEOUS );
                    
                    final boolean elementSwap = this.pHomogeneous.refresh();
                    
                    if( ! elementSwap && enablementRefreshResult.changed() )
                    {
                        broadcast
                            (
                                new PropertyEnablementEvent
                                ( 
                                    this, PROP_HOMOGENEOUS, 
                                    enablementRefreshResult.before(), enablementRefreshResult.after() 
                                ) 
                            );
                    }
                }
            }
            else if( property == PROP_HOMOGENEOUS_WITH_JAVA_TYPE )
            {
                // Same create-or-refresh pattern, for the list of items with a Java type.
                if( this.pHomogeneousWithJavaType == null )
                {
                    if( broadcastPropertyInitializationEvent )
                    {
                        this.pHomogeneousWithJavaType = new ModelElementList<IListItemWithJavaType>( this, PROP_HOMOGENEOUS_WITH_JAVA_TYPE );
                        this.pHomogeneousWithJavaType.init( resource().binding( PROP_HOMOGENEOUS_WITH_JAVA_TYPE ) );
                        
                        refreshPropertyEnablement( PROP_HOMOGENEOUS_WITH_JAVA_TYPE );
                        
                        broadcast( new PropertyInitializationEvent( this, PROP_HOMOGENEOUS_WITH_JAVA_TYPE ) );
                    }
                }
                else
                {
                    final EnablementRefreshResult enablementRefreshResult
                        = refreshPropertyEnablement( PROP_HOMOGENEOUS_WITH_JAVA_TYPE );
                    
                    final boolean elementSwap = this.pHomogeneousWithJavaType.refresh();
                    
                    if( ! elementSwap && enablementRefreshResult.changed() )
                    {
                        broadcast
                            (
                                new PropertyEnablementEvent
                                ( 
                                    this, PROP_HOMOGENEOUS_WITH_JAVA_TYPE, 
                                    enablementRefreshResult.before(), enablementRefreshResult.after() 
                                ) 
                            );
                    }
                }
            }
            else if( property == PROP_MULTI_SELECT_ENUM )
            {
                // Same create-or-refresh pattern, for the enum item list.
                if( this.pMultiSelectEnum == null )
                {
                    if( broadcastPropertyInitializationEvent )
                    {
                        this.pMultiSelectEnum = new ModelElementList<IMultiSelectListGalleryEnumItem>( this, PROP_MULTI_SELECT_ENUM );
                        this.pMultiSelectEnum.init( resource().binding( PROP_MULTI_SELECT_ENUM ) );
                        
                        refreshPropertyEnablement( PROP_MULTI_SELECT_ENUM );
                        
                        broadcast( new PropertyInitializationEvent( this, PROP_MULTI_SELECT_ENUM ) );
                    }
                }
                else
                {
                    final EnablementRefreshResult enablementRefreshResult
                        = refreshPropertyEnablement( PROP_MULTI_SELECT_ENUM );
                    
                    final boolean elementSwap = this.pMultiSelectEnum.refresh();
                    
                    if( ! elementSwap && enablementRefreshResult.changed() )
                    {
                        broadcast
                            (
                                new PropertyEnablementEvent
                                ( 
                                    this, PROP_MULTI_SELECT_ENUM, 
                                    enablementRefreshResult.before(), enablementRefreshResult.after() 
                                ) 
                            );
                    }
                }
            }
            else if( property == PROP_MULTI_SELECT_STRING )
            {
                // Same create-or-refresh pattern, for the string item list.
                if( this.pMultiSelectString == null )
                {
                    if( broadcastPropertyInitializationEvent )
                    {
                        this.pMultiSelectString = new ModelElementList<IMultiSelectListGalleryStringItem>( this, PROP_MULTI_SELECT_STRING );
                        this.pMultiSelectString.init( resource().binding( PROP_MULTI_SELECT_STRING ) );
                        
                        refreshPropertyEnablement( PROP_MULTI_SELECT_STRING );
                        
                        broadcast( new PropertyInitializationEvent( this, PROP_MULTI_SELECT_STRING ) );
                    }
                }
                else
                {
                    final EnablementRefreshResult enablementRefreshResult
                        = refreshPropertyEnablement( PROP_MULTI_SELECT_STRING );
                    
                    final boolean elementSwap = this.pMultiSelectString.refresh();
                    
                    if( ! elementSwap && enablementRefreshResult.changed() )
                    {
                        broadcast
                            (
                                new PropertyEnablementEvent
                                ( 
                                    this, PROP_MULTI_SELECT_STRING, 
                                    enablementRefreshResult.before(), enablementRefreshResult.after() 
                                ) 
                            );
                    }
                }
            }
        }
    }
    
    /**
     * Maps a property to its typed getter, so a generic read also triggers lazy creation. For the
     * custom possible types property it returns the child element, not the handle. Other
     * properties go to the superclass.
     */
    public Object read( ModelProperty property )
    {
        property = property.refine( this );
        
        if( property == PROP_CUSTOM_POSSIBLE_TYPES )
        {
            return getCustomPossibleTypes();
        }
        else if( property == PROP_ENABLED )
        {
            return getEnabled();
        }
        else if( property == PROP_HETEROGENEOUS )
        {
            return getHeterogeneous();
        }
        else if( property == PROP_HOMOGENEOUS )
        {
            return getHomogeneous();
        }
        else if( property == PROP_HOMOGENEOUS_WITH_JAVA_TYPE )
        {
            return getHomogeneousWithJavaType();
        }
        else if( property == PROP_MULTI_SELECT_ENUM )
        {
            return getMultiSelectEnum();
        }
        else if( property == PROP_MULTI_SELECT_STRING )
        {
            return getMultiSelectString();
        }
        
        return super.read( property );
    }
    
    /**
     * Only the enabled property is handled here; all others go to the superclass. A String takes
     * the text path and anything else is cast to Boolean. null therefore reaches
     * setEnabled((Boolean) null) and unsets the value, while a value of another type throws
     * ClassCastException.
     */
    public void write( ValueProperty property, Object value )
    {
        property = (ValueProperty) property.refine( this );
        
        if( property == PROP_ENABLED )
        {
            if( ! ( value instanceof String ) )
            {
                setEnabled( (Boolean) value );
            }
            else
            {
                setEnabled( (String) value);
            }
        }
        else
        {
            super.write( property, value );
        }
    }

}
