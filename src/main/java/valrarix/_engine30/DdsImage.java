/*
 * Reads a DDS header and the first mip level of block-compressed data into public fields, mapping
 * legacy DXTn codes and DX10 formats to BC1, BC2 or BC3, and reports the matching GL compressed
 * format. read is the entry point: it consumes the magic value, the header, the optional DX10
 * extension, and then exactly the top level's bytes. Fields in use are byte-reversed because the
 * file is little-endian. Fields that are ignored are still read so the stream stays aligned.
 */
package valrarix._engine30;

import java.io.DataInputStream;
import java.io.IOException;

public class DdsImage
{
	// DXGI block compressed formats
	private static final int FORMAT_BC1 = 71;
	private static final int FORMAT_BC2 = 74;
	private static final int FORMAT_BC3 = 77;

	public int width;
	public int height;
	public int format;
	public int mipMapCount;
	public byte [] data;
	
	private void readHeader(final DataInputStream input) throws IOException
	{
		// Header fields must be read in file order; those read into unused locals only advance the
		// stream.
		final int kFlagHeaderSize  		= input.readInt();
		final int kFlagBase  	   		= input.readInt();
		this.height 					= Integer.reverseBytes(input.readInt());
		this.width 						= Integer.reverseBytes(input.readInt());
		final int kFlagPitch   	 		= input.readInt();
		final int kFlagDepth     		= input.readInt();
		this.mipMapCount 				= Integer.reverseBytes(input.readInt());

		// skip reserved bytes
		for (int i=0; i<11; ++i) {
			final int reserved = input.readInt();
		}
		
		// The pixel format block sits inside the header at this point, so it has to be read
		// between the reserved ints and the caps.
		readPixelFormat(input);
		
		// 7 + 11 + 8 + 5 = 31 ints, which is the 124-byte header.
		final int kFlagCaps1 	 = input.readInt();
		final int kFlagCaps2 	 = input.readInt();
		final int kFlagromCaps   = input.readInt();
		final int kFlagHeaderEnd = input.readInt();
		final int kFlagReserved  = input.readInt();
	}
	
	
	private void readPixelFormat(final DataInputStream input) throws IOException
	{
		final int kFlagHeaderSize  = input.readInt();
		final int kFlagPixelFlags  = input.readInt();
		// At this point format holds a four-character code; read later replaces it with a BC
		// number.
		this.format 			   = Integer.reverseBytes(input.readInt());
		final int kFlagRgbBitCount = input.readInt();
		final int kFlagRBitMask    = input.readInt();
		final int kFlagGBitMask    = input.readInt();
		final int kFlagBBitMask    = input.readInt();
		final int kFlagABitMask    = input.readInt();
	}

	
	private void readDx10Format(final DataInputStream input) throws IOException
	{
		// The DX10 extension stores the DXGI number directly, which is compared with the BC
		// constants.
		this.format = Integer.reverseBytes(input.readInt());
		final int kFlagResourceDimension = input.readInt();
		final int kFlagResourceMiscFlags = input.readInt();
		final int kFlagArraySize 	     = input.readInt();
		final int kFlagRserved 		     = input.readInt();
	}
	
	
	public int getGlInternalFormat()
	{
		// After a successful read, format is always one of these three values, so the result is
		// nonzero.
		if (FORMAT_BC1 == format) {
			return 33776; // GL_COMPRESSED_RGB_S3TC_DXT1_EXT
		}
		else if (FORMAT_BC2 == format) {
			return 33778; // GL_COMPRESSED_RGBA_S3TC_DXT3
		}
		else if (FORMAT_BC3 == format) {
			return 33779; // GL_COMPRESSED_RGBA_S3TC_DXT5
		}
		
		return 0;
	}
	
	
	public void read(final DataInputStream input) throws IOException
	{
		// The signature is read and discarded without being checked.
		final int kFlagSignature = Integer.reverseBytes(input.readInt());
		readHeader(input);
		
		if (DdsLoader.FOURCC_DX10 == format) {
			readDx10Format(input);
		}
		else {
	        // DXT1 becomes BC1, DXT2 and DXT3 become BC2, and DXT4 and DXT5 become BC3. Any other
	        // code is left as is and rejected below.
	        format = (DdsLoader.FOURCC_DXT1 == format) 
	        	 ? FORMAT_BC1 
	        	 : format;
	        
	        format = (DdsLoader.FOURCC_DXT2 == format) 
	        	 ? FORMAT_BC2 
	        	 : format;
	        
	        format = (DdsLoader.FOURCC_DXT3 == format) 
	        	 ? FORMAT_BC2 
	        	 : format;
	        
	        format = (DdsLoader.FOURCC_DXT4 == format) 
	        	 ? FORMAT_BC3 
	        	 : format;
	        
	        format = (DdsLoader.FOURCC_DXT5 == format) 
	        	 ? FORMAT_BC3 
	        	 : format;
		}
    
		// figure out the block size
		final boolean blockCompressed = 
				FORMAT_BC1 == format ||
		        FORMAT_BC2 == format ||
		        FORMAT_BC3 == format;
		
		if (!blockCompressed) {
			Utility.log("Unsupported DDS format: " + format);
			// Caught by DdsLoader.load, which then returns null.
			throw new RuntimeException();
		}

		// Each 4×4 block takes 8 bytes in BC1 and 16 bytes in BC2 and BC3.
		final int blockSize = (FORMAT_BC1 == format) ? 8 : 16;
		
		// Rounds up to whole blocks. Example: 5×5 BC1 gives 2×2 blocks × 8 = 32 bytes; 256×128 BC3
		// gives 64×32 × 16 = 32768 bytes. Only the top mip level is read, even if mipMapCount says
		// there are more.
		data = new byte[blockSize * 
		        Math.max(1, (width  + 3) / 4) * 
		        Math.max(1, (height + 3) / 4)];
		// readFully throws if the stream ends early, which makes load return null.
		input.readFully(data);
	}
}
