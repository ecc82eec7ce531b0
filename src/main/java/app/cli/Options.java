package app.cli;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Options represents a collection of {@link Option} objects, which describe the
 * possible options for a command-line.
 */
public final class Options
{
	/** a map of the options with the character key */
	private Map shortOptions = new HashMap();

	/** a map of the options with the long key */
	private Map longOptions = new HashMap();

	/** the required options */
	private List requiredOptions = new ArrayList();

	/** a map of the option groups */
	private Map groupMap = new HashMap();

	/**
	 * Stores only in shortOptions, under getKey(); an option with the same key replaces the
	 * earlier one.
	 */
	public final Options addOption( Option opt )
	{
		String key = opt.getKey();
		// store it under its key
		shortOptions.put( key, opt );
		return this;
	}

	final List allOptions()
	{
		// Short options come first, then long ones not already present.
		List prefixList = new ArrayList( shortOptions.values() );
		Iterator it = longOptions.values().iterator();
		while ( it.hasNext() )
		{
			Object l = it.next();

			if ( !prefixList.contains( l ) )
			{
				prefixList.add( l );
			}
		}

		// Returns a fresh list, so callers may change it without affecting this object.
		return new ArrayList( prefixList );
	}

	public final List getRequiredOptions()
	{
		// Returns the stored list itself, not a copy; nothing in this class adds to it.
		return requiredOptions;
	}

	/**
	 * Retrieve the {@link Option} matching the long or short <code>opt</code>
	 * String value.
	 * 
	 * <p>
	 * The <code>opt</code> is first checked to determine if it matches a short
	 * <code>Option</code>. If no match is found it checked for a matching long
	 * <code>Option</code>. If neither matches, <code>null</code> is returned.
	 * </p>
	 * 
	 * @param opt
	 *          short or long <code>Option</code> string value
	 * @return the <code>Option</code>
	 */
	public final Option getOption( String opt )
	{
		// Uses the same normalisation as hasOption, so the two agree on which names exist.
		opt = OptionNames.normalize( opt );
		// When a name is in both maps, the short option wins.
		if ( shortOptions.containsKey( opt ) )
		{
			return (Option) shortOptions.get( opt );
		}
		else
		{
			return (Option) longOptions.get( opt );
		}
	}

	/**
	 * Returns whether the named {@link Option} is a member of this
	 * {@link Options}.
	 * 
	 * @param opt
	 *          short or long representation of the {@link Option} to look for.
	 * @return true if the named {@link Option} is a member of this
	 *         {@link Options}.
	 */
	public final boolean hasOption( String opt )
	{
		// normalize the key
		opt = OptionNames.normalize( opt );
		// see if the option has been declared
		return shortOptions.containsKey( opt ) || longOptions.containsKey( opt );
	}

	/**
	 * Returns the OptionGroup the <code>opt</code> belongs to.
	 * 
	 * @param opt
	 *          the option whose OptionGroup is being queried.
	 * 
	 * @return the OptionGroup if <code>opt</code> is part of an OptionGroup,
	 *         otherwise null.
	 */
	public final OptionGroup getOptionGroup( Option opt )
	{
		// Looked up by option key; null when the option belongs to no group.
		return (OptionGroup) groupMap.get( opt.getKey() );
	}

	/**
	 * Dump state, suitable for debugging.
	 * 
	 * @return the short and long options as text
	 */
	public final String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append( "[ Options: [ short " ).append( shortOptions.toString() ).append( " ] [ long " ).append( longOptions ).append( " ]" );
		return buf.toString();
	}
}
