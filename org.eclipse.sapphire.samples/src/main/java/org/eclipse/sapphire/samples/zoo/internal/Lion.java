/*
 * Binds a lion model element to an XML element, exposing mane color, mane presence and name as
 * lazily cached Value objects backed by child XML nodes. Each getter loads its value on first
 * access through a forced refreshProperty call. Each setter normalizes text, compares it with the
 * XML text and writes only on a difference, and then runs an unforced refresh that fires the
 * change event. The name property is stored under the "lion-name" child rather than "name". All
 * access locks on the shared model object.
 */
package org.eclipse.sapphire.samples.zoo.internal;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.IModelParticle;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.ModelProperty;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.serialization.ValueSerializationService;
import org.eclipse.sapphire.modeling.xml.ModelElementForXml;
import org.eclipse.sapphire.modeling.xml.ModelStoreForXml;
import org.eclipse.sapphire.modeling.xml.StandardXmlNamespaceResolver;
import org.eclipse.sapphire.modeling.xml.XmlElement;
import org.eclipse.sapphire.modeling.xml.XmlNode;
import org.eclipse.sapphire.modeling.xml.XmlPath;
import org.eclipse.sapphire.samples.zoo.ILion;

/**
 * Model element implementation for the lion element of the zoo model.
 */

public final class Lion extends ModelElementForXml implements ILion
{
    /**
     * Lookup table for getXmlNode from property to child path; it has three entries, and any other
     * property yields null.
     */
    private static final Map<ModelProperty,XmlPath> MAP_PROP_TO_XML_PATH
        = new HashMap<ModelProperty,XmlPath>();
    
    /**
     * Must stay above the XmlPath constants, because static initializers run top to bottom and
     * each path takes this resolver as an argument.
     */
    private static final StandardXmlNamespaceResolver NAMESPACE_RESOLVER
        = new StandardXmlNamespaceResolver( TYPE );
    
    private static final XmlPath PATH_MANE_COLOR
        = new XmlPath( "mane-color", NAMESPACE_RESOLVER );
    
    private static final XmlPath PATH_MANE_PRESENT
        = new XmlPath( "mane-present", NAMESPACE_RESOLVER );
    
    private static final XmlPath PATH_NAME
        = new XmlPath( "lion-name", NAMESPACE_RESOLVER );
    
    /**
     * Populates the map at class load; it relies on the path constants already being initialized
     * above.
     */
    static
    {
        MAP_PROP_TO_XML_PATH.put( PROP_MANE_COLOR, PATH_MANE_COLOR );
        MAP_PROP_TO_XML_PATH.put( PROP_MANE_PRESENT, PATH_MANE_PRESENT );
        MAP_PROP_TO_XML_PATH.put( PROP_NAME, PATH_NAME );
    }
    
    /**
     * Cache fields; null means never loaded, which also makes unforced refreshes of that property
     * no-ops.
     */
    private Value<String> maneColor = null;
    private Value<Boolean> manePresent = null;
    private Value<String> name = null;
    
    public Lion( final IModelParticle parent, final 
            ModelProperty parentProperty, final XmlElement element )
    {
        // Registers the backing DOM node with the store so the store can resolve that node back to
        // this element; this fails with a ClassCastException if the store is not a
        // ModelStoreForXml.
        super( TYPE, parent, parentProperty, element );
        
        ( (ModelStoreForXml) getModel().getModelStore() ).registerModelElement
        ( element.getDomNode(), this );
    }
    
    public Value<String> getManeColor()
    {
        synchronized( this.model )
        {
            // A first call forces a load from XML, and later calls return the same instance until
            // a refresh swaps it.
            if( this.maneColor == null )
            {
                refresh( PROP_MANE_COLOR, true );
            }
            
            return this.maneColor;
        }
    }
    
    public void setManeColor( String value )
    {
        synchronized( this.model )
        {
            // An empty string becomes null so that clearing the color removes its text instead of
            // storing "".
            if( value != null && value.equals( "" ) )
            {
                value = null;
            }
            
            value = PROP_MANE_COLOR.decodeKeywords( value );
            
            // Forced so that this.maneColor exists and matches the XML before its text is
            // compared.
            refresh( PROP_MANE_COLOR, true );
            
            // When the stored text already matches, nothing is validated or written and no event
            // fires.
            if( !equal( this.maneColor.getText( false ), value ) )
            {
                validateEdit();
                getXmlElement( true ).setChildNodeText
                ( PATH_MANE_COLOR, value, true );
                refresh( PROP_MANE_COLOR, false );
            }
        }
    }
    
    public Value<Boolean> isManePresent()
    {
        synchronized( this.model )
        {
            // Lazy load, as for the other getters; the Boolean is parsed by the Value from the
            // stored text.
            if( this.manePresent == null )
            {
                refresh( PROP_MANE_PRESENT, true );
            }
            
            return this.manePresent;
        }
    }
    
    public void setManePresent( String value )
    {
        synchronized( this.model )
        {
            if( value != null && value.equals( "" ) )
            {
                value = null;
            }
            
            value = PROP_MANE_PRESENT.decodeKeywords( value );
            
            // Loads current state first so the comparison below never sees a null cache.
            refresh( PROP_MANE_PRESENT, true );
            
            // For example, if the child holds the same text the caller passes, the document stays
            // untouched.
            if( !equal( this.manePresent.getText( false ), value ) )
            {
                validateEdit();
                getXmlElement( true ).setChildNodeText
                ( PATH_MANE_PRESENT, value, true );
                refresh( PROP_MANE_PRESENT, false );
            }
        }
    }
    
    /**
     * Typed overload: null clears the flag, and true or false is turned into text by the
     * serialization service and routed through the string setter, so both overloads share one
     * write path.
     */
    public void setManePresent( final Boolean value )
    {
        setManePresent
        ( 
            value == null ? null 
            : service( ValueSerializationService.class ).encode
              ( 
                PROP_MANE_PRESENT, value 
              )
        );
    }
    
    public Value<String> getName()
    {
        synchronized( this.model )
        {
            if( this.name == null )
            {
                refresh( PROP_NAME, true );
            }
            
            return this.name;
        }
    }
    
    /**
     * Writes go to the "lion-name" child, following the same normalize, compare, write and refresh
     * steps as the other setters.
     */
    public void setName( String value )
    {
        synchronized( this.model )
        {
            if( value != null && value.equals( "" ) )
            {
                value = null;
            }
            
            value = PROP_NAME.decodeKeywords( value );
            
            refresh( PROP_NAME, true );
            
            if( !equal( this.name.getText( false ), value ) )
            {
                validateEdit();
                getXmlElement( true ).setChildNodeText
                ( PATH_NAME, value, true );
                // An unforced refresh picks up the written text; because the cached value differs
                // from the new one, listeners are notified.
                refresh( PROP_NAME, false );
            }
        }
    }
    
    @Override
    protected void refreshProperty( ModelProperty property, final 
            boolean forced )
    {
        synchronized( this.model )
        {
            // The property is refined first, because the branches below compare by identity with
            // this class's constants.
            property = property.refine( this );
            
            if( property == PROP_MANE_COLOR )
            {
                // Skips properties that were never loaded unless forced, so a refresh alone never
                // triggers a first load.
                if( this.maneColor != null || forced )
                {
                    final Value<String> oldValue = this.maneColor;
                    
                    final XmlElement element = getXmlElement( false );
                    // A null element gives null text, producing an unset value rather than an
                    // error.
                    String val 
                        = ( element == null ? null 
                            : element.getChildNodeText
                              ( PATH_MANE_COLOR, false ) );
                    this.maneColor = new Value<String>
                    ( this, PROP_MANE_COLOR, PROP_MANE_COLOR.encodeKeywords( val ) );
                    this.maneColor.init();
                    
                    // Enabled status is recomputed on every rebuild, and a change in it alone is
                    // enough to notify listeners.
                    final boolean propertyEnabledStatusChanged = 
                        refreshPropertyEnabledStatus( PROP_MANE_COLOR );
                    
                    // A first load (no old value) is silent, so a getter's lazy load raises no
                    // event.
                    if( oldValue != null )
                    {
                        if( this.maneColor.equals( oldValue ) )
                        {
                            // An equal new value is dropped in favour of the old instance, so "!="
                            // below detects only real content changes.
                            this.maneColor = oldValue;
                        }
                        
                        if( this.maneColor != oldValue || propertyEnabledStatusChanged )
                        {
                            notifyPropertyChangeListeners( PROP_MANE_COLOR );
                        }
                    }
                }
            }
            else if( property == PROP_MANE_PRESENT )
            {
                if( this.manePresent != null || forced )
                {
                    final Value<Boolean> oldValue = this.manePresent;
                    
                    final XmlElement element = getXmlElement( false );
                    // Reads the mane-present child's text, or null when the lion's XML element is
                    // absent.
                    String val 
                        = ( element == null ? null 
                            : element.getChildNodeText
                              ( PATH_MANE_PRESENT, false ) );
                    this.manePresent = new Value<Boolean>
                    ( this, PROP_MANE_PRESENT, PROP_MANE_PRESENT.encodeKeywords( val ) );
                    this.manePresent.init();
                    
                    final boolean propertyEnabledStatusChanged = 
                        refreshPropertyEnabledStatus( PROP_MANE_PRESENT );
                    
                    if( oldValue != null )
                    {
                        if( this.manePresent.equals( oldValue ) )
                        {
                            // Keeps the existing instance when the parsed content is unchanged, so
                            // no event fires unless enabled status changed.
                            this.manePresent = oldValue;
                        }
                        
                        if( this.manePresent != oldValue || propertyEnabledStatusChanged )
                        {
                            notifyPropertyChangeListeners( PROP_MANE_PRESENT );
                        }
                    }
                }
            }
            else if( property == PROP_NAME )
            {
                // Same rebuild rule for the name, reading from the "lion-name" child path.
                if( this.name != null || forced )
                {
                    final Value<String> oldValue = this.name;
                    
                    final XmlElement element = getXmlElement( false );
                    String val 
                        = ( element == null ? null 
                            : element.getChildNodeText
                              ( PATH_NAME, false ) );
                    this.name = new Value<String>
                    ( this, PROP_NAME, PROP_NAME.encodeKeywords( val ) );
                    this.name.init();
                    
                    final boolean propertyEnabledStatusChanged = 
                        refreshPropertyEnabledStatus( PROP_NAME );
                    
                    if( oldValue != null )
                    {
                        if( this.name.equals( oldValue ) )
                        {
                            // An equal rebuild keeps the old instance so that listeners are not
                            // notified for a refresh that changed nothing.
                            this.name = oldValue;
                        }
                        
                        if( this.name != oldValue || propertyEnabledStatusChanged )
                        {
                            notifyPropertyChangeListeners( PROP_NAME );
                        }
                    }
                }
            }
        }
    }
    
    public void remove()
    {
        synchronized( this.model )
        {
            // Removal of the XML node happens under the model lock, and validateEdit runs only
            // when a node exists.
            final XmlElement element = getXmlElement( false );
            
            if( element != null )
            {
                validateEdit();
                element.remove();
            }
        }
        
        // The parent is notified outside the lock: list parents process a removal event, and any
        // other parent is cast to IModelElement and refreshes the property holding this lion.
        final IModelParticle parent = getParent();
        
        if( parent != null )
        {
            if( parent instanceof ModelElementList )
            {
                ( (ModelElementList) parent ).handleElementRemovedEvent();
            }
            else
            {
                ( (IModelElement) parent ).refresh( getParentProperty() );
            }
        }
    }
    
    public XmlNode getXmlNode( ModelProperty property )
    {
        synchronized( this.model )
        {
            // Refinement comes before the lookup because the map keys are this class's own
            // property constants.
            property = property.refine( this );
            
            final XmlElement el = getXmlElement( false );
            
            if( el != null )
            {
                final XmlPath path = MAP_PROP_TO_XML_PATH.get( property );
                
                if( path != null )
                {
                    return el.getChildNode( path, false );
                }
            }
            
            // There is no node when the lion has no XML element yet or the property is not one of
            // the three mapped ones.
            return null;
        }
    }
}
