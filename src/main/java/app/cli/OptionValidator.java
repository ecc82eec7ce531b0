package app.cli;

/**
 * Validates Options.
 */
public final class OptionValidator
{
	/**
	 * Null is accepted. An empty string passes because the loop has no characters to check.
	 */
	static void validateOpt( String opt )
	{
		if ( opt == null )
		{
			return;
		}

		// check that opt is a single character
		if ( opt.length() == 1 )
		{
			// a single character may also be ' ', '?' or '@'
			char ch = opt.charAt( 0 );
			// One character may be a Java identifier part or ' ', '?' or '@'.
			if ( !( Character.isJavaIdentifierPart( ch ) || ch == ' ' || ch == '?' || ch == '@' ) )
			{
				throw new IllegalArgumentException( "illegal option value '" + ch + "'" );
			}
		}
		// handle the case of multiple characters
		else
		{
			char[] chars = opt.toCharArray();

			for ( int i = 0; i < chars.length; i++ )
			{
				// Longer names allow identifier parts only, so "a-b" is rejected.
				if ( !Character.isJavaIdentifierPart( chars[i] ) )
				{
					throw new IllegalArgumentException( "opt contains illegal character value '" + chars[i] + "'" );
				}
			}
		}

	}

}
