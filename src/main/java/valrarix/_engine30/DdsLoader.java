/*
 * Parses a DDS texture stream into a DdsImage and defines the four-character codes that DdsImage
 * compares against. Any exception while reading, unsupported formats included, makes load return
 * null instead of throwing.
 */
package valrarix._engine30;

import java.io.DataInputStream;
import java.io.InputStream;

/////////////////////////////////////////////////////////////////////////////////////////////
/// A DDS file loader for basic BCx compressed textures.
/////////////////////////////////////////////////////////////////////////////////////////////

public class DdsLoader 
{
	// DDS headers are little-endian, so these four-CC codes
	// are packed in reverse byte order
	
	static final int FOURCC_DXT1 = makeFourCC('D', 'X', 'T', '1');
	static final int FOURCC_DXT2 = makeFourCC('D', 'X', 'T', '2');
	static final int FOURCC_DXT3 = makeFourCC('D', 'X', 'T', '3');
	static final int FOURCC_DXT4 = makeFourCC('D', 'X', 'T', '4');
	static final int FOURCC_DXT5 = makeFourCC('D', 'X', 'T', '5');
	static final int FOURCC_DX10 = makeFourCC('D', 'X', '1', '0');
	
	
	private static int makeFourCC(
		final char a,
		final char b,
		final char c,
		final char d)
	{
		// The first character goes in the low byte, which matches a little-endian file value after
		// DdsImage byte-reverses it.
		return (b << 8) | a | (c << 16) | (d << 24);
	}

	
	public static DdsImage load(final InputStream input)
	{
		DdsImage image = new DdsImage();

		try {
			// DataInputStream reads big-endian ints, which is why DdsImage reverses the fields it
			// uses.
			image.read(new DataInputStream(input));
		}
		catch (final Exception ex) {
			image = null;
		}

		return image;
	}
}
