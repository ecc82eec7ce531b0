package app.cli;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtil
{
	/**
	 * Reads the stream to its end; the stream is left open.
	 */
	public static byte[] readFully( InputStream in ) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ( ( n = in.read( b ) ) != -1 )
		{
			out.write( b, 0, n );
		}
		return out.toByteArray();
	}
}
