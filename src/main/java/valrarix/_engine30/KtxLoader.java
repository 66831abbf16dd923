package valrarix._engine30;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/// Texture loader for .KTX files.
public class KtxLoader extends TextureLoader {
    public KtxLoader() {
        super( "ktx" );
    }

    /**
     * Checks the fixed 12-byte KTX identifier. Buffers shorter than that are rejected without
     * reading. On a match the position is left at byte 12.
     */
    private static boolean hasKtxMagic( ByteBuffer buffer ) {
        int magicLength = 12;
        byte[] magic = new byte[] {
            ( byte )0xAB, 0x4B, 0x54, 0x58, 0x20, 0x31, 0x31, ( byte )0xBB,
            0x0D, 0x0A, 0x1A, 0x0A
        };

        // Read the first bytes of the buffer.
        if( buffer.limit() >= magicLength ) {
            byte[] fileMagic = new byte[ magic.length ];
            buffer.position( 0 );
            buffer.get( fileMagic );

            // Compare them to the known magic.
            return Arrays.equals( magic, fileMagic );
        }

        else {
            return false;
        }
    }

    /**
     * The 32-bit word right after the identifier is the endianness marker. The buffer's byte order
     * is flipped only when the marker reads back as 0x01020304 under the current order.
     */
    private static void fixEndianness( ByteBuffer buffer ) {
        int endianCheck = 0x01020304;

        int bufferEndianness;
        bufferEndianness = buffer.getInt( 12 );

        // Check the endianness value.
        // If it reads back as 0x01020304, the file was
        // written with the other byte order, so flip
        // the endianness of the buffer.
        if( endianCheck == bufferEndianness ) {
            ByteOrder currentOrder = buffer.order();
            ByteOrder newOrder;
            if( currentOrder == ByteOrder.LITTLE_ENDIAN ) {
                newOrder = ByteOrder.BIG_ENDIAN;
            }
            else {
                newOrder = ByteOrder.LITTLE_ENDIAN;
            }
            buffer.order( newOrder );
        }
    }

    /**
     * Uploads the mip levels to whatever texture is currently bound. The returned Texture has id 0
     * and no padding, so its padded size equals its size.
     */
    @Override
    protected Texture decode( ByteBuffer buffer,
                              boolean useAllLevels ) {

        if( !hasKtxMagic( buffer ) ) {
            throw new RuntimeException( "Invalid .ktx format" );
        }

        // This must run before the header is parsed, since every header field is read in the
        // buffer's byte order.
        fixEndianness( buffer );

        KtxHeader header = new KtxHeader( buffer );

        // Little crappy error checking, make sure this is
        // an ETC1 texture, and that it's a 2D (not cubemap
        // or 3D texture :P )
        {
            // Only plain 2D textures are accepted: one face, no array elements, no depth, and a
            // non-zero height.
            if(     ( header.faceCount > 1 ) ||
                    ( header.arrayElementCount > 0 ) ||
                    ( header.pixelDepth > 0 ) ||
                    ( header.pixelHeight == 0 ) ) {
                DebugLog.log( " - Error: skipping non-2D texture in .ktx file:\n" + header );
                throw new RuntimeException();
            }

            // Compressed data has glType and glFormat 0 and glTypeSize 1. The internal format must
            // be 0x8D64 to match what is passed to glCompressedTexImage2D.
            if(     ( header.glType != 0 ) ||
                    ( header.glTypeSize != 1 ) ||
                    ( header.glFormat != 0 ) ||
                    ( header.glInternalFormat != 0x8D64 ) ) {
                DebugLog.log( " - Error: skipping non-ETC1 texture in .ktx file:\n" + header );
                throw new RuntimeException();
            }
        }

        // Clear any error.
        int glError = GL20.gl.glGetError();
        if( glError != 0 ) { // GL_NO_ERROR
            DebugLog.logError( String.format( " - TextureLoader detected error before uploading mips: %d", glError ) );
        }

        // Now point OpenGL at the compressed texture data!
        // All mip levels, if asked for.
        int levelCount = useAllLevels ? header.mipLevels.length : Math.min( 1, header.mipLevels.length );
        for( int level = 0; level < levelCount; level++ ) {
            KtxMipLevel mip = header.mipLevels[ level ];
            
            // Move to the location of this mip level's data.
            buffer.position( mip.dataOffset );

            // Scale down the width and height for this mip level.
            int width = Math.max( 1, header.pixelWidth >> mip.level );
            int height = Math.max( 1, header.pixelHeight >> mip.level );

            GL20.gl.glCompressedTexImage2D( 3553, // GL_TEXTURE_2D
                                         mip.level,
                                         header.glInternalFormat,
                                         width, height,
                                         0,
                                         mip.imageSize,
                                         buffer );

            glError = GL20.gl.glGetError();
            if( glError != 0 ) { // GL_NO_ERROR
                DebugLog.logError( String.format( " - Error %d uploading mip level %d to OpenGL!", glError, mip.level ) );
                throw new RuntimeException();
            }
        }

        return new Texture( 0,
                            header.glType,
                            header.pixelWidth,
                            header.pixelHeight,
                            header.pixelWidth,
                            header.pixelHeight,
                            false );
    }
}
