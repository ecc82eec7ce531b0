/*
 * Command-line front end that repackages the classes of a jar. main registers the options and
 * hands the arguments to CliTool.execute. run copies the option values into static fields and then
 * calls Repackager.repackage with a ClassRelocator, which reads those fields while classes are
 * rewritten, so they must be set before that call.
 */
package solsatra.cor.asm;

import app.cli.CliTool;

/*
 * Repackager
 *
 */
public class ASMPackager extends CliTool
{
	static boolean onePackage = true;
	static boolean defaultPackage = false;
	/**
	 * Package prefix in internal form, with slashes and a trailing slash, or an empty string when
	 * DEFAULT is given.
	 */
	static String targetPackage = null;
	static String startWith = null;

	public static void main(String[] args)
	{
		CliTool cli = new ASMPackager();
		cli.addRequiredFile("j", "jar file to be processed");
		cli.addOption("o", "Output jar file to be created");
		cli.addOption("pkg" , "New package. All classes will be moved to this package. Use DEFAULT to move to default package");
		cli.registerOption("onepkg", false, "Move all classes to the new package without tree structure", false);
		cli.registerOption("startwith", true, "Move only packages starting with this value. Using DEFAULT only the classes in the default package will be moved.", false);

		cli.execute(args);
	}

	@Override
	public final void run()
	{
        String src  = getOptionValue("j");
        String dest = getOptionValue("o");
        targetPackage = getOptionValue("pkg");
        if ("DEFAULT".equals(targetPackage))
        {
        	defaultPackage = true;
        	targetPackage = "";
        } else
        {
        	// For example, "a.b.c" becomes "a/b/c/".
        	targetPackage = targetPackage.replace('.', '/') + "/";
        }
       
        // Overwrites the default of true, so one-package mode is on only when the flag is given.
        onePackage = hasOption("onepkg");
        startWith = getOptionValue("startwith");
		Repackager.repackage(src, dest, new ClassRelocator());
	}



	@Override
	public final String getName()
	{
		return "Jar Repackager";
	}

	@Override
	public final String getHelpHeader()
	{
		return "Repackage classes in a jar file";
	}
	
	@Override
	public final String getDescription()
	{
		return "Repackage classes in a jar file";
	}
	

	@Override
	public final String getVersion()
	{
		return "0.0.3";
	}

	@Override
	public final boolean shouldPauseOnExit()
	{
		return false;
	}
}
