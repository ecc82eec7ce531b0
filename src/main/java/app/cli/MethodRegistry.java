package app.cli;

import solsatra.cor.asm.ResettableClassWriter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Records methods found throughout the scan.
 * 
 * 
 */
public final class MethodRegistry
{
	/**
	 * Static, so entries persist across scans until reset() is called.
	 */
	private static HashMap registry = new HashMap();
	private static Set pending = new HashSet();

	public static MethodRef findMethod( String key )
	{
		return (MethodRef) registry.get( key );
	}

	/**
	 * Pending entries are registered again after clearing and then dropped, so they outlive only
	 * one reset.
	 */
	public static void reset()
	{
		registry.clear();
		Iterator it = pending.iterator();
		while ( it.hasNext() )
		{
			MethodRef m = (MethodRef) it.next();
			register( m );
		}
		pending.clear();
	}

	public static void register( MethodRef m )
	{
		String key = describe( m );
		// A MethodRef with the same key replaces the earlier one, callers included.
		registry.put( key, m );
	}

	public static String[] getSortedKeys()
	{
		// Sorted in String natural order.
		TreeSet set = new TreeSet( registry.keySet() );
		return (String[]) set.toArray( new String[set.size()] );
	}

	public static boolean containsMethod( String key )
	{
		return registry.containsKey( key );
	}

	public static String describe( MethodRef m )
	{
		StringBuffer b = new StringBuffer();
		// The key is owner with dots, "static " for static methods, the name, then the argument
		// type names in parentheses.
		b.append( m.owner.replaceAll( "/", "." ) );
		b.append( " " );
		b.append( ( m.isStatic ? "static " : "" ) );
		b.append( m.name );
		b.append( " " );
		b.append( "(" );
		b.append( ResettableClassWriter.argumentTypeNames( m.desc ) );
		b.append( ")" );
		return b.toString();
	}

}
