/*
 * Declares the model of a bug report: text values for customer id, details and title, a list of
 * hardware items, and two typed values, product stage and product version, each with a text setter
 * and a typed setter.
 */
package org.eclipse.sapphire.samples.ezbug;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ListProperty;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;

/**
 * A bug report: who files it, what happened, and on which product and hardware.
 */
public interface IBugReport extends IModelElement
{
    /**
     * Must stay above the properties that are built with it.
     */
    ModelElementType TYPE = new ModelElementType( IBugReport.class );

    ValueProperty PROP_CUSTOMER_ID = new ValueProperty( TYPE, "CustomerId" );

    Value<String> getCustomerId();

    void setCustomerId( String value );

    ValueProperty PROP_DETAILS = new ValueProperty( TYPE, "Details" );

    Value<String> getDetails();

    void setDetails( String value );

    ListProperty PROP_HARDWARE = new ListProperty( TYPE, "Hardware", IHardwareItem.TYPE );

    ModelElementList<IHardwareItem> getHardware();

    /**
     * Decoded by ValueSerializationMasterService: if ProductStage is an enum the text must be a
     * constant's exact name, otherwise the class needs a public String constructor; text that fits
     * neither leaves content null with an error validation.
     */
    ValueProperty PROP_PRODUCT_STAGE = new ValueProperty( TYPE, "ProductStage", ProductStage.class );

    Value<ProductStage> getProductStage();

    void setProductStage( String value );

    void setProductStage( ProductStage value );

    /**
     * Decoded by the same rules as ProductStage: by constant name for an enum, else through a
     * String constructor.
     */
    ValueProperty PROP_PRODUCT_VERSION = new ValueProperty( TYPE, "ProductVersion", ProductVersion.class );

    Value<ProductVersion> getProductVersion();

    void setProductVersion( String value );

    void setProductVersion( ProductVersion value );

    ValueProperty PROP_TITLE = new ValueProperty( TYPE, "Title" );

    Value<String> getTitle();

    void setTitle( String value );
}
