package app.cli;

import java.util.zip.ZipEntry;

/**
 * Receives each entry of a zip file with its content, see ZipRewriter.forEachEntry.
 */
public interface ZipEntryHandler
{
	void handle( ZipEntry entry, byte[] content );
}
