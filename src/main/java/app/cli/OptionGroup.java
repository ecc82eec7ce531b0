package app.cli;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Groups a set of options in a logical group. This group keeps track of which
 * option is selected, verifies that only one option is selected at a time and
 * outputs the usage for this group.
 */
public final class OptionGroup
{
	/** hold the options */
	private HashMap optionMap = new HashMap();

	/** the name of the selected option */
	private String selectedName;

	/**
	 * Sets the selected option of this group to <code>name</code>.
	 * 
	 * @param option
	 *          the option that is selected
	 * 
	 * @throws AlreadySelectedException
	 *           if an option from this group has already been selected.
	 */
	public final void select( Option option ) throws AlreadySelectedException
	{
		// if an option has already been selected or the
		// group has previously been selected
		if ( selectedName != null
				&& !selectedName.equals( option.getOpt() ) )
		{
			// Selecting the same option again is allowed; only a different option throws.
			throw new AlreadySelectedException( "an option from this group has already been selected: '" + this.selectedName + "'" );
		}
		// selectedName is never cleared in this class, so each group allows one choice per
		// instance.
		selectedName = option.getOpt();
	}

	/**
	 * Returns the usage of this option group.
	 * 
	 * @return the usage of this option group
	 */
	public final String toString()
	{
		StringBuffer buff = new StringBuffer();
		// Order follows HashMap iteration and may differ from the order the options were added.
		Iterator iter = optionMap.values().iterator();

		buff.append( "[" );
		while ( iter.hasNext() )
		{
			Option option = (Option) iter.next();
			if ( option.getOpt() != null )
			{
				buff.append( "-" ).append( option.getOpt() );
			}
			else
			{
				buff.append( "--" ).append( (String) null );
			}
			buff.append( " " ).append( option.getDescription() );
			if ( iter.hasNext() )
			{
				buff.append( ", " );
			}
		}
		buff.append( "]" );
		return buff.toString();
	}
}
