package app.cli;

/**
 * Renames and rewrites the entries of a zip file, see ZipRewriter.rewriteZip. A null result keeps
 * the original name or content.
 */
public interface ZipEntryFilter
{
	String filterName( String name );

	byte[] filterContent( byte[] content );
}
