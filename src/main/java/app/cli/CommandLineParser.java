package app.cli;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

/**
 * Base class for parsers that turn a String array into a
 * {@link CommandLine} according to the rules of an <code>Options</code>
 * object.
 */
public abstract class CommandLineParser
{
	/**
	 * the Options instance used for the command line parsing
	 */
	private Options options;

	/** The list of required options */
	private List requiredOptions;

	/** the command-line instance */
	private CommandLine commandLine;

	/**
	 * <p>
	 * Subclasses must implement this method to reduce the <code>arguments</code>
	 * that have been passed to the <code>parse</code> method to valid options.
	 * 
	 * @param options
	 *          the <code>Options</code> to parse the arguments by.
	 * @param arguments
	 *          the arguments that have to be flattened.
	 * @param stopAtNonOption
	 *          specifies whether to stop flattening when an non option is
	 *          found.
	 * @return the flattened arguments
	 */
	protected abstract String[] flatten( Options options, String[] arguments, boolean stopAtNonOption );

	/**
	 * <p>
	 * Parse the arguments according to the specified options.
	 * 
	 * @param options
	 *          the specified Options
	 * @param arguments
	 *          the command line arguments
	 * @param properties
	 *          not used
	 * @param stopAtNonOption
	 *          not used, the arguments are always flattened completely
	 * @return the parsed command line
	 * 
	 * @throws UnrecognizedOptionException
	 *           if an argument starting with "-" is not a known option.
	 * @throws MissingArgumentException
	 *           if an option that needs a value has none.
	 */
	public final CommandLine parse( final Options options, final String[] arguments, final Properties properties,
			final boolean stopAtNonOption ) throws MissingArgumentException, AlreadySelectedException,
			UnrecognizedOptionException, MissingRequiredOptionException
	{
		this.options = options;

		// Option objects keep values across parses, so values from an earlier parse are cleared
		// first.
		for ( Iterator it = options.allOptions().iterator(); it.hasNext(); )
		{
			Option opt = (Option) it.next();
			opt.clearValues();
		}

		// Any entry in this list makes checkRequiredOptions throw; parse never removes entries
		// from it.
		requiredOptions = options.getRequiredOptions();
		commandLine = new CommandLine();
		boolean eatTheRest = false;

		String[] actualArguments;
		actualArguments = arguments;
		// A null argument array is parsed as empty.
		if ( actualArguments == null )
		{
			actualArguments = new String[0];
		}

		// Flattening never stops at a non-option, whatever stopAtNonOption was.
		String flattened[] = flatten( this.options, actualArguments, false );
		ListIterator tokenList = Arrays.asList( flattened ).listIterator();
		while ( tokenList.hasNext() )
		{
			String t = (String) tokenList.next();
			// everything after "--" is a plain argument
			if ( "--".equals( t ) )
			{
				eatTheRest = true;
			}
			else if ( "-".equals( t ) )
			{
				// A lone "-" is kept as a plain argument.
				commandLine.addArg( t );
			}
			else if ( t.startsWith( "-" ) )
			{
				String arg = t;
				// Any unknown token starting with "-" fails the whole parse, so a value like "-5"
				// is only accepted after "--".
				if ( !options.hasOption( arg ) )
				{
					throw new UnrecognizedOptionException( "Unrecognized option: " + arg );
				}
				Option opt = options.getOption( arg );
				// A second option from the same group throws here, before its values are read.
				if ( options.getOptionGroup( opt ) != null )
				{
					options.getOptionGroup( opt ).select( opt );
				}
				if ( opt.hasArg() )
				{
					processArgs( opt, tokenList );
				}
				commandLine.addOption( opt );
			}
			else
			{
				commandLine.addArg( t );
			}

			// After "--", every remaining token becomes a plain argument, and further "--" tokens
			// are dropped.
			if ( eatTheRest )
			{
				while ( tokenList.hasNext() )
				{
					String str = (String) tokenList.next();
					if ( !"--".equals( str ) )
					{
						commandLine.addArg( str );
					}
				}
			}
		}

		checkRequiredOptions();

		return commandLine;
	}

	/**
	 * Throws a {@link MissingRequiredOptionException} if the list of required
	 * options is not empty.
	 * 
	 * @throws MissingRequiredOptionException
	 */
	private void checkRequiredOptions() throws MissingRequiredOptionException
	{
		// The message uses "option" for one entry and "options" for more.
		if ( requiredOptions.size() > 0 )
		{
			Iterator iter = requiredOptions.iterator();
			StringBuffer buff = new StringBuffer( "Missing required option" );
			buff.append( requiredOptions.size() == 1 ? "" : "s" );
			buff.append( ": " );

			// loop through the required options
			while ( iter.hasNext() )
			{
				buff.append( iter.next() );
			}

			throw new MissingRequiredOptionException( buff.toString() );
		}
	}

	/**
	 * Parses the arguments of the <code>opt</code>.
	 * 
	 * @param opt
	 *          the option that is required to have an argument
	 * @param iter
	 *          the iterator over the flattened command line arguments
	 * 
	 * @throws MissingArgumentException
	 *           if an argument value is required and it is has not been found
	 */
	private void processArgs( Option opt, ListIterator iter ) throws MissingArgumentException
	{
		// loop until an option is found
		while ( iter.hasNext() )
		{
			// Stops at a token that is a known option and starts with "-". For "-j a.jar b.jar
			// -c", -j gets both jar names.
			String str = (String) iter.next();
			if ( options.hasOption( str ) && str.startsWith( "-" ) )
			{
				iter.previous();
				break;
			}
			try
			{
				String arg = str;
				// One leading and one trailing quote are stripped independently, so "\"a b\""
				// gives a b and "\"x" gives x.
				if ( str.startsWith( "\"" ) )
				{
					arg = arg.substring( 1, arg.length() );
				}
				if ( arg.endsWith( "\"" ) )
				{
					arg = arg.substring( 0, arg.length() - 1 );
				}
				opt.addValue( arg );
			}
			catch ( RuntimeException exp )
			{
				// the option rejected the value, leave it for the next token
				iter.previous();
				// The rejected token is pushed back for the main loop to handle.
				break;
			}
		}

		// Values were cleared at the start of parse, so only tokens consumed in this call count
		// here.
		if ( opt.getValues() == null )
		{
			// if there is no supplied argument, throw a missing arg parse
			// exception.
			throw new MissingArgumentException( "Missing argument for option:" + opt.getKey() );
		}
	}
}
