package com.ixletra.lib.bitmap;

/**
 * This object extends LuminanceSource around an array of YUV data, with the
 * option to crop to a rectangle within the full data.
 * <p>
 * It works for any pixel format where the Y channel is planar and appears first
 * in the bitmap, such as NV21 and I420.
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {

	private final byte[] yuvData;
	private final int dataWidth;
	private final int dataHeight;
	private final int left;
	private final int top;

	/**
	 * @param yuvData     The bitmap data
	 * @param dataWidth    The width of the bitmap
	 * @param dataHeight  The height of the bitmap
	 * @param left         The left to begin around the bitmap, bound >= 0
	 * @param top          The top to begin around the bitmap, bound >= 0
	 * @param width        The number of columns from the left
	 * @param height       The number of rows from the top
	 * @param x 是否转换成水平镜像
	 */
	public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
			int width, int height,boolean x) {
		super(width, height);

		// Only the right and bottom edges are checked. A negative left or top is not rejected
		// here.
		if (left + width > dataWidth || top + height > dataHeight) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }

        this.yuvData = yuvData;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = left;
        this.top = top;
        // Mirroring rewrites the caller's yuvData array in place, since the array is stored
        // without a copy. Building two sources over the same array with x=true flips the crop
        // twice.
        if (x) {
        	this.mirrorRows(width, height);
        }
    }
	
	/**
	 * Reverses each cropped row of the Y plane by swapping from both ends toward the middle.
	 */
	private void mirrorRows(int width, int height) {
		int left=0;
		int right=0;
		int w=0;
		byte temp=0;
		byte[] yuv = this.yuvData;
		
		int offset = this.top * this.dataWidth + this.left;
		for (int y = 0; y < height; y++) {
			// For an odd width the middle pixel stays put. For example, with width 5, indices 0↔4
			// and 1↔3 swap and 2 is untouched.
			w=width / 2;
			left = offset + w;
			right = offset + width - 1;
			
			for (int x = offset; x < left; x++,right--) {
				temp = yuv[x];
				yuv[x] = yuv[right];
				yuv[right] = temp;
			}
			
			offset += this.dataWidth;
		}
	}

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        // A buffer that is too small is replaced, so callers must use the returned array.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // Only the Y plane is read: row y of the crop starts at (y+top)*dataWidth+left.
        int offset = (y + top) * dataWidth + left;
        System.arraycopy(yuvData, offset, row, 0, width);
        return row;
    }

    public int getRowCount() {
        return getHeight();
    }

    public int getColumnCount() {
        return getWidth();
    }

    public int[] getPixels() {
        int width = getWidth();
        int height = getHeight();
        int[] pixels = new int[width * height];

        byte[] yuv = yuvData;
        int inputOffset = top * dataWidth + left;

        for (int y = 0; y < height; y++) {
            int outputOffset = y * width;
            for (int x = 0; x < width; x++) {
                int grey = yuv[inputOffset + x] & 0xff;
                // Builds opaque grey ARGB with the same luminance in R, G and B. For example, grey
                // 0x80 gives 0xFF808080.
                pixels[outputOffset + x] = (0xFF << 24) | (grey << 16) | (grey << 8) | grey;
            }
            inputOffset += dataWidth;
        }

        return pixels;
    }
}
