/*
 * Binds a giraffe model element to an XML element, exposing its name and spot count as lazily
 * cached Value objects that are read from and written to child nodes. Getters load a value on
 * first use through a forced refreshProperty call. Setters normalize the text, compare it with the
 * current XML text, write it only when it differs, and then refresh so listeners hear of the
 * change. All reads and writes lock on the shared model object, so every element of one model uses
 * the same monitor.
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
import org.eclipse.sapphire.samples.zoo.IGiraffe;

/**
 * Model element implementation for the giraffe element of the zoo model.
 */

public final class Giraffe extends ModelElementForXml implements IGiraffe
{
    /**
     * Maps each property to its child XML path for getXmlNode; a property missing from this map
     * has no node and yields null there.
     */
    private static final Map<ModelProperty,XmlPath> MAP_PROP_TO_XML_PATH
        = new HashMap<ModelProperty,XmlPath>();
    
    /**
     * Declared before the paths because static fields initialize in textual order; if it were
     * moved below them, the XmlPath constructors would receive null.
     */
    private static final StandardXmlNamespaceResolver NAMESPACE_RESOLVER
        = new StandardXmlNamespaceResolver( TYPE );
    
    private static final XmlPath PATH_NAME
        = new XmlPath( "name", NAMESPACE_RESOLVER );
    
    private static final XmlPath PATH_SPOT_COUNT
        = new XmlPath( "spot-count", NAMESPACE_RESOLVER );
    
    /**
     * Runs once at class load, after the path constants above already exist.
     */
    static
    {
        MAP_PROP_TO_XML_PATH.put( PROP_NAME, PATH_NAME );
        MAP_PROP_TO_XML_PATH.put( PROP_SPOT_COUNT, PATH_SPOT_COUNT );
    }
    
    /**
     * Cached values; null means not yet loaded, and refreshProperty skips an unforced refresh
     * while the cache is null, so an unread property never fires change events.
     */
    private Value<String> name = null;
    private Value<Integer> spotCount = null;
    
    public Giraffe( final IModelParticle parent, final 
            ModelProperty parentProperty, final XmlElement element )
    {
        // The element's DOM node is registered with the model store so the store can map that node
        // back to this element; the cast means the model's store must be a ModelStoreForXml.
        super( TYPE, parent, parentProperty, element );
        
        ( (ModelStoreForXml) getModel().getModelStore() ).registerModelElement
        ( element.getDomNode(), this );
    }
    
    public Value<String> getName()
    {
        synchronized( this.model )
        {
            // Lazy load: the first call forces a read from XML, and later calls return the cached
            // instance until a refresh replaces it.
            if( this.name == null )
            {
                refresh( PROP_NAME, true );
            }
            
            return this.name;
        }
    }
    
    public void setName( String value )
    {
        synchronized( this.model )
        {
            // An empty string is treated as null, so clearing a field in an editor removes the
            // text rather than storing "".
            if( value != null && value.equals( "" ) )
            {
                value = null;
            }
            
            value = PROP_NAME.decodeKeywords( value );
            
            // A forced refresh guarantees this.name is non-null before getText is called on it,
            // and that it reflects the current XML.
            refresh( PROP_NAME, true );
            
            // The document is touched only when the text differs; for example, with "Rex" stored,
            // setName("Rex") skips validateEdit, writes nothing and fires no event.
            if( !equal( this.name.getText( false ), value ) )
            {
                validateEdit();
                getXmlElement( true ).setChildNodeText
                ( PATH_NAME, value, true );
                // An unforced refresh rebuilds the cache from the XML just written and notifies
                // listeners, because the cached value differs from the new one.
                refresh( PROP_NAME, false );
            }
        }
    }
    
    public Value<Integer> getSpotCount()
    {
        synchronized( this.model )
        {
            if( this.spotCount == null )
            {
                refresh( PROP_SPOT_COUNT, true );
            }
            
            return this.spotCount;
        }
    }
    
    public void setSpotCount( String value )
    {
        synchronized( this.model )
        {
            if( value != null && value.equals( "" ) )
            {
                value = null;
            }
            
            value = PROP_SPOT_COUNT.decodeKeywords( value );
            
            refresh( PROP_SPOT_COUNT, true );
            
            if( !equal( this.spotCount.getText( false ), value ) )
            {
                validateEdit();
                getXmlElement( true ).setChildNodeText
                ( PATH_SPOT_COUNT, value, true );
                refresh( PROP_SPOT_COUNT, false );
            }
        }
    }
    
    /**
     * A typed overload: null clears the value, and any other number is encoded to text by the
     * serialization service and passed to the string setter, so both overloads share one write
     * path.
     */
    public void setSpotCount( final Integer value )
    {
        setSpotCount
        ( 
            value == null ? null 
            : service( ValueSerializationService.class ).encode
              ( 
                PROP_SPOT_COUNT, value 
              )
        );
    }
    
    @Override
    protected void refreshProperty( ModelProperty property, final 
            boolean forced )
    {
        synchronized( this.model )
        {
            // The property is refined for this element before the identity checks, so those checks
            // compare against the refined form.
            property = property.refine( this );
            
            if( property == PROP_NAME )
            {
                // The value is rebuilt only if it was already loaded or the caller forces it; an
                // unloaded property stays unloaded.
                if( this.name != null || forced )
                {
                    final Value<String> oldValue = this.name;
                    
                    final XmlElement element = getXmlElement( false );
                    // A missing XML element reads as null text, so the value is built as unset
                    // rather than failing.
                    String val 
                        = ( element == null ? null 
                            : element.getChildNodeText
                              ( PATH_NAME, false ) );
                    this.name = new Value<String>
                    ( this, PROP_NAME, PROP_NAME.encodeKeywords( val ) );
                    this.name.init();
                    
                    final boolean propertyEnabledStatusChanged = 
                        refreshPropertyEnabledStatus( PROP_NAME );
                    
                    // On the first load there is no old value and no notification, so the lazy
                    // load in a getter fires no event.
                    if( oldValue != null )
                    {
                        if( this.name.equals( oldValue ) )
                        {
                            // The old instance is kept when the content is equal, so the identity
                            // test below is true only for a real change or a change in enabled
                            // status.
                            this.name = oldValue;
                        }
                        
                        if( this.name != oldValue || propertyEnabledStatusChanged )
                        {
                            notifyPropertyChangeListeners( PROP_NAME );
                        }
                    }
                }
            }
            else if( property == PROP_SPOT_COUNT )
            {
                if( this.spotCount != null || forced )
                {
                    final Value<Integer> oldValue = this.spotCount;
                    
                    final XmlElement element = getXmlElement( false );
                    String val 
                        = ( element == null ? null 
                            : element.getChildNodeText
                              ( PATH_SPOT_COUNT, false ) );
                    this.spotCount = new Value<Integer>
                    ( this, PROP_SPOT_COUNT, PROP_SPOT_COUNT.encodeKeywords( val ) );
                    this.spotCount.init();
                    
                    final boolean propertyEnabledStatusChanged = 
                        refreshPropertyEnabledStatus( PROP_SPOT_COUNT );
                    
                    if( oldValue != null )
                    {
                        if( this.spotCount.equals( oldValue ) )
                        {
                            this.spotCount = oldValue;
                        }
                        
                        if( this.spotCount != oldValue || propertyEnabledStatusChanged )
                        {
                            notifyPropertyChangeListeners( PROP_SPOT_COUNT );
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
            // The XML element is removed under the model lock, and validateEdit runs first only
            // when there is an element to remove.
            final XmlElement element = getXmlElement( false );
            
            if( element != null )
            {
                validateEdit();
                element.remove();
            }
        }
        
        // The parent is told after the lock is released: a list parent handles the removal event,
        // and any other parent is cast to IModelElement and refreshes the property that holds this
        // element.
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
            // The property is refined before the map lookup, since the map is keyed by this
            // class's own property constants.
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
            
            // Returned when there is no XML element yet, or when the property has no mapped path.
            return null;
        }
    }
}
