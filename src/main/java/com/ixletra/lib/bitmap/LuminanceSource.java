package com.ixletra.lib.bitmap;

/**
 * A source of luminance information.
 */
public abstract class LuminanceSource {

    /**
     * Dimensions are fixed at construction. For a cropped source they are the crop size, not the
     * full image size.
     */
    private final int width;
    private final int height;

    protected LuminanceSource(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Fetches one row of luminance data. Values range from
     * 0 (black) to 255 (white). Because Java does not have an unsigned byte type, callers will have
     * to bitwise and with 0xff for each value.
     *
     * @param y The row to fetch, 0 <= y < getHeight().
     * @param row An optional preallocated array. If null or too small, it will be ignored.
     *            Always use the returned object, and ignore the .length of the array.
     * @return An array containing the luminance data.
     */
    public abstract byte[] getRow(int y, byte[] row);



    /**
     * @return The width of the bitmap.
     */
    public final int getWidth() {
        return width;
    }

    /**
     * @return The height of the bitmap.
     */
    public final int getHeight() {
        return height;
    }

    @Override
    public final String toString() {
        // Renders the image as ASCII with one line per row: below 64 is '#', below 128 is '+',
        // below 192 is '.', otherwise a space.
        int width = this.width;
        // The row buffer is reused across rows, and the returned array replaces it in case getRow
        // allocated a new one.
        byte[] row = new byte[width];
        // Capacity is height*(width+1) to leave room for the newline after each row.
        StringBuilder result = new StringBuilder(height * (width + 1));
        for (int y = 0; y < height; y++) {
            row = getRow(y, row);
            for (int x = 0; x < this.width; x++) {
                int luminance = row[x] & 0xFF;
                char c;
                if (luminance < 0x40) {
                    c = '#';
                } else if (luminance < 0x80) {
                    c = '+';
                } else if (luminance < 0xC0) {
                    c = '.';
                } else {
                    c = ' ';
                }
                result.append(c);
            }
            result.append('\n');
        }
        return result.toString();
    }

}
