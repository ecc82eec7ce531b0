/*
 * Base for class renamers: mapClass returns whether a ClassInfo should be relocated.
 */
package solsatra.cor.asm;

import app.cli.ClassInfo;

import java.util.HashMap;

public abstract class Remapper
{
	public HashMap mappings = new HashMap();
	
	
	public abstract boolean mapClass(ClassInfo classOption);
	
}
