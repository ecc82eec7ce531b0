/*
 * Tallies calls to one named class. callCount counts every addMethodCall, while methodCalls keeps
 * a sorted set of MethodRefs built from the writer's current className and the given name,
 * descriptor and access. toString prints the total and, when Verbose.showMethods is set, one line
 * per recorded method.
 */
package solsatra.cor.asm;

import app.cli.MethodRef;
import app.cli.Verbose;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public final class ClassUsage
{
	private String className;
	private int callCount;
	private Set methodCalls = new TreeSet();

	public ClassUsage(String className)
	{
		this.className = className;
	}
	
	
	public final void addMethodCall(String name, String desc, int access, ResettableClassWriter classWriter)
	{
		callCount++;
		// The TreeSet drops refs that compare equal to one it already holds, so the set can be
		// smaller than callCount.
		methodCalls.add(new MethodRef(classWriter.className, name, desc, access));
	}
			
	
	@Override
	public final boolean equals(Object obj)
	{
		if (!(obj instanceof ClassUsage) || obj == null) return false;
		ClassUsage other = (ClassUsage) obj;
		// Equality depends on className alone.
		return className.equals(other.className);
	}

	
	@Override
	public final String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("   * Class " + className + " (" + callCount + " times)");
		// Method lines are added only when showMethods is set.
		if (Verbose.showMethods)
		{
			buffer.append("\n");
			for (Iterator iter = methodCalls.iterator(); iter.hasNext();)
			{
				MethodRef method = (MethodRef) iter.next();
				buffer.append("         - Method " + method);
				buffer.append("\n");				
			}
		}
		return buffer.toString();
	}
}
