/*
 * A final UsageException subclass that passes its message straight upward.
 */
package app.cli;

public final class UnrecognizedOptionException extends UsageException
{
	public UnrecognizedOptionException( String message )
	{
		super( message );
	}
}
