package app.cli;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Prints the usage of a tool: its syntax line and its options.
 */
public final class HelpFormatter
{
	public int width = 74;
	public String syntaxPrefix = "usage: ";
	public int leftPad = 1;
	public int descPad = 3;

	/**
	 * Prints text in lines of at most width characters, broken at spaces; the lines after the
	 * first are indented by nextLineTabStop.
	 */
	public final void printWrapped( PrintWriter pw, int width, int nextLineTabStop, String text )
	{
		String pad = spaces( nextLineTabStop );
		while ( text.length() > width )
		{
			int pos = text.lastIndexOf( ' ', width );
			if ( pos <= nextLineTabStop )
			{
				pos = width;
			}
			pw.println( text.substring( 0, pos ) );
			text = pad + text.substring( pos ).trim();
		}
		pw.println( text );
	}

	/**
	 * Prints one option a line, sorted by key: "-key <arg>" for an option that takes a value, then
	 * its description in a column, wrapped to width.
	 */
	public final void printOptions( PrintWriter pw, int width, Options options, int leftPad, int descPad )
	{
		List list = options.allOptions();
		Collections.sort( list, new Comparator()
		{
			public int compare( Object a, Object b )
			{
				return ( (Option) a ).getKey().compareTo( ( (Option) b ).getKey() );
			}
		} );
		int column = 0;
		for ( int i = 0; i < list.size(); i++ )
		{
			column = Math.max( column, leftPad + name( (Option) list.get( i ) ).length() + descPad );
		}
		for ( int i = 0; i < list.size(); i++ )
		{
			Option option = (Option) list.get( i );
			String line = spaces( leftPad ) + name( option );
			line += spaces( column - line.length() ) + option.getDescription();
			printWrapped( pw, width, column, line );
		}
	}

	private static String name( Option option )
	{
		return "-" + option.getKey() + ( option.hasArg() ? " <arg>" : "" );
	}

	private static String spaces( int n )
	{
		StringBuffer b = new StringBuffer();
		for ( int i = 0; i < n; i++ )
		{
			b.append( ' ' );
		}
		return b.toString();
	}
}
