package app.cli;

import solsatra.cor.asm.CallRecordingClassAdapter;
import solsatra.cor.asm.Repackager;

/**
 * Lists the methods called by a MIDlet
 * 
 */
public final class Verbose extends CliTool
{
	/**
	 * CallRecordingMethodVisitor reads these statics during the scan, so run sets them before
	 * rewriteJar.
	 */
	public static boolean showCalls = false;
	public static boolean showAll = false;
	public static boolean showMethods = false;
	static int methodCount = 0;
	static String filterText = null;
	private static boolean quietMode = false;
	public static boolean skipConstructors = false;

	public static void main( String[] args )
	{
		CliTool cli = new Verbose();
		cli.addRequiredFile( "j", "MIDlet jar file to be scanned" );
		cli.registerOption( "t", true, "Show only the calls whose class.name(descriptor) contains this text, in any case", false );
		cli.registerOption( "c", false, "Show the classes that call each method", false );
		cli.registerOption( "m", false, "With -c, show the methods of each calling class", false );
		cli.registerOption( "a", false, "Show the calls into every package, not only java, javax, com and org", false );
		cli.registerOption( "u", false, "Quiet mode: print no list and don't wait for Enter", false );
		cli.registerOption( "ac", false, "Leave constructor calls out", false );

		cli.execute( args );
	}

	@Override
	public final void run()
	{
		// Null when -t is absent, which means no filter.
		filterText = getOptionValue( "t" );
		showCalls = hasOption( "c" );
		showMethods = hasOption( "m" );
		showAll = hasOption( "a" );
		quietMode = hasOption( "u" );
		skipConstructors = hasOption("ac");

		try
		{
			// Clears the registry before the scan; methodCount is static and is not reset here.
			MethodRegistry.reset();
			Repackager.rewriteJar( getOptionValue( "j" ), null,
					new CallRecordingClassAdapter(), null, true );
		}
		catch ( Exception e )
		{
			// A failed scan is printed, and whatever was recorded is still reported below.
			e.printStackTrace();
		}

		if ( !quietMode )
		{
			System.out.println( "------------------------------------------" );
			System.out.println( "Methods found = " + methodCount );
			System.out.println( "------------------------------------------" );

			String keys[] = MethodRegistry.getSortedKeys();
			for ( int i = 0; i < keys.length; i++ )
			{
				String key = keys[i];
				System.out
						.println( "METHOD CALL: " + MethodRegistry.findMethod( key ) );
			}
			System.out.println( "------------------------------------------" );
			System.out.println( "Author: author@mail.example" );
			System.out.println( "------------------------------------------" );
		}
	}
	
	@Override
	public final boolean shouldPauseOnExit() {
		// Quiet mode skips both the Enter prompt and System.exit.
		if (quietMode) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public final String getName()
	{
		return "MIDlet Method Calls";
	}

	@Override
	public final String getHelpHeader()
	{
		return "Display all methods used by a MIDlet (MIDP, Nokia, Samsung and more)";
	}

	@Override
	public final String getDescription()
	{
		return "Display all methods used by a MIDlet (MIDP, Nokia, Samsung and more)";
	}

	@Override
	public final String getVersion()
	{
		return "0.0.2";
	}
	
	@Override
	protected final void exit() {
		// In quiet mode execute returns normally and the exit code is not used.
		if (!quietMode) {
			super.exit();
		}
	}
}
