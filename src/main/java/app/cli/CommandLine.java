package app.cli;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Represents a list of arguments parsed against a {@link Options} descriptor.
 * 
 * <p>
 * It allows querying of a boolean {@link #hasOption(String opt)}, in addition
 * to retrieving the {@link #getOptionValues(String name)} for options requiring
 * arguments.
 * </p>
 */
public final class CommandLine
{
	/** the unrecognised options/arguments */
	private List args = new LinkedList();

	/** the processed options */
	private Set optionSet = new HashSet();

	/**
	 * Creates a command line.
	 */
	CommandLine()
	{
		// nothing to do
	}

	/**
	 * Query to see if an option has been set.
	 * 
	 * @param opt
	 *          short name of the option
	 * @return true if set, false if not
	 */
	public final boolean hasOption( String opt )
	{
		// An unknown name makes findOption return null, which is only in the set if null was
		// added.
		return optionSet.contains( findOption( opt ) );
	}

	/**
	 * Retrieves the array of values, if any, of an option.
	 * 
	 * @param name
	 *          string of the short format of the option
	 * @return values of the argument if option is set, and has an argument,
	 *         otherwise null.
	 */
	public final String[] getOptionValues( String name )
	{
		Option opt = findOption( name );
		if ( optionSet.contains( opt ) )
		{
			// Values come from the Option object, which the parser clears at the start of each
			// parse.
			return opt.getValues();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Searches for a given Option.
	 * 
	 * @param opt
	 *          the name of the Option to search for
	 * @return the Option
	 */
	private Option findOption( String opt )
	{
		// Linear scan that matches the normalised name against getOpt(), the short name only.
		opt = OptionNames.normalize( opt );
		Iterator it = optionSet.iterator();
		while ( it.hasNext() )
		{
			Option option = (Option) it.next();
			if ( opt.equals( option.getOpt() ) )
			{
				return option;
			}
			else if ( opt.equals( null ) )
			{
				return option;
			}

		}
		return null;
	}

	/**
	 * Adds an unrecognized argument.
	 * 
	 * @param arg
	 *          the unrecognized argument
	 */
	final void addArg( String arg )
	{
		args.add( arg );
	}

	/**
	 * Add an option to the command line. The values of the option are stored.
	 * 
	 * @param opt
	 *          the processed option
	 */
	final void addOption( Option opt )
	{
		// A set, so adding the same Option twice keeps one entry; getOptions follows HashSet
		// order.
		optionSet.add( opt );
	}

	/**
	 * Returns an array of the processed {@link Option}s.
	 * 
	 * @return an array of the processed {@link Option}s.
	 */
	public final Option[] getOptions()
	{
		// An array of exactly the set's size, so toArray fills it in place.
		Option res[] = new Option[optionSet.size()];
		Collection opts = optionSet;
		return (Option[]) opts.toArray( res );
	}
}
