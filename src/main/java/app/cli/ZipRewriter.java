package app.cli;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class ZipRewriter
{
	/**
	 * Creates a new zip file with the entries of the supplied one passed
	 * through the given filter. The original file is kept as a ".bak" copy.
	 */
	public static void rewriteZip( File zipFile, ZipEntryFilter callback )
	{
		// Set only after every entry is written; otherwise the input file is left in place.
		boolean success = false;
		ZipFile zipFileIn = null;
		ZipOutputStream zout = null;
		FileOutputStream fout = null;
		File tempFile = null;
		try
		{
			zipFileIn = new ZipFile( zipFile );

			// Created beside the zip file, so the renameTo below stays on one file system.
			tempFile = File.createTempFile( "_123_", "_123_", zipFile.getAbsoluteFile().getParentFile() );
			fout = new FileOutputStream( tempFile );
			zout = new ZipOutputStream( fout );

			Enumeration entries = zipFileIn.entries();
			while ( entries.hasMoreElements() )
			{
				ZipEntry entry = (ZipEntry) entries.nextElement();
				final InputStream in = zipFileIn.getInputStream( entry );
				// Each entry is read fully into memory before filtering.
				byte[] d = StreamUtil.readFully( in );
				in.close();
				// file name
				String name = entry.getName();
				// A null result keeps the original bytes; a null name keeps the original name.
				byte[] target = callback.filterContent( d );
				String newName = callback.filterName( name );
				if ( newName != null )
				{
					if ( !newName.equals( name ) )
					{
						/* name changed */
						name = newName;
					}
				}

				// add zip entry to output stream
				zout.putNextEntry( new ZipEntry( name ) );
				// write output
				if ( target != null )
				{
					zout.write( target );
				}
				else
				{
					zout.write( d );
				}
				zout.closeEntry();
			}
			success = true;
		}
		catch ( FileNotFoundException e )
		{
			e.printStackTrace();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		finally
		{
			if ( zipFileIn != null )
			{
				try
				{
					zipFileIn.close();
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
			}
			// zout is closed before fout because closing the ZipOutputStream writes the central
			// directory through it.
			if ( zout != null )
			{
				try
				{
					zout.close();
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
			}
			if ( fout != null )
			{
				try
				{
					fout.close();
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
			}
		}
		// replace input file but keep a copy
		if ( success )
		{
			File backupFile = new File( zipFile.getAbsolutePath()
					+ ".bak" );
			// An existing .bak file is deleted first.
			if ( backupFile.exists() )
			{
				backupFile.delete();
			}
			// The original is renamed first. If the second rename fails, the data is only in the
			// .bak file and the temp file.
			if ( zipFile.renameTo( backupFile ) )
			{
				if ( !tempFile.renameTo( zipFile ) )
				{
					System.out.println( "Can't rename temp file " + tempFile + " to " + zipFile );
				}
			}
			else
			{
				System.out.println( "Can't create backup " + zipFile );
			}
		}

	}

	/**
	 * Each entry is loaded fully before the handler runs, and an IOException propagates to the
	 * caller.
	 */
	public static void forEachEntry( File zipFile, ZipEntryHandler callback ) throws IOException
	{
		ZipFile input;
		input = new ZipFile( zipFile );

		try
		{
			Enumeration entries = input.entries();
			while ( entries.hasMoreElements() )
			{
				ZipEntry entry = (ZipEntry) entries.nextElement();
				final InputStream in = input.getInputStream( entry );
				byte[] d = StreamUtil.readFully( in );
				in.close();
				callback.handle( entry, d );
			}
		}
		finally
		{
			input.close();
		}
	}
}
