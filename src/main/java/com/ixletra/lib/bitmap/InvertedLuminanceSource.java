package com.ixletra.lib.bitmap;

/**
 * A wrapper implementation of {@link LuminanceSource} which inverts the luminances it returns -- black becomes
 * white and vice versa, and each value becomes (255-value).
 */
public final class InvertedLuminanceSource extends LuminanceSource {

    /**
     * The wrapped source whose rows are inverted; it also gives this source its size.
     */
    private LuminanceSource source;

    protected InvertedLuminanceSource(LuminanceSource source) {
        super(source.getWidth(), source.getHeight());
        this.source = source;
    }


    @Override
    public byte[] getRow(int y, byte[] row) {
        // Inverts the source's row buffer in place, so callers of the source see inverted data.
        byte[] sourceRow = this.source.getRow(y, row);
        int width = this.getWidth();

        for(int i = 0; i < width; ++i) {
            // Masking with 255 treats the byte as unsigned first. For example, byte -1 (255)
            // becomes 0.
            sourceRow[i] = (byte)(255 - (sourceRow[i] & 255));
        }

        return sourceRow;
    }
}
