package app.cli;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for all CLI tools
 *
 */
public abstract class CliTool
{
	/**
	 * Static, so every tool instance registers into this one shared Options and keys from
	 * different tools share one namespace.
	 */
	private static Options options = new Options();
	private CommandLine cmd;
	private int exitCode;
	
	/**
	 * List of required options
	 */
	private List requiredOptions = new ArrayList();

	/**
	 * List of optional options
	 */	
	private List optionalOptions = new ArrayList();
	
	private List requiredFiles = new ArrayList();
	private List fileListOptions = new ArrayList();

	/**
	 * Main execution method
	 */
	public final void execute( String args[] )
	{
		// Width of the separator line, so the centred title and description line up with it.
		int titleSize = "-------------------------------------------------------------------------"
				.length();

		System.out.println( "" );
		System.out.println( center(
				getName() + " - Version: " + getVersion(), titleSize ) );
		printSeparator();
		System.out.println( center( getDescription(), titleSize ) );
		printSeparator();

		/* validation */

		try
		{
			CommandLineParser parser = new DefaultParser();
			CommandLine parsed = parser.parse( options, args, null, false );
			// An empty argument array is a usage error even when no option is required; cmd is
			// assigned only after this check.
			if ( args.length == 0 )
			{
				throw new UsageException( "No parameters!" );
			}
			cmd = parsed;
			if ( cmd.getOptions().length == 0 && requiredOptions.size() != 0 )
			{
				throw new UsageException( "" );
			}

			for ( int i = 0; i < requiredOptions.size(); i++ )
			{
				Option o = (Option) requiredOptions.get( i );
				if ( !cmd.hasOption( o.getOpt() ) )
				{
					throw new UsageException( "" );
				}
			}

			// A file option is also in requiredOptions, so leaving it out is a usage error (-2)
			// before existence is checked here.
			for ( int i = 0; i < requiredFiles.size(); i++ )
			{
				Option o = (Option) requiredFiles.get( i );
				File f = new File( o.getValue() );
				if ( !f.exists() )
				{
					throw new FileNotFoundException( o.getValue() );
				}
			}

			// Values are semicolon-separated paths, e.g. "a.jar;b.jar" checks both files; a null
			// or empty value is skipped.
			for ( int i = 0; i < fileListOptions.size(); i++ )
			{
				Option o = (Option) fileListOptions.get( i );
				String fv = o.getValue();
				if ( fv != null && fv.length() > 0 )
				{
					String files[] = fv.split( ";" );
					for ( int j = 0; j < files.length; j++ )
					{
						File f = new File( files[j] );
						if ( !f.exists() )
						{
							throw new FileNotFoundException( files[j] );
						}
					}
				}
			}

			// Any Throwable from run() sets exit code -1, and exit() is still reached after the
			// finally block.
			try {
			    run();
			} catch (Throwable e) {
			    e.printStackTrace();
			    exitCode = -1;
			}
		}
		catch ( UsageException e )
		{
			// Exit codes are -2 for usage and -3 for a missing file, passed to exit() after the
			// finally block.
			printUsage();
			exitCode = -2;
		}
		catch ( FileNotFoundException e )
		{
			System.err.println( "Error: File not found " + e.getMessage() );
			printUsage();
			exitCode = -3;
		}
		finally
		{
			// Runs on every path, so the footer and pause always happen before exit().
			printFooter();
			if (shouldPauseOnExit()) {
				waitForEnter();
			}
		}
		
		exit();
	}
	
	/**
	 * Overridable so a subclass can finish without terminating the JVM.
	 */
	protected void exit() {
		System.exit( exitCode );
	}

	/**
	 * Tool body, run after the command line was validated
	 */
	public abstract void run();

	/**
	 * By default the tool waits for Enter before exiting.
	 */
	public boolean shouldPauseOnExit() {
		return true;
	}

	/**
	 * 
	 * @return Name of the tool. Mandatory
	 */
	public abstract String getName();

	/**
	 * 
	 * @return Detailed description of the tool. Mandatory
	 */
	public abstract String getDescription();
	
	/**
	 * 
	 * @return Version of the tool. Mandatory
	 */
	public abstract String getVersion();
	
	/**
	 * 
	 * @return Text to show on help screen
	 */
	public String getHelpHeader() {
		return "Help";
	}
	
	/**
	 * Prints a line for UI
	 */
	private static void printSeparator()
	{
		System.out.println( "-------------------------------------------------------------------------" );
	}

	/**
	 * Centers a text
	 */
	private static String center( String s, int size )
	{
		// Null gives size spaces. Shorter text gets (size - length) / 2 spaces on each side, e.g.
		// length 10 and size 73 give 31 + 10 + 31 = 72, with the odd remainder dropped. Longer
		// text is returned unchanged.
		StringBuffer b = new StringBuffer();
		if ( s == null )
		{
			for ( int i = 0; i < size; i++ )
			{
				b.append( " " );
			}
		}
		else
		{
			if ( s.length() < size )
			{
				int n = ( size - s.length() ) / 2;
				for ( int i = 0; i < n; i++ )
				{
					b.append( " " );
				}
				b.append( s );
				for ( int i = 0; i < n; i++ )
				{
					b.append( " " );
				}
			}
			else
			{
				b.append( s );
			}
		}
		return b.toString();
	}
	
	/**
	 * Prints footer
	 */
	private static void printFooter()
	{
		System.out.println( "" );
		printSeparator();
		System.out.println(center("Author: "+"author@mail.example", "-------------------------------------------------------------------------".length()));
		printSeparator();
	}

	/**
	 * Adds a REQUIRED option
	 */
	public final Option addOption( String key, String description )
	{
		// Options added this way always take an argument and are always required.
		return registerOption( key, true, description, true );
	}

	public final Option registerOption( String key, boolean hasArg,
			String description, boolean required )
	{
		// A second registration with the same key replaces the stored Option, but the lists keep
		// the Option they were given first.
		options.addOption( new Option( key, hasArg, description ) );
		if ( required )
		{
			requiredOptions.add( options.getOption( key ) );
		}
		else
		{
			optionalOptions.add( options.getOption( key ) );
		}
		return options.getOption( key );
	}

	private void printUsage()
	{
		System.out.println( getHelpHeader() );
		System.out.println( "" );
		HelpFormatter formatter = new HelpFormatter();
		String syntax = getName();
		PrintWriter writer = new PrintWriter( System.out );
		// The tool name is the syntax line, so an empty name is rejected here.
		if ( syntax.length() == 0 )
		{
			throw new IllegalArgumentException( "cmdLineSyntax not provided" );
		}
		// the wrapped lines are indented to the first argument of the syntax
		int argPos = syntax.indexOf( ' ' ) + 1;
		// With no space in the name, indexOf gives -1 and argPos is 0, so wrapped lines are
		// indented by the prefix length alone.
		formatter.printWrapped( writer, formatter.width, formatter.syntaxPrefix.length() + argPos,
				formatter.syntaxPrefix + syntax );
		formatter.printOptions( writer, formatter.width, options, formatter.leftPad, formatter.descPad );
		writer.flush();
	}

	/**
	 * Returns the option value for the specified opt. Only returns first value
	 * of MULTIPLE option values
	 */
	public final String getOptionValue( String key )
	{
		// Valid only after execute has parsed the arguments; returns null when the option was not
		// given.
		String values[] = cmd.getOptionValues( key );
		if ( values == null )
		{
			return null;
		}
		else
		{
			return values[0];
		}
	}

	private static void waitForEnter()
	{
		try
		{
			System.out.println( "" );
			System.out.println( "PRESS ENTER TO EXIT" );
			// Blocks until one byte is read; read errors are ignored.
			System.in.read();
		}
		catch ( IOException e )
		{
			// do nothing
		}
	}
	
	/**
	 * Shortcut
	 */
	public final boolean hasOption(String key) {
		return cmd.hasOption(key);
	}
	
	/**
	 * Registers a required file on the command line
	 */
	public final void addRequiredFile(String name, String description) {
		// Registered as required with an argument, then checked for existence in execute.
		Option option = registerOption(name, true, description, true);
		requiredFiles.add(option);
	}
}
