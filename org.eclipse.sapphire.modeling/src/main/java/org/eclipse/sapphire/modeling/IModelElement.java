package org.eclipse.sapphire.modeling;

import java.util.function.Consumer;

/**
 * A model element: an instance of a model element type, backed by a resource.
 */
public interface IModelElement extends IModelParticle
{
    ModelElementType type();

    ModelProperty property( String name );

    boolean enabled( ModelProperty property );

    <T> T read( ModelProperty property );

    void write( ValueProperty property, Object value );

    void write( TransientProperty property, Object value );

    void attach( Consumer<PropertyEvent> listener );

    void dispose();

    boolean isDisposed();
}
