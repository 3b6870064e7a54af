/*
 * A model element that holds four lists of extension definitions: functions, model element
 * services, model property services and value serialization services. Each list is loaded the
 * first time it is needed. Each getter locks root() and, while its list is still null, calls
 * refresh with notify true, and refreshProperty then creates the list and binds it to the
 * resource. Later refreshes reload a list that already exists. They broadcast a content event
 * themselves only when the list's own refresh returns false but enablement changed. read sends
 * each refined property to its getter, and disposeProperties disposes the elements of the lists
 * already built.
 */
package org.eclipse.sapphire.modeling.extensibility.internal;

import java.util.Arrays;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.IModelParticle;
import org.eclipse.sapphire.modeling.ModelElement;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.ModelProperty;
import org.eclipse.sapphire.modeling.PropertyContentEvent;
import org.eclipse.sapphire.modeling.Resource;
import org.eclipse.sapphire.modeling.extensibility.IFunctionDef;
import org.eclipse.sapphire.modeling.extensibility.IModelElementServiceDef;
import org.eclipse.sapphire.modeling.extensibility.IModelPropertyServiceDef;
import org.eclipse.sapphire.modeling.extensibility.ISapphireModelingExtensionDef;
import org.eclipse.sapphire.modeling.extensibility.IValueSerializationServiceDef;

public final class SapphireModelingExtensionDef extends ModelElement implements ISapphireModelingExtensionDef
{
    /**
     * Each list stays null until it is first requested, because refreshProperty creates it only
     * when notify is true. So null here means the list was never loaded, not that it is empty.
     */
    private ModelElementList<IFunctionDef> functions;
    private ModelElementList<IModelElementServiceDef> modelElementServices;
    private ModelElementList<IModelPropertyServiceDef> modelPropertyServices;
    private ModelElementList<IValueSerializationServiceDef> valueSerializationServices;
    
    /**
     * Used for an element nested under a parent through parentProperty; the resource supplies the
     * bindings each list is initialised from.
     */
    public SapphireModelingExtensionDef( final IModelParticle parent,
                                         final ModelProperty parentProperty,
                                         final Resource resource )
    {
        super( TYPE, parent, parentProperty, resource );
    }
    
    /**
     * Builds an element with no parent and no parent property, such as the root of its own tree.
     */
    public SapphireModelingExtensionDef( final Resource resource )
    {
        super( TYPE, null, null, resource );
    }
    
    public ModelElementList<IFunctionDef> getFunctions()
    {
        // Locking on root() makes this check and the creation done in refreshProperty one step
        // against other threads that lock the same root, so two callers cannot each build a list.
        synchronized( root() )
        {
            if( this.functions == null )
            {
                // notify must be true here, because refreshProperty leaves a null list untouched
                // when notify is false and this getter would then return null.
                refresh( PROP_FUNCTIONS, true );
            }
            
            return this.functions;
        }
    }

    public ModelElementList<IModelElementServiceDef> getModelElementServices()
    {
        synchronized( root() )
        {
            if( this.modelElementServices == null )
            {
                refresh( PROP_MODEL_ELEMENT_SERVICES, true );
            }
            
            return this.modelElementServices;
        }
    }

    public ModelElementList<IModelPropertyServiceDef> getModelPropertyServices()
    {
        synchronized( root() )
        {
            if( this.modelPropertyServices == null )
            {
                refresh( PROP_MODEL_PROPERTY_SERVICES, true );
            }
            
            return this.modelPropertyServices;
        }
    }

    public ModelElementList<IValueSerializationServiceDef> getValueSerializationServices()
    {
        synchronized( root() )
        {
            if( this.valueSerializationServices == null )
            {
                refresh( PROP_VALUE_SERIALIZATION_SERVICES, true );
            }
            
            return this.valueSerializationServices;
        }
    }

    /**
     * Disposes the items of the lists that were loaded. A list never read is still null and has
     * none.
     */
    @Override
    protected void disposeProperties()
    {
        // Arrays.asList accepts the null fields, and the null check below skips them.
        for( ModelElementList<?> list : Arrays.asList( this.functions, this.modelElementServices, this.modelPropertyServices, this.valueSerializationServices ) )
        {
            if( list != null )
            {
                for( IModelElement element : list )
                {
                    element.dispose();
                }
            }
        }
    }

    protected void refreshProperty( ModelProperty property,
                                    boolean notify )
    {
        synchronized( root() )
        {
            // The branches below compare with ==, so the property is first refined for this
            // element; an unrefined property would match none of them and nothing would be
            // refreshed.
            property = property.refine( this );
            
            if( property == PROP_FUNCTIONS )
            {
                if( this.functions == null )
                {
                    // With notify false and a list never loaded, nothing happens; there is no
                    // earlier content to update or announce.
                    if( notify )
                    {
                        this.functions = new ModelElementList<IFunctionDef>( this, PROP_FUNCTIONS );
                        this.functions.init( resource().binding( PROP_FUNCTIONS ) );
                        // Enablement is brought up to date when the list is created, but the
                        // result of changed() is ignored, so the first load broadcasts no event
                        // from here.
                        refreshPropertyEnablement( PROP_FUNCTIONS ).changed();
                    }
                }
                else
                {
                    // Enablement is refreshed before the list so that both flags are known. If the
                    // list's refresh returns true, no second event is sent. If it returns false
                    // and enablement changed, one event is sent here. Example: items unchanged
                    // (false) and enablement flipped (true) give exactly one broadcast.
                    final boolean propEnabledStatusChanged = refreshPropertyEnablement( PROP_FUNCTIONS ).changed();
                    final boolean notified = this.functions.refresh();
                    
                    if( ! notified && propEnabledStatusChanged )
                    {
                        broadcast( new PropertyContentEvent( this, PROP_FUNCTIONS ) );
                    }
                }
            }
            else if( property == PROP_MODEL_ELEMENT_SERVICES )
            {
                // This branch and the two after it repeat the functions pattern, each for its own
                // field and property.
                if( this.modelElementServices == null )
                {
                    if( notify )
                    {
                        this.modelElementServices = new ModelElementList<IModelElementServiceDef>( this, PROP_MODEL_ELEMENT_SERVICES );
                        this.modelElementServices.init( resource().binding( PROP_MODEL_ELEMENT_SERVICES ) );
                        refreshPropertyEnablement( PROP_MODEL_ELEMENT_SERVICES ).changed();
                    }
                }
                else
                {
                    final boolean propEnabledStatusChanged = refreshPropertyEnablement( PROP_MODEL_ELEMENT_SERVICES ).changed();
                    final boolean notified = this.modelElementServices.refresh();
                    
                    if( ! notified && propEnabledStatusChanged )
                    {
                        broadcast( new PropertyContentEvent( this, PROP_MODEL_ELEMENT_SERVICES ) );
                    }
                }
            }
            else if( property == PROP_MODEL_PROPERTY_SERVICES )
            {
                if( this.modelPropertyServices == null )
                {
                    if( notify )
                    {
                        this.modelPropertyServices = new ModelElementList<IModelPropertyServiceDef>( this, PROP_MODEL_PROPERTY_SERVICES );
                        this.modelPropertyServices.init( resource().binding( PROP_MODEL_PROPERTY_SERVICES ) );
                        refreshPropertyEnablement( PROP_MODEL_PROPERTY_SERVICES ).changed();
                    }
                }
                else
                {
                    final boolean propEnabledStatusChanged = refreshPropertyEnablement( PROP_MODEL_PROPERTY_SERVICES ).changed();
                    final boolean notified = this.modelPropertyServices.refresh();
                    
                    if( ! notified && propEnabledStatusChanged )
                    {
                        broadcast( new PropertyContentEvent( this, PROP_MODEL_PROPERTY_SERVICES ) );
                    }
                }
            }
            else if( property == PROP_VALUE_SERIALIZATION_SERVICES )
            {
                if( this.valueSerializationServices == null )
                {
                    if( notify )
                    {
                        this.valueSerializationServices = new ModelElementList<IValueSerializationServiceDef>( this, PROP_VALUE_SERIALIZATION_SERVICES );
                        this.valueSerializationServices.init( resource().binding( PROP_VALUE_SERIALIZATION_SERVICES ) );
                        refreshPropertyEnablement( PROP_VALUE_SERIALIZATION_SERVICES ).changed();
                    }
                }
                else
                {
                    final boolean propEnabledStatusChanged = refreshPropertyEnablement( PROP_VALUE_SERIALIZATION_SERVICES ).changed();
                    final boolean notified = this.valueSerializationServices.refresh();
                    
                    if( ! notified && propEnabledStatusChanged )
                    {
                        broadcast( new PropertyContentEvent( this, PROP_VALUE_SERIALIZATION_SERVICES ) );
                    }
                }
            }
        }
    }

    @Override
    public Object read( ModelProperty property )
    {
        property = property.refine( this );
        
        // Reading any of the four lists goes through its getter, so a read also triggers the lazy
        // load.
        if( property == PROP_FUNCTIONS )
        {
            return getFunctions();
        }
        else if( property == PROP_MODEL_ELEMENT_SERVICES )
        {
            return getModelElementServices();
        }
        else if( property == PROP_MODEL_PROPERTY_SERVICES )
        {
            return getModelPropertyServices();
        }
        else if( property == PROP_VALUE_SERIALIZATION_SERVICES )
        {
            return getValueSerializationServices();
        }

        // Properties not listed here fall through to ModelElement.
        return super.read( property );
    }

}
