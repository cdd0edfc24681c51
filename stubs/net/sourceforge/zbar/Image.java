/*
 * Stand-in for ZBar's Image (see Config): a greyscale "Y800" picture, one byte a pixel.
 */
package net.sourceforge.zbar;

public class Image {
    final int width;
    final int height;
    byte[] data;

    /**
     * The format is ignored; data is always read as one byte a pixel.
     */
    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
