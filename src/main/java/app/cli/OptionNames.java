package app.cli;

final class OptionNames
{
	/**
	 * Strips the leading '-' characters, so "-j", "--j" and "j" name the same option.
	 */
	static String normalize( String opt )
	{
		while ( opt.startsWith( "-" ) )
		{
			opt = opt.substring( 1 );
		}
		return opt;
	}
}
