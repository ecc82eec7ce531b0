/*
 * Repackages a jar in passes over the source and destination files. The name pass and the
 * ClassInfo pass read src. rewriteJar then streams every non-directory entry into dest, sending
 * classes through a RemappingClassWriter built on the given Remapper and copying other entries
 * byte for byte. A final pass renames resources inside dest, and rewriteJar also records each
 * class's ClassInfo in a static cache.
 */
package solsatra.cor.asm;

import app.cli.ClassInfo;
import org.objectweb.asm.ClassReader;
import app.cli.ZipRewriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class Repackager
{
	
	/**
	 * Keyed by entry path without its extension, so "a/b/C.class" is stored as "a/b/C"; the cache
	 * lives for the whole process and is not cleared here.
	 */
	private static HashMap cachedClassInfos = new HashMap();

	/**
	 * Passes run in order: names are collected, classes are rewritten into dest, then resource
	 * names are remapped in the finished dest. An error in the two passes that only read src is
	 * printed and the next pass still runs; an error while rewriting into dest stops the
	 * repackaging and is thrown on.
	 */
	public static void repackage(String src, String dest, Remapper remapper)
	{
		final ClassNameCollector collector = new ClassNameCollector();
		try
		{
			ZipRewriter.forEachEntry(new File(src), collector);
		} catch (ZipException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		readClassInfos(new File(src));
		
		try
		{
			rewriteJar(src, dest, new RemappingClassWriter(remapper), null, true);
		} catch (FileNotFoundException e)
		{
			throw new RuntimeException(e);
		} catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		
		ResourceNameRemapper resNameRemapper = new ResourceNameRemapper(remapper);
		// Runs on the finished dest file, so it sees the class entries that were already
		// rewritten.
		ZipRewriter.rewriteZip(new File(dest), resNameRemapper);

	}

	
	public static void rewriteJar(String inputFileName, String outputFileName,
					ResettableClassWriter cv, ClassBytesWriter classWriter, boolean copyResources) throws IOException
	{

		ZipFile inputZipFile = new ZipFile(inputFileName);

		// With no output name, classes are still read, cached and passed through cv, but nothing
		// is written.
		boolean writeEntries = outputFileName != null;
		FileOutputStream os = null;
		ZipOutputStream zos = null;
		try
		{
			if (writeEntries)
			{
				os = new FileOutputStream(outputFileName);
				zos = new ZipOutputStream(os);
			}

			byte b[] = new byte[512];
			int n;

			Enumeration entries = inputZipFile.entries();
			while (entries.hasMoreElements())
			{
				ZipEntry entry = (ZipEntry) entries.nextElement();
			
				// Directory entries are skipped, so the output holds only file entries.
				if (entry.isDirectory()) continue;
			
				String entryName = entry.getName();
				InputStream is = inputZipFile.getInputStream(entry);
			
				if (entryName.endsWith(".class"))
				{
					byte[] bytes = null;

					ClassReader cr = cv.createReader(is);

					ClassInfo classOption = new ClassInfo();
					// Each class is parsed twice from the same reader: once into a fresh ClassInfo
					// for the cache, then into cv for rewriting.
					cr.accept(classOption, 0);
					cachedClassInfos.put(entryName.substring(0, entryName.lastIndexOf('.')), classOption); 
					cr.accept(cv, 0);

					if (writeEntries)
					{
						// Separators are normalised to '/', the form zip entry names use.
						zos.putNextEntry(new ZipEntry(entryName.replace(
										File.separatorChar, '/')));
					}
					// Called for every class, even without output; a null result leaves the
					// written entry empty.
					bytes = cv.toByteArray();
					if (writeEntries && bytes != null)
					{
						zos.write(bytes);
					}
				
				} else 
				{
					if (writeEntries)
					{
						zos.putNextEntry(new ZipEntry(entryName.replace(
							File.separatorChar, '/')));
					}
					if (writeEntries)
					{
						while ((n = is.read(b)) != -1)
						{
							// A short read, such as 100 bytes, is copied into an exact-size array
							// so that only the bytes read are written.
							if (n != b.length)
							{
								byte[] c = new byte[n];
								System.arraycopy(b, 0, c, 0, n);
								zos.write(c);
							
							} else
							{
								zos.write(b);
							}
						}
					}
				}
				if (writeEntries)
				{
					zos.closeEntry();
				}
				is.close();
			}
		}
		finally
		{
			// Reached on error too, so the output and the input zip are always closed.
			if (zos != null)
			{
				zos.close();
				os.close();
			}
			inputZipFile.close();
		}
	}



	
	/**
	 * Fills a fresh map through ClassInfoLoader; read errors are printed, and whatever was loaded
	 * is returned.
	 */
	private static HashMap readClassInfos(File srcFile)
	{
		HashMap classInfos = new HashMap();
		
		try
		{
			ZipRewriter.forEachEntry(srcFile, new ClassInfoLoader(classInfos));
		} catch (ZipException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return classInfos;
		
	}
}
