package valrarix._engine30;

import java.nio.ByteBuffer;

/// The header of a .KTX (1.1) file and the places of its mip levels.
class KtxHeader {
    int glType;
    int glTypeSize;
    int glFormat;
    int glInternalFormat;
    int pixelWidth;
    int pixelHeight;
    int pixelDepth;
    int arrayElementCount;
    int faceCount;

    KtxMipLevel[] mipLevels;

    /**
     * Reads the fields that follow the identifier and the endianness word, from byte 16 on, in the
     * buffer's current byte order, so the order must already be fixed. The key/value data is
     * skipped. Each image starts with its 4-byte imageSize and is padded to a multiple of 4 bytes.
     */
    KtxHeader( ByteBuffer buffer ) {
        buffer.position( 16 );

        glType = buffer.getInt();
        glTypeSize = buffer.getInt();
        glFormat = buffer.getInt();
        glInternalFormat = buffer.getInt();
        buffer.getInt(); // glBaseInternalFormat
        pixelWidth = buffer.getInt();
        pixelHeight = buffer.getInt();
        pixelDepth = buffer.getInt();
        arrayElementCount = buffer.getInt();
        faceCount = buffer.getInt();
        int mipLevelCount = buffer.getInt();
        int keyValueBytes = buffer.getInt();

        // A count of 0 asks the loader to generate the mips; the file still holds level 0.
        if( mipLevelCount == 0 ) {
            mipLevelCount = 1;
        }

        int offset = buffer.position() + keyValueBytes;

        mipLevels = new KtxMipLevel[ mipLevelCount ];
        for( int level = 0; level < mipLevelCount; level++ ) {
            KtxMipLevel mip = new KtxMipLevel();
            mip.level = level;
            mip.imageSize = buffer.getInt( offset );
            mip.dataOffset = offset + 4;
            mipLevels[ level ] = mip;

            offset = mip.dataOffset + ( ( mip.imageSize + 3 ) & ~3 );
        }
    }

    @Override
    public String toString() {
        return "glType=" + glType +
               " glTypeSize=" + glTypeSize +
               " glFormat=" + glFormat +
               " glInternalFormat=" + glInternalFormat +
               " pixelWidth=" + pixelWidth +
               " pixelHeight=" + pixelHeight +
               " pixelDepth=" + pixelDepth +
               " arrayElementCount=" + arrayElementCount +
               " faceCount=" + faceCount +
               " mipLevels=" + mipLevels.length;
    }
}
