package org.eclipse.sapphire.ui;

import java.util.Collections;
import java.util.List;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ModelProperty;

/**
 * A condition over a part's model element. Its state is evaluated when it starts, and again on
 * each event of the properties that getDependencies() names.
 */
public abstract class SapphireModelCondition
{
    private ISapphirePart part;
    private boolean state;

    public final void init( final ISapphirePart part, final String parameter )
    {
        initCondition( part, parameter );
    }

    /**
     * Loads the named properties, so that they broadcast their events, and listens to them.
     */
    protected void initCondition( final ISapphirePart part, final String parameter )
    {
        this.part = part;

        final IModelElement element = part.getModelElement();
        final List<String> dependencies = getDependencies();

        element.attach( event ->
        {
            if( dependencies.contains( event.property().name() ) )
            {
                this.state = evaluate();
            }
        } );

        for( String name : dependencies )
        {
            final ModelProperty property = element.property( name );

            if( property != null )
            {
                element.read( property );
            }
        }

        this.state = evaluate();
    }

    public ISapphirePart getPart()
    {
        return this.part;
    }

    public List<String> getDependencies()
    {
        return Collections.emptyList();
    }

    protected abstract boolean evaluate();

    public boolean getConditionState()
    {
        return this.state;
    }
}
