package app.cli;

import java.util.ArrayList;
import java.util.List;

/**
 * One option of a command line: its key, whether it takes a value, its description and the values
 * given to it.
 */
public final class Option
{
	private final String key;
	private final boolean hasArg;
	private final String description;
	private List values = new ArrayList();

	public Option( String key, boolean hasArg, String description )
	{
		OptionValidator.validateOpt( key );
		this.key = key;
		this.hasArg = hasArg;
		this.description = description;
	}

	public final String getKey()
	{
		return key;
	}

	public final String getOpt()
	{
		return key;
	}

	public final String getDescription()
	{
		return description;
	}

	public final boolean hasArg()
	{
		return hasArg;
	}

	/**
	 * Any number of values may be added; they are kept in order. A value starting with '-' is
	 * rejected, so the parser reads it as an option.
	 */
	final void addValue( String value )
	{
		if ( value.startsWith( "-" ) )
		{
			throw new IllegalArgumentException( "Not a value: " + value );
		}
		values.add( value );
	}

	final void clearValues()
	{
		values.clear();
	}

	/**
	 * @return the values, or null when none was given
	 */
	public final String[] getValues()
	{
		return values.isEmpty() ? null : (String[]) values.toArray( new String[values.size()] );
	}

	/**
	 * @return the first value, or null when none was given
	 */
	public final String getValue()
	{
		return values.isEmpty() ? null : (String) values.get( 0 );
	}
}
