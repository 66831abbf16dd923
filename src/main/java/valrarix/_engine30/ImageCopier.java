/*
 * Copies a picked image into one of the app's private files. Picasa (gallery3d) images are
 * fetched by the content resolver like any other content, so both paths copy the same way.
 */
package valrarix._engine30;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageCopier
{
	public static void copyPicasaImage(
			final Context context,
			final Uri uri,
			final String fileName) throws IOException
	{
		copyImage(context, uri, fileName);
	}

	/**
	 * Writes the content at uri to the private file fileName, replacing any older copy.
	 */
	public static void copyImage(
			final Context context,
			final Uri uri,
			final String fileName) throws IOException
	{
		copy(context.getContentResolver().openInputStream(uri),
				context.openFileOutput(fileName, Context.MODE_PRIVATE));
	}

	/** Copies input to output and closes both. */
	static void copy(final InputStream input, final OutputStream output) throws IOException
	{
		try {
			final byte[] chunk = new byte[8192];
			int read;
			while ((read = input.read(chunk)) != -1)
				output.write(chunk, 0, read);
		}
		finally {
			try { output.close(); } catch (final IOException e) {}
			try { input.close(); } catch (final IOException e) {}
		}
	}
}
