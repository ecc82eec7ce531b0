/*
 * A final UsageException subclass that hands its message to the parent.
 */
package app.cli;

public final class MissingArgumentException extends UsageException
{
	public MissingArgumentException( String message )
	{
		super( message );
	}
}
