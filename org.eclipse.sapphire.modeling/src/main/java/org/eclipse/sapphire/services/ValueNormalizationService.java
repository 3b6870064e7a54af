package org.eclipse.sapphire.services;

/**
 * Normalizes value text: surrounding white space is trimmed, and blank text becomes null.
 */
public class ValueNormalizationService
{
    public String normalize( final String text )
    {
        if( text == null )
        {
            return null;
        }

        final String trimmed = text.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }
}
