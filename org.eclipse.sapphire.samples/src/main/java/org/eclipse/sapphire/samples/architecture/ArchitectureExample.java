package org.eclipse.sapphire.samples.architecture;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.sapphire.modeling.Resource;

/**
 * Opens (or creates) the architecture file named on the command line, adds a component that
 * depends on the component before it, sets a few values, saves, and prints the file.
 */
public final class ArchitectureExample
{
    public static void main( final String[] args ) throws IOException
    {
        if( args.length != 1 )
        {
            System.err.println( "usage: ArchitectureExample FILE" );
            System.exit( 2 );
        }

        final File file = new File( args[ 0 ] );
        final IArchitecture architecture = IArchitecture.TYPE.instantiate( new Resource( file ) );

        architecture.setDescription( "Example architecture" );
        architecture.setDetailLevel( 3 );
        architecture.setShowGrid( true );

        final int count = architecture.getComponents().size();
        final IComponent component = architecture.getComponents().addNewElement();
        component.setName( "Component" + ( count + 1 ) );
        component.setProvider( "Example" );
        component.getPosition();

        if( count > 0 )
        {
            final IComponentDependency dependency = component.getDependencies().addNewElement();
            dependency.setName( architecture.getComponents().get( count - 1 ).getName().getText() );
            dependency.setDescription( "uses" );
        }

        architecture.resource().save();
        System.out.print( new String( Files.readAllBytes( file.toPath() ), "UTF-8" ) );
    }
}
