package valrarix._engine30;

/**
 * A GL texture (or renderbuffer) id with its target and size. The padded size is the storage
 * size, which equals the image size when nothing was padded.
 */
public class Texture {
    public final int id;
    public final int target;
    public final int width;
    public final int height;
    public final int paddedWidth;
    public final int paddedHeight;
    public final boolean mipmapped;

    public Texture( int id, int target, int width, int height, int paddedWidth, int paddedHeight, boolean mipmapped ) {
        this.id = id;
        this.target = target;
        this.width = width;
        this.height = height;
        this.paddedWidth = paddedWidth;
        this.paddedHeight = paddedHeight;
        this.mipmapped = mipmapped;
    }
}
