/*
 * Decides for each class whether it is moved and, if so, rewrites ClassInfo.name in place. A class
 * qualifies only when its name is in RemappingClassWriter.classNames and it passes ASMPackager's
 * startwith filter. The new name comes from mapType, which uses ASMPackager's static settings, and
 * movedClasses limits the move message to one line per class.
 */
package solsatra.cor.asm;

import app.cli.ClassInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class ClassRelocator extends Remapper
{
	private Set movedClasses = new HashSet();
	
	@Override
	public final boolean mapClass(ClassInfo option)
	{
		String name = option.name;
		boolean skip = true;
		for (Iterator iter = RemappingClassWriter.classNames.iterator(); iter.hasNext();)
		{
			String cName = (String) iter.next();
			if (cName.equals(name))
			{
				skip = false;
				break;
			}
		}
		
		if (skip)
		{
			return false;
		}
		
		boolean relocate = true;
		if (ASMPackager.startWith != null && ASMPackager.startWith.length() > 0)
		{
			if (ASMPackager.startWith.equals("DEFAULT"))
			{
				// DEFAULT selects classes with no '/' in their internal name, that is, those in
				// the default package.
				relocate = option.name.indexOf('/') < 0;
			} else
			{
				relocate = option.name.startsWith(ASMPackager.startWith);
			}
		}
		
		if (!relocate) return false;
		
		if (!movedClasses.contains(option.name))
		{
			System.out.println("MOVING CLASS [" + option.name + "] to " + ASMPackager.targetPackage);
			movedClasses.add(option.name);
		}
		option.name = mapType(option.name);
		
		
		
		return true;
	}

	
	private String mapType(String type)
	{
		if (type == null) return type;
		String oldType = type;
		String newType = null;
		if (!ASMPackager.onePackage)
		{
			// With a default-package target, "a/b/C" becomes just "C".
			if (ASMPackager.defaultPackage)
			{
				// remove the package name
				newType = oldType.substring(oldType.lastIndexOf('/') + 1);
			} else {
				// With target "x/y/", the name "a/b/C" becomes "x/y/a/b/C".
				newType = ASMPackager.targetPackage + oldType;
			}
		} else
		{
			// With target "x/y/", the name "a/b/C" becomes "x/y/a_b_C"; an empty target gives
			// "a_b_C".
			newType = ASMPackager.targetPackage + oldType.replace('/', '_');
		}
		return newType;
	}
}
