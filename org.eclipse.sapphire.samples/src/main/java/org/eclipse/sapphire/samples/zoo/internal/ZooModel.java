/*
 * Binds the root zoo element of an XML document to typed properties: address, animals, employees,
 * name, financial info, stats and structures. Each getter locks the shared model object and, while
 * its cached field is still empty, calls refresh for that property, so that refreshProperty builds
 * or updates the cached wrapper from the current XML. Listeners are notified only when a wrapper
 * is replaced or a property's enabled status changes. Static XmlPath constants tie four of the
 * properties to named child elements; they are used for reading, for writing and by getXmlNode.
 * Animals and employees use inline list controllers that create, wrap and tidy up child elements
 * under a container element, structures uses its own controller class, and financial info and
 * stats are objects created once and kept.
 */
package org.eclipse.sapphire.samples.zoo.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.ModelElementListController;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.ModelProperty;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.annotations.ListPropertyCustomBinding;
import org.eclipse.sapphire.modeling.xml.ModelElementListControllerForXml;
import org.eclipse.sapphire.modeling.xml.ModelForXml;
import org.eclipse.sapphire.modeling.xml.ModelStoreForXml;
import org.eclipse.sapphire.modeling.xml.RootElementController;
import org.eclipse.sapphire.modeling.xml.StandardRootElementController;
import org.eclipse.sapphire.modeling.xml.StandardXmlNamespaceResolver;
import org.eclipse.sapphire.modeling.xml.XmlElement;
import org.eclipse.sapphire.modeling.xml.XmlNode;
import org.eclipse.sapphire.modeling.xml.XmlPath;
import org.eclipse.sapphire.samples.zoo.IAddress;
import org.eclipse.sapphire.samples.zoo.IAnimal;
import org.eclipse.sapphire.samples.zoo.IEmployee;
import org.eclipse.sapphire.samples.zoo.IFinancialInfo;
import org.eclipse.sapphire.samples.zoo.IGiraffe;
import org.eclipse.sapphire.samples.zoo.ILion;
import org.eclipse.sapphire.samples.zoo.IStats;
import org.eclipse.sapphire.samples.zoo.IStructure;
import org.eclipse.sapphire.samples.zoo.IZooModel;

public final class ZooModel extends ModelForXml implements IZooModel
{
    /**
     * Lookup table used only by getXmlNode; it holds exactly the four properties filled in by the
     * static block, so any other property has no entry here.
     */
    private static final Map<ModelProperty,XmlPath> MAP_PROP_TO_XML_PATH = new HashMap<ModelProperty,XmlPath>();

    /**
     * Resolves the namespace of the path segments below against the root element type, so that
     * each XmlPath is interpreted in the zoo document's namespace.
     */
    private static final StandardXmlNamespaceResolver NAMESPACE_RESOLVER = new StandardXmlNamespaceResolver( TYPE );

    private static final XmlPath PATH_ADDRESS;
    private static final XmlPath PATH_ANIMALS;
    private static final XmlPath PATH_EMPLOYEES;
    private static final XmlPath PATH_NAME;
    
    /**
     * Runs once when the class loads, after NAMESPACE_RESOLVER has been initialised by the field
     * declarations above, so every path is built with a resolver that already exists.
     */
    static
    {
        PATH_ADDRESS = new XmlPath( "address", NAMESPACE_RESOLVER );
        PATH_ANIMALS = new XmlPath( "animals", NAMESPACE_RESOLVER );
        PATH_EMPLOYEES = new XmlPath( "employees", NAMESPACE_RESOLVER );
        PATH_NAME = new XmlPath( "name", NAMESPACE_RESOLVER );
        
        MAP_PROP_TO_XML_PATH.put( PROP_ADDRESS, PATH_ADDRESS );
        MAP_PROP_TO_XML_PATH.put( PROP_ANIMALS, PATH_ANIMALS );
        MAP_PROP_TO_XML_PATH.put( PROP_EMPLOYEES, PATH_EMPLOYEES );
        MAP_PROP_TO_XML_PATH.put( PROP_NAME, PATH_NAME );
    }

    /**
     * Cached wrapper for the optional address child; null both before the first load and when the
     * XML has no address element, which is why addressCached is needed.
     */
    private IAddress address = null;
    /**
     * Records whether address has been loaded at least once, so a null address can be told apart
     * from one that was never read.
     */
    private boolean addressCached = false;
    /**
     * The XML element behind the current address wrapper, kept so a refresh can tell whether the
     * same element is still present and the wrapper can be reused.
     */
    private XmlElement addressElement = null;
    private ModelElementList<IAnimal> animals = null;
    private ModelElementList<IEmployee> employees = null;
    private IFinancialInfo financialInfo = null;
    private Value<String> name = null;
    private IStats stats = null;
    private ModelElementList<IStructure> structures = null;

    public ZooModel( final ModelStoreForXml modelStore )
    {
        // The root element type is passed up to the base class together with the store, and the
        // new instance is then registered with the store as its root element.
        super( TYPE, modelStore );
        ( (ModelStoreForXml) getModel().getModelStore() ).registerRootModelElement( this );
    }
    
    @Override
    protected RootElementController createRootElementController()
    {
        // Describes the document's root element: local name "zoo" under the sample namespace,
        // written with the prefix "z".
        return new StandardRootElementController( "http://www.eclipse.org/sapphire/samples/zoo", null, "z", "zoo" );
    }

    public IAddress getAddress()
    {
        return getAddress( false );
    }

    /**
     * With createIfNecessary false this only reads, and may return null when no address element
     * exists; with true it adds the element to the XML and wraps it.
     */
    public IAddress getAddress( final boolean createIfNecessary )
    {
        synchronized( this.model )
        {
            // The first call loads the address even if it turns out to be absent; later calls rely
            // on the cached value kept up to date by refreshProperty.
            if( ! this.addressCached )
            {
                refresh( PROP_ADDRESS, true );
            }

            if( this.address == null && createIfNecessary )
            {
                // validateEdit runs before the XML is touched, so the child element is added only
                // after that check.
                validateEdit();
                // Creates the root element and then the address child; the forced refresh that
                // follows wraps the new child and stores it in this.address.
                getXmlElement( true ).getChildNode( PATH_ADDRESS, true );
                refresh( PROP_ADDRESS, true );
            }
            
            return this.address;
        }
    }

    /**
     * Lazily builds the list on first access; the same list instance is returned afterwards and
     * refreshed in place.
     */
    public ModelElementList<IAnimal> getAnimals()
    {
        synchronized( this.model )
        {
            if( this.animals == null )
            {
                refresh( PROP_ANIMALS, true );
            }
            
            return this.animals;
        }
    }

    public ModelElementList<IEmployee> getEmployees()
    {
        synchronized( this.model )
        {
            if( this.employees == null )
            {
                refresh( PROP_EMPLOYEES, true );
            }
            
            return this.employees;
        }
    }

    /**
     * The financial info object does not depend on the XML read in this class; once created it
     * stays the same instance.
     */
    public IFinancialInfo getFinancialInfo()
    {
        synchronized( this.model )
        {
            if( this.financialInfo == null )
            {
                refresh( PROP_FINANCIAL_INFO, true );
            }
            
            return this.financialInfo;
        }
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
     * Setting an empty string or null both clear the name, because the empty string is turned into
     * null first.
     */
    public void setName( String value )
    {
        synchronized( this.model )
        {
            if( value != null && value.equals( "" ) )
            {
                value = null;
            }
            
            // Keyword text shown to the user is turned back into its stored form before comparing
            // it with the XML value.
            value = PROP_NAME.decodeKeywords( value );
            
            // A forced refresh guarantees this.name is non-null, so the getText call below cannot
            // fail on an unloaded value.
            refresh( PROP_NAME, true );
            
            // Nothing is written when the value is unchanged; for example setting "City Zoo" when
            // the XML already holds "City Zoo" leaves the document untouched.
            if( ! equal( this.name.getText( false ), value ) )
            {
                validateEdit();
                // Writes the text into the name child, creating the root element first if the
                // document has none yet.
                getXmlElement( true ).setChildNodeText( PATH_NAME, value, true );
                // A non-forced refresh is enough here because this.name already exists; it
                // re-reads the new text and notifies listeners.
                refresh( PROP_NAME, false );
            }
        }
    }

    /**
     * Like getFinancialInfo, this returns a single object created on first access.
     */
    public IStats getStats()
    {
        synchronized( this.model )
        {
            if( this.stats == null )
            {
                refresh( PROP_STATS, true );
            }
            
            return this.stats;
        }
    }

    public ModelElementList<IStructure> getStructures()
    {
        synchronized( this.model )
        {
            if( this.structures == null )
            {
                refresh( PROP_STRUCTURES, true );
            }
            
            return this.structures;
        }
    }

    /**
     * With force false only properties that are already loaded are updated, so an unread property
     * stays unloaded; with force true the cached wrapper is created if missing.
     */
    protected void refreshProperty( ModelProperty property, final boolean force )
    {
        synchronized( this.model )
        {
            // The property is refined for this element before the identity comparisons below, so a
            // refined variant still matches one of the branches.
            property = property.refine( this );
            
            if( property == PROP_ADDRESS )
            {
                // Without force, a never-loaded address stays unloaded; once addressCached is set,
                // every later refresh re-reads the XML.
                if( this.addressCached || force )
                {
                    this.addressCached = true;

                    IAddress element = null;
                    final XmlElement xml = getXmlElement( false );
                    // A missing root element is treated the same as a missing address child.
                    final XmlNode child = ( xml == null ? null: xml.getChildNode( PATH_ADDRESS, false ) );
                    
                    // Three cases follow: no child clears the wrapper, a different child gets a
                    // new Address wrapper, and the same child keeps the existing wrapper.
                    if( child == null )
                    {
                        this.addressElement = null;
                    }
                    else if( ! child.equals( this.addressElement ) )
                    {
                        this.addressElement = (XmlElement) child;
                        element = new Address( this, PROP_ADDRESS, this.addressElement );
                    }
                    else
                    {
                        element = this.address;
                    }

                    // The enabled status is refreshed in every case, so listeners also hear about
                    // a status change when the wrapper itself is kept.
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_ADDRESS );
                    
                    // A replaced wrapper is disposed before the new one takes its place; for
                    // example, removing the address element makes element null, so the old wrapper
                    // is disposed and listeners are told once.
                    if( this.address != element )
                    {
                        if( this.address != null )
                        {
                            this.address.dispose();
                        }
                        
                        this.address = element;
                        notifyPropertyChangeListeners( PROP_ADDRESS );
                    }
                    else if( propertyEnabledStatusChanged )
                    {
                        notifyPropertyChangeListeners( PROP_ADDRESS );
                    }
                }
            }
            else if( property == PROP_ANIMALS )
            {
                // The enabled status is computed before the list exists, so it is refreshed even
                // when the list is not created on this call.
                final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_ANIMALS );
                
                // The list and its controller are built only once; later calls only refresh the
                // existing list.
                if( this.animals == null && force )
                {
                    this.animals = new ModelElementList<IAnimal>( this, PROP_ANIMALS );
                    
                    // Maps each allowed animal type to the XML element name used when a new
                    // element of that type is added.
                    final Map<ModelElementType,String> typeToElementName = new HashMap<ModelElementType,String>();
                    typeToElementName.put( IGiraffe.TYPE, "giraffe" );
                    typeToElementName.put( ILion.TYPE, "lion" );
                    
                    // The controller is given the element names so it knows which children of the
                    // container belong to this list.
                    final ModelElementListControllerForXml<IAnimal> controller = new ModelElementListControllerForXml<IAnimal>( typeToElementName.values() )
                    {
                        @Override
                        protected IAnimal wrap( final XmlElement xml )
                        {
                            // Chooses the wrapper class from the element's local name; an element
                            // named anything other than giraffe or lion is rejected with an
                            // exception.
                            final String elementName = xml.getLocalName();
                            
                            if( elementName.equals( "giraffe" ) )
                            {
                                return new Giraffe( getList(), PROP_ANIMALS, xml );
                            }
                            else if( elementName.equals( "lion" ) )
                            {
                                return new Lion( getList(), PROP_ANIMALS, xml );
                            }
                            else
                            {
                                throw new IllegalArgumentException();
                            }
                        }
                        
                        @Override
                        public IAnimal createNewElement( final ModelElementType type )
                        {
                            // An element of a type missing from the map would give a null element
                            // name, so only IGiraffe and ILion types are expected here.
                            validateEdit();
                            final String elementName = typeToElementName.get( type );
                            return wrap( getParentXmlElement( true ).addChildElement( elementName ) );
                        }
                        
                        @Override
                        protected XmlElement getParentXmlElement( final boolean createIfNecessary )
                        {
                            // With createIfNecessary true this creates both the root element and
                            // the animals container; with false it returns null if either is
                            // missing.
                            XmlElement parent = ZooModel.this.getXmlElement( createIfNecessary );
                            
                            if( parent != null )
                            {
                                parent = (XmlElement) parent.getChildNode( PATH_ANIMALS, createIfNecessary );
                            }
                            
                            return parent;
                        }
                        
                        // After an animal is removed, an animals container left with no content is
                        // deleted so no empty container remains in the XML.
                        @Override
                        public void handleElementRemovedEvent()
                        {
                            final XmlElement base = ZooModel.this.getXmlElement( false );
                            
                            if( base != null )
                            {
                                final XmlElement parent = (XmlElement) base.getChildNode( PATH_ANIMALS, false );
                                
                                if( parent != null )
                                {
                                    if( parent.isEmpty() )
                                    {
                                        base.removeChildNode( PATH_ANIMALS );
                                    }
                                }
                            }
                        }
                    };
                    
                    // The list is initialised with this controller before any refresh runs on it.
                    controller.init( this, PROP_ANIMALS, this.animals, new String[ 0 ] );
                    this.animals.init( controller );
                }
                
                if( this.animals != null )
                {
                    // refresh reports whether it already notified listeners, which avoids sending
                    // a second notification for the same change.
                    final boolean notified = this.animals.refresh();
                    
                    if( ! notified && propertyEnabledStatusChanged )
                    {
                        notifyPropertyChangeListeners( PROP_ANIMALS );
                    }
                }
            }
            else if( property == PROP_EMPLOYEES )
            {
                final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_EMPLOYEES );
                
                // Built the same way as the animals list, but with a single element type, so every
                // child is wrapped as an Employee.
                if( this.employees == null && force )
                {
                    this.employees = new ModelElementList<IEmployee>( this, PROP_EMPLOYEES );
                    
                    // Holds the single employee type; createNewElement looks up the element name
                    // here.
                    final Map<ModelElementType,String> typeToElementName
                        = Collections.singletonMap( IEmployee.TYPE, "employee" );
                    
                    final ModelElementListControllerForXml<IEmployee> controller = new ModelElementListControllerForXml<IEmployee>( typeToElementName.values() )
                    {
                        @Override
                        protected IEmployee wrap( final XmlElement xml )
                        {
                            return new Employee( getList(), PROP_EMPLOYEES, xml );
                        }
                        
                        @Override
                        public IEmployee createNewElement( final ModelElementType type )
                        {
                            validateEdit();
                            final String elementName = typeToElementName.get( type );
                            return wrap( getParentXmlElement( true ).addChildElement( elementName ) );
                        }
                        
                        @Override
                        protected XmlElement getParentXmlElement( final boolean createIfNecessary )
                        {
                            XmlElement parent = ZooModel.this.getXmlElement( createIfNecessary );
                            
                            if( parent != null )
                            {
                                parent = (XmlElement) parent.getChildNode( PATH_EMPLOYEES, createIfNecessary );
                            }
                            
                            return parent;
                        }
                        
                        // An employees container left with no content is deleted after a removal,
                        // as for animals.
                        @Override
                        public void handleElementRemovedEvent()
                        {
                            final XmlElement base = ZooModel.this.getXmlElement( false );
                            
                            if( base != null )
                            {
                                final XmlElement parent = (XmlElement) base.getChildNode( PATH_EMPLOYEES, false );
                                
                                if( parent != null )
                                {
                                    if( parent.isEmpty() )
                                    {
                                        base.removeChildNode( PATH_EMPLOYEES );
                                    }
                                }
                            }
                        }
                    };
                    
                    controller.init( this, PROP_EMPLOYEES, this.employees, new String[ 0 ] );
                    this.employees.init( controller );
                }
                
                if( this.employees != null )
                {
                    // A separate notification is sent only when the list itself did not notify but
                    // the enabled status changed.
                    final boolean notified = this.employees.refresh();
                    
                    if( ! notified && propertyEnabledStatusChanged )
                    {
                        notifyPropertyChangeListeners( PROP_EMPLOYEES );
                    }
                }
            }
            else if( property == PROP_FINANCIAL_INFO )
            {
                // The object is created on a forced refresh and never replaced afterwards; only
                // its enabled status is checked each time.
                if( this.financialInfo == null && force )
                {
                    this.financialInfo = new FinancialInfo( this, PROP_FINANCIAL_INFO );
                }
                
                final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_FINANCIAL_INFO );
                
                if( propertyEnabledStatusChanged )
                {
                    notifyPropertyChangeListeners( PROP_FINANCIAL_INFO );
                }
            }
            else if( property == PROP_NAME )
            {
                // Without force, an unloaded name stays unloaded; otherwise a new Value is always
                // built from the current XML text.
                if( this.name != null || force )
                {
                    final Value<String> oldValue = this.name;
                    final XmlElement xml = getXmlElement( false );
                    // A missing root element or a missing name child both give null text.
                    final String val = ( xml == null ? null : xml.getChildNodeText( PATH_NAME, false ) );
                    // Stored text is encoded into keyword form, the reverse of the decoding done
                    // in setName.
                    this.name = new Value<String>( this, PROP_NAME, PROP_NAME.encodeKeywords( val ) );
                    this.name.init();
                    
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_NAME );
                    
                    if( oldValue != null )
                    {
                        // Now that the new Value has been fully initialized, replace the reference with the 
                        // old value if it matches. This lets the same instance be used unless it really 
                        // changed. Note that the Value has NOT been disposed in this case.
                        
                        if( this.name.equals( oldValue ) )
                        {
                            this.name = oldValue;
                        }
                        
                        // No notification is sent when the old instance is kept and the enabled
                        // status did not change; for example, a refresh after an unrelated edit
                        // leaves listeners unaware.
                        if( this.name != oldValue || propertyEnabledStatusChanged )
                        {
                            notifyPropertyChangeListeners( PROP_NAME );
                        }
                    }
                }
            }
            else if( property == PROP_STATS )
            {
                // Handled like financial info: one instance, with only enabled-status
                // notifications.
                if( this.stats == null && force )
                {
                    this.stats = new Stats( this, PROP_STATS );
                }
                
                final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_STATS );
                
                if( propertyEnabledStatusChanged )
                {
                    notifyPropertyChangeListeners( PROP_STATS );
                }
            }
            else if( property == PROP_STRUCTURES )
            {
                final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( PROP_STRUCTURES );
                
                // Uses a dedicated controller class whose settings come from the parameters of the
                // property's ListPropertyCustomBinding annotation.
                if( this.structures == null && force )
                {
                    this.structures = new ModelElementList<IStructure>( this, PROP_STRUCTURES );
                    
                    final ModelElementListController<IStructure> controller = new StructuresModelElementListController();
                    // If the property lacked that annotation, getAnnotation would return null and
                    // this line would throw.
                    controller.init( this, PROP_STRUCTURES, this.structures, PROP_STRUCTURES.getAnnotation( ListPropertyCustomBinding.class ).params() );
                    this.structures.init( controller );
                }
                
                if( this.structures != null )
                {
                    final boolean notified = this.structures.refresh();
                    
                    if( ! notified && propertyEnabledStatusChanged )
                    {
                        notifyPropertyChangeListeners( PROP_STRUCTURES );
                    }
                }
            }
        }
    }

    /**
     * Returns the XML node behind a property, or null when the root element is missing, the child
     * does not exist, or the property has no entry in MAP_PROP_TO_XML_PATH; financial info, stats
     * and structures therefore always give null.
     */
    @Override
    public XmlNode getXmlNode( ModelProperty property )
    {
        synchronized( this.model )
        {
            property = property.refine( this );

            final XmlElement el = getXmlElement( false );
            
            if( el != null )
            {
                final XmlPath path = MAP_PROP_TO_XML_PATH.get( property );
                
                if( path != null )
                {
                    // The node is only looked up, never created, so calling this does not change
                    // the document.
                    return el.getChildNode( path, false );
                }
            }
            
            return null;
        }
    }

}
