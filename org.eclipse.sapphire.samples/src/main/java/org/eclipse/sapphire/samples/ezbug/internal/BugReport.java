/*
 * Implements a bug report model element with five text or enum values (customer id, details,
 * product stage, product version, title) and one list of hardware items, each stored through a
 * resource binding. Each property is cached in a field that stays null until its getter first
 * calls refresh with force set. Setters clean up and normalize the input, write to the binding
 * only when the stored text differs, and then run a plain refresh. refreshProperty rebuilds the
 * cached object from the binding and broadcasts events by comparing the old and new objects. Every
 * getter, setter and refresh locks on root(), so all access within one model tree is serialized.
 */
package org.eclipse.sapphire.samples.ezbug.internal;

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
import org.eclipse.sapphire.samples.ezbug.IBugReport;
import org.eclipse.sapphire.samples.ezbug.IHardwareItem;
import org.eclipse.sapphire.samples.ezbug.ProductStage;
import org.eclipse.sapphire.samples.ezbug.ProductVersion;
import org.eclipse.sapphire.services.ValueNormalizationService;
import org.eclipse.sapphire.services.ValueSerializationMasterService;

/**
 ******************************************************************************
 *
 * Implementation of org.eclipse.sapphire.samples.ezbug.IBugReport.
 *
 ******************************************************************************
 */

public final class BugReport 

    extends ModelElement 
    implements IBugReport
    
{
    /**
     * Cached property objects; null means the property has not been loaded yet, and an unforced
     * refresh leaves a null field alone.
     */
    private Value<String> pCustomerId;
    private Value<String> pDetails;
    private ModelElementList<IHardwareItem> pHardware;
    private Value<ProductStage> pProductStage;
    private Value<ProductVersion> pProductVersion;
    private Value<String> pTitle;

    /**
     * Builds an element nested under a parent particle through the given parent property.
     */
    public BugReport( final IModelParticle parent, final ModelProperty parentProperty, final Resource resource )
    {
        super( TYPE, parent, parentProperty, resource );
    }

    /**
     * Builds a root element with no parent or parent property.
     */
    public BugReport( final Resource resource )
    {
        super( TYPE, null, null, resource );
    }

    /**
     * Loads the value lazily: the first call forces refreshProperty to read the binding and fill
     * the field, and later calls return the cached object, which later refreshes may replace.
     */
    public Value<String> getCustomerId()
    {
        synchronized( root() )
        {
            if( this.pCustomerId == null )
            {
                refresh( PROP_CUSTOMER_ID, true );
            }

            return this.pCustomerId;
        }
    }

    public void setCustomerId( String value )
    {
        synchronized( root() )
        {
            // An empty string is treated as null, so clearing the field removes the stored value
            // instead of writing "".
            if( value != null && value.equals( "" ) ) 
            {
                value = null;
            }

            // Keywords are decoded and then the text is normalized, the reverse of the
            // encodeKeywords-then-normalize path in refreshProperty, so both sides of the
            // comparison below use the same form.
            value = PROP_CUSTOMER_ID.decodeKeywords( value );
            value = service( PROP_CUSTOMER_ID, ValueNormalizationService.class ).normalize( value );
            // A forced refresh makes sure the field is loaded and read fresh from the binding;
            // without it the field could still be null, or could be stale when compared.
            refresh( PROP_CUSTOMER_ID, true );

            // Writes only when the new text differs from the stored text. For example, if "42" is
            // stored, setting "42" does nothing and fires no events, while setting "" becomes null
            // and writes null. The unforced refresh after the write rebuilds the value and
            // broadcasts the change.
            if( ! equal( this.pCustomerId.getText( false ), value ) )
            {
                resource().binding( PROP_CUSTOMER_ID ).write( value );
                refresh( PROP_CUSTOMER_ID, false );
            }
        }
    }

    public Value<String> getDetails()
    {
        synchronized( root() )
        {
            if( this.pDetails == null )
            {
                refresh( PROP_DETAILS, true );
            }

            return this.pDetails;
        }
    }

    /**
     * Same steps as setCustomerId, applied to the details property.
     */
    public void setDetails( String value )
    {
        synchronized( root() )
        {
            if( value != null && value.equals( "" ) ) 
            {
                value = null;
            }

            value = PROP_DETAILS.decodeKeywords( value );
            value = service( PROP_DETAILS, ValueNormalizationService.class ).normalize( value );
            refresh( PROP_DETAILS, true );

            if( ! equal( this.pDetails.getText( false ), value ) )
            {
                resource().binding( PROP_DETAILS ).write( value );
                refresh( PROP_DETAILS, false );
            }
        }
    }

    /**
     * Builds the list on first access, through a forced refresh that binds it to the resource.
     */
    public ModelElementList<IHardwareItem> getHardware()
    {
        synchronized( root() )
        {
            if( this.pHardware == null )
            {
                refresh( PROP_HARDWARE, true );
            }

            return this.pHardware;
        }
    }

    /**
     * Only the hardware list owns child elements, so only its items are disposed. If the list was
     * never loaded, there is nothing to dispose.
     */
    @Override
    protected void disposeProperties()
    {
        if( this.pHardware != null )
        {
            for( IModelElement element : this.pHardware )
            {
                element.dispose();
            }
        }
    }

    public Value<ProductStage> getProductStage()
    {
        synchronized( root() )
        {
            if( this.pProductStage == null )
            {
                refresh( PROP_PRODUCT_STAGE, true );
            }

            return this.pProductStage;
        }
    }

    /**
     * Text form of the product stage setter; it uses the same empty-to-null, decode, normalize and
     * compare-before-write steps as setCustomerId.
     */
    public void setProductStage( String value )
    {
        synchronized( root() )
        {
            if( value != null && value.equals( "" ) ) 
            {
                value = null;
            }

            value = PROP_PRODUCT_STAGE.decodeKeywords( value );
            value = service( PROP_PRODUCT_STAGE, ValueNormalizationService.class ).normalize( value );
            refresh( PROP_PRODUCT_STAGE, true );

            if( ! equal( this.pProductStage.getText( false ), value ) )
            {
                resource().binding( PROP_PRODUCT_STAGE ).write( value );
                refresh( PROP_PRODUCT_STAGE, false );
            }
        }
    }

    /**
     * Encodes the enum to text with the property's serialization service and then uses the text
     * setter; null skips encoding and clears the value.
     */
    public void setProductStage( final ProductStage value )
    {
        setProductStage( value != null ? service( PROP_PRODUCT_STAGE, ValueSerializationMasterService.class ).encode( value ) : null );
    }

    public Value<ProductVersion> getProductVersion()
    {
        synchronized( root() )
        {
            if( this.pProductVersion == null )
            {
                refresh( PROP_PRODUCT_VERSION, true );
            }

            return this.pProductVersion;
        }
    }

    /**
     * Same steps as setCustomerId, for the product version text.
     */
    public void setProductVersion( String value )
    {
        synchronized( root() )
        {
            if( value != null && value.equals( "" ) ) 
            {
                value = null;
            }

            value = PROP_PRODUCT_VERSION.decodeKeywords( value );
            value = service( PROP_PRODUCT_VERSION, ValueNormalizationService.class ).normalize( value );
            refresh( PROP_PRODUCT_VERSION, true );

            if( ! equal( this.pProductVersion.getText( false ), value ) )
            {
                resource().binding( PROP_PRODUCT_VERSION ).write( value );
                refresh( PROP_PRODUCT_VERSION, false );
            }
        }
    }

    /**
     * Encodes the version to text and then uses the text setter; null clears the value.
     */
    public void setProductVersion( final ProductVersion value )
    {
        setProductVersion( value != null ? service( PROP_PRODUCT_VERSION, ValueSerializationMasterService.class ).encode( value ) : null );
    }

    public Value<String> getTitle()
    {
        synchronized( root() )
        {
            if( this.pTitle == null )
            {
                refresh( PROP_TITLE, true );
            }

            return this.pTitle;
        }
    }

    /**
     * Same steps as setCustomerId, applied to the title.
     */
    public void setTitle( String value )
    {
        synchronized( root() )
        {
            if( value != null && value.equals( "" ) ) 
            {
                value = null;
            }

            value = PROP_TITLE.decodeKeywords( value );
            value = service( PROP_TITLE, ValueNormalizationService.class ).normalize( value );
            refresh( PROP_TITLE, true );

            if( ! equal( this.pTitle.getText( false ), value ) )
            {
                resource().binding( PROP_TITLE ).write( value );
                refresh( PROP_TITLE, false );
            }
        }
    }

    /**
     * Rebuilds one cached property from the binding and reports what changed. Getters call it with
     * force set to load a field for the first time, and setters call it without force to refresh a
     * field that is already loaded.
     */
    @Override
    protected void refreshProperty( ModelProperty property, final boolean force )
    {
        synchronized( root() )
        {
            // The property is refined for this element first, because the branches below compare
            // it with the PROP_ constants by identity.
            property = property.refine( this );

            if( property == PROP_CUSTOMER_ID )
            {
                // An unloaded value is only built when forced, so an unforced refresh never loads
                // a property that nobody has read.
                if( this.pCustomerId != null || force )
                {
                    final Value<String> oldValue = this.pCustomerId;
                    final String val = resource().binding( PROP_CUSTOMER_ID ).read();
                    // The raw binding text has its keywords encoded and is then normalized, giving
                    // the same form that the setters compare against.
                    this.pCustomerId = new Value<String>( this, PROP_CUSTOMER_ID, service( PROP_CUSTOMER_ID, ValueNormalizationService.class ).normalize( PROP_CUSTOMER_ID.encodeKeywords( val ) ) );
                    this.pCustomerId.init();
                    // Enablement is recomputed on every rebuild, and the result keeps the before
                    // and after states for the event further down.
                    final EnablementRefreshResult enablementRefreshResult = refreshPropertyEnablement( PROP_CUSTOMER_ID );

                    // On the first load only an initialization event is sent, and no content,
                    // validation or enablement events.
                    if( oldValue == null )
                    {
                        broadcast( new PropertyInitializationEvent( this, PROP_CUSTOMER_ID ) );
                    }
                    else
                    {
                        if( this.pCustomerId.equals( oldValue ) )
                        {
                            // When the new value equals the old one, the old instance is kept, so
                            // the field keeps the same object when nothing changed.
                            this.pCustomerId = oldValue;
                        }
                        else
                        {
                            // A content event is sent when either the text or the default text
                            // changed.
                            if( ! equal( this.pCustomerId.getText( false ), oldValue.getText( false ) ) || ! equal( this.pCustomerId.getDefaultText(), oldValue.getDefaultText() ) )
                            {
                                broadcast( new PropertyContentEvent( this, PROP_CUSTOMER_ID ) );
                            }

                            // A validation event carries the old and new validation results, and
                            // is sent only when they differ.
                            if( ! this.pCustomerId.validation().equals( oldValue.validation() ) )
                            {
                                broadcast( new PropertyValidationEvent( this, PROP_CUSTOMER_ID, oldValue.validation(), this.pCustomerId.validation() ) );
                            }
                        }

                        // The enablement check sits outside the equality test, so an enablement
                        // change is reported even when the value itself did not change.
                        if( enablementRefreshResult.changed() )
                        {
                            broadcast( new PropertyEnablementEvent( this, PROP_CUSTOMER_ID, enablementRefreshResult.before(), enablementRefreshResult.after() ) );
                        }
                    }
                }
            }
            else if( property == PROP_DETAILS )
            {
                // Same rebuild and event rules as the customer id branch.
                if( this.pDetails != null || force )
                {
                    final Value<String> oldValue = this.pDetails;
                    final String val = resource().binding( PROP_DETAILS ).read();
                    this.pDetails = new Value<String>( this, PROP_DETAILS, service( PROP_DETAILS, ValueNormalizationService.class ).normalize( PROP_DETAILS.encodeKeywords( val ) ) );
                    this.pDetails.init();
                    final EnablementRefreshResult enablementRefreshResult = refreshPropertyEnablement( PROP_DETAILS );

                    if( oldValue == null )
                    {
                        broadcast( new PropertyInitializationEvent( this, PROP_DETAILS ) );
                    }
                    else
                    {
                        if( this.pDetails.equals( oldValue ) )
                        {
                            this.pDetails = oldValue;
                        }
                        else
                        {
                            if( ! equal( this.pDetails.getText( false ), oldValue.getText( false ) ) || ! equal( this.pDetails.getDefaultText(), oldValue.getDefaultText() ) )
                            {
                                broadcast( new PropertyContentEvent( this, PROP_DETAILS ) );
                            }

                            if( ! this.pDetails.validation().equals( oldValue.validation() ) )
                            {
                                broadcast( new PropertyValidationEvent( this, PROP_DETAILS, oldValue.validation(), this.pDetails.validation() ) );
                            }
                        }

                        if( enablementRefreshResult.changed() )
                        {
                            broadcast( new PropertyEnablementEvent( this, PROP_DETAILS, enablementRefreshResult.before(), enablementRefreshResult.after() ) );
                        }
                    }
                }
            }
            else if( property == PROP_HARDWARE )
            {
                // The list object is created once, only when forced, and is bound to the resource;
                // later refreshes update the existing list instead of replacing it.
                if( this.pHardware == null )
                {
                    if( force )
                    {
                        this.pHardware = new ModelElementList<IHardwareItem>( this, PROP_HARDWARE );
                        this.pHardware.init( resource().binding( PROP_HARDWARE ) );
                        refreshPropertyEnablement( PROP_HARDWARE );
                        broadcast( new PropertyInitializationEvent( this, PROP_HARDWARE ) );
                    }
                }
                else
                {
                    final EnablementRefreshResult enablementRefreshResult = refreshPropertyEnablement( PROP_HARDWARE );
                    // refresh() reports whether the list sent its own notification. The enablement
                    // event below is sent only when it did not and enablement changed.
                    final boolean notified = this.pHardware.refresh();

                    if( ! notified && enablementRefreshResult.changed() )
                    {
                        broadcast( new PropertyEnablementEvent( this, PROP_HARDWARE, enablementRefreshResult.before(), enablementRefreshResult.after() ) );
                    }
                }
            }
            else if( property == PROP_PRODUCT_STAGE )
            {
                // Same rebuild and event rules as the customer id branch, with the enum value
                // type.
                if( this.pProductStage != null || force )
                {
                    final Value<ProductStage> oldValue = this.pProductStage;
                    final String val = resource().binding( PROP_PRODUCT_STAGE ).read();
                    this.pProductStage = new Value<ProductStage>( this, PROP_PRODUCT_STAGE, service( PROP_PRODUCT_STAGE, ValueNormalizationService.class ).normalize( PROP_PRODUCT_STAGE.encodeKeywords( val ) ) );
                    this.pProductStage.init();
                    final EnablementRefreshResult enablementRefreshResult = refreshPropertyEnablement( PROP_PRODUCT_STAGE );

                    if( oldValue == null )
                    {
                        broadcast( new PropertyInitializationEvent( this, PROP_PRODUCT_STAGE ) );
                    }
                    else
                    {
                        if( this.pProductStage.equals( oldValue ) )
                        {
                            this.pProductStage = oldValue;
                        }
                        else
                        {
                            if( ! equal( this.pProductStage.getText( false ), oldValue.getText( false ) ) || ! equal( this.pProductStage.getDefaultText(), oldValue.getDefaultText() ) )
                            {
                                broadcast( new PropertyContentEvent( this, PROP_PRODUCT_STAGE ) );
                            }

                            if( ! this.pProductStage.validation().equals( oldValue.validation() ) )
                            {
                                broadcast( new PropertyValidationEvent( this, PROP_PRODUCT_STAGE, oldValue.validation(), this.pProductStage.validation() ) );
                            }
                        }

                        if( enablementRefreshResult.changed() )
                        {
                            broadcast( new PropertyEnablementEvent( this, PROP_PRODUCT_STAGE, enablementRefreshResult.before(), enablementRefreshResult.after() ) );
                        }
                    }
                }
            }
            else if( property == PROP_PRODUCT_VERSION )
            {
                // Same rebuild and event rules as the customer id branch, for the product version.
                if( this.pProductVersion != null || force )
                {
                    final Value<ProductVersion> oldValue = this.pProductVersion;
                    final String val = resource().binding( PROP_PRODUCT_VERSION ).read();
                    this.pProductVersion = new Value<ProductVersion>( this, PROP_PRODUCT_VERSION, service( PROP_PRODUCT_VERSION, ValueNormalizationService.class ).normalize( PROP_PRODUCT_VERSION.encodeKeywords( val ) ) );
                    this.pProductVersion.init();
                    final EnablementRefreshResult enablementRefreshResult = refreshPropertyEnablement( PROP_PRODUCT_VERSION );

                    if( oldValue == null )
                    {
                        broadcast( new PropertyInitializationEvent( this, PROP_PRODUCT_VERSION ) );
                    }
                    else
                    {
                        if( this.pProductVersion.equals( oldValue ) )
                        {
                            this.pProductVersion = oldValue;
                        }
                        else
                        {
                            if( ! equal( this.pProductVersion.getText( false ), oldValue.getText( false ) ) || ! equal( this.pProductVersion.getDefaultText(), oldValue.getDefaultText() ) )
                            {
                                broadcast( new PropertyContentEvent( this, PROP_PRODUCT_VERSION ) );
                            }

                            if( ! this.pProductVersion.validation().equals( oldValue.validation() ) )
                            {
                                broadcast( new PropertyValidationEvent( this, PROP_PRODUCT_VERSION, oldValue.validation(), this.pProductVersion.validation() ) );
                            }
                        }

                        if( enablementRefreshResult.changed() )
                        {
                            broadcast( new PropertyEnablementEvent( this, PROP_PRODUCT_VERSION, enablementRefreshResult.before(), enablementRefreshResult.after() ) );
                        }
                    }
                }
            }
            else if( property == PROP_TITLE )
            {
                // Same rebuild and event rules as the customer id branch, for the title.
                if( this.pTitle != null || force )
                {
                    final Value<String> oldValue = this.pTitle;
                    final String val = resource().binding( PROP_TITLE ).read();
                    this.pTitle = new Value<String>( this, PROP_TITLE, service( PROP_TITLE, ValueNormalizationService.class ).normalize( PROP_TITLE.encodeKeywords( val ) ) );
                    this.pTitle.init();
                    final EnablementRefreshResult enablementRefreshResult = refreshPropertyEnablement( PROP_TITLE );

                    if( oldValue == null )
                    {
                        broadcast( new PropertyInitializationEvent( this, PROP_TITLE ) );
                    }
                    else
                    {
                        if( this.pTitle.equals( oldValue ) )
                        {
                            this.pTitle = oldValue;
                        }
                        else
                        {
                            if( ! equal( this.pTitle.getText( false ), oldValue.getText( false ) ) || ! equal( this.pTitle.getDefaultText(), oldValue.getDefaultText() ) )
                            {
                                broadcast( new PropertyContentEvent( this, PROP_TITLE ) );
                            }

                            if( ! this.pTitle.validation().equals( oldValue.validation() ) )
                            {
                                broadcast( new PropertyValidationEvent( this, PROP_TITLE, oldValue.validation(), this.pTitle.validation() ) );
                            }
                        }

                        if( enablementRefreshResult.changed() )
                        {
                            broadcast( new PropertyEnablementEvent( this, PROP_TITLE, enablementRefreshResult.before(), enablementRefreshResult.after() ) );
                        }
                    }
                }
            }
        }
    }

    /**
     * Generic read by property: it refines the property, then calls the matching getter, so
     * reading through this path also loads the property lazily. Properties not handled here go to
     * the superclass.
     */
    @Override
    public Object read( ModelProperty property )
    {
        property = property.refine( this );
        
        if( property == PROP_CUSTOMER_ID )
        {
            return getCustomerId();
        }
        else if( property == PROP_DETAILS )
        {
            return getDetails();
        }
        else if( property == PROP_HARDWARE )
        {
            return getHardware();
        }
        else if( property == PROP_PRODUCT_STAGE )
        {
            return getProductStage();
        }
        else if( property == PROP_PRODUCT_VERSION )
        {
            return getProductVersion();
        }
        else if( property == PROP_TITLE )
        {
            return getTitle();
        }
        else
        {
            return super.read( property );
        }
    }

    /**
     * Generic write for value properties only, so the hardware list cannot be written here. After
     * refining the property, the value is cast to the type the matching setter expects, and a
     * value of the wrong type fails at the cast.
     */
    @Override
    public void write( ValueProperty property, final Object value )
    {
        property = (ValueProperty) property.refine( this );
        
        if( property == PROP_CUSTOMER_ID )
        {
            setCustomerId( (String) value );
        }
        else if( property == PROP_DETAILS )
        {
            setDetails( (String) value );
        }
        else if( property == PROP_PRODUCT_STAGE )
        {
            // Any value that is not a String, including null, goes to the typed overload. For
            // example, null becomes null and clears the stage, and an enum constant is encoded to
            // text. String values go straight to the text setter.
            if( value instanceof String == false )
            {
                setProductStage( (ProductStage) value );
            }
            else
            {
                setProductStage( (String) value );
            }
        }
        else if( property == PROP_PRODUCT_VERSION )
        {
            // Same split as for the product stage: non-String values, including null, use the
            // typed setter and Strings use the text setter.
            if( value instanceof String == false )
            {
                setProductVersion( (ProductVersion) value );
            }
            else
            {
                setProductVersion( (String) value );
            }
        }
        else if( property == PROP_TITLE )
        {
            setTitle( (String) value );
        }
        else
        {
            super.write( property, value );
        }
    }

}
