package app.disk;

/** The size images are decoded down to. */
public class ImageSize implements SizeProvider {
    private final int width, height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() { return width; }

    @Override
    public int getHeight() { return height; }
}
