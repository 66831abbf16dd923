package valrarix._engine30;

/// Where one mip level's image lies in a .KTX file.
class KtxMipLevel {
    int level;
    int imageSize;

    /** The first byte of the image, just past its 4-byte imageSize. */
    int dataOffset;
}
