/*
 * Supplies the width and height that images are sized to.
 */
package app.disk;

public interface SizeProvider {
    int getWidth();

    int getHeight();
}
