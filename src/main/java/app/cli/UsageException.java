package app.cli;

/**
 * The command line does not fit the tool's options; the usage is shown.
 */
public class UsageException extends Exception
{
	public UsageException( String message )
	{
		super( message );
	}
}
