/*
 * A final UsageException subclass that only passes its message upward.
 */
package app.cli;

public final class AlreadySelectedException extends UsageException
{
	public AlreadySelectedException( String message )
	{
		super( message );
	}
}
