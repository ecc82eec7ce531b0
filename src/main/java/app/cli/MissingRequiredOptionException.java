/*
 * A final UsageException subclass carrying nothing beyond its message.
 */
package app.cli;

public final class MissingRequiredOptionException extends UsageException
{
	public MissingRequiredOptionException( String message )
	{
		super( message );
	}
}
