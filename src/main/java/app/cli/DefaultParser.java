package app.cli;

/**
 * Parser that takes the arguments as they are given.
 */
public final class DefaultParser extends CommandLineParser
{
	protected final String[] flatten( Options options, String[] arguments, boolean stopAtNonOption )
	{
		return arguments;
	}
}
