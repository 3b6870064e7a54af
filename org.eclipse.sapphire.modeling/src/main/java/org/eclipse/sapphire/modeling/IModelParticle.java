package org.eclipse.sapphire.modeling;

/**
 * A part of a model tree: an element, or anything else that holds a place in the tree.
 */
public interface IModelParticle
{
    IModelParticle parent();

    IModelParticle root();

    Resource resource();
}
