/*
 * Represents the result of a validation or an operation as a severity plus an optional message;
 * callers test ok() and read message(), and Value keeps one as its validation result.
 */
package org.eclipse.sapphire.modeling;

import java.util.Objects;

/**
 * The outcome of a validation or an operation: ok, or an error with its reason.
 */
public final class Status
{
    public enum Severity
    {
        OK,
        ERROR
    }

    /**
     * One shared instance serves every ok result, so createOkStatus() never allocates and an ok
     * status always has a null message.
     */
    private static final Status OK = new Status( Severity.OK, null );

    private final Severity severity;
    private final String message;

    private Status( final Severity severity, final String message )
    {
        this.severity = severity;
        this.message = message;
    }

    public static Status createOkStatus()
    {
        return OK;
    }

    public static Status createErrorStatus( final String message )
    {
        return new Status( Severity.ERROR, message );
    }

    public String message()
    {
        return this.message;
    }

    public boolean ok()
    {
        return this.severity == Severity.OK;
    }

    @Override
    public boolean equals( final Object obj )
    {
        // Statuses are equal when severity and message match, so two separately made errors with
        // the same text compare equal, which lets Value.equals compare validations by content.
        return obj instanceof Status && ( (Status) obj ).severity == this.severity && Objects.equals( ( (Status) obj ).message, this.message );
    }

    @Override
    public int hashCode()
    {
        return Objects.hash( this.severity, this.message );
    }

    @Override
    public String toString()
    {
        // An ok status prints as "OK"; an error made with message "bad" prints as "ERROR: bad",
        // and one with a null message as just "ERROR".
        return this.message == null ? this.severity.name() : this.severity.name() + ": " + this.message;
    }
}
