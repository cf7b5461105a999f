// Stand-in for Huawei HMS Scan Kit's ScanUtil (not served by any registry): decodes one camera
// frame by handing its luminance plane to ZXing, as it is and then turned a quarter, so that
// barcodes lying across the preview are read too.
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.YuvImage;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.ml.scan.HmsScanFrame;
import com.huawei.hms.ml.scan.HmsScanFrameOptions;
import com.huawei.hms.ml.scan.HmsScanResult;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class ScanUtil {
    // HmsScanBase bits and the ZXing formats they stand for, index for index
    private static final int[] SCAN_TYPES = {HmsScanBase.QRCODE_SCAN_TYPE, HmsScanBase.AZTEC_SCAN_TYPE,
            HmsScanBase.DATAMATRIX_SCAN_TYPE, HmsScanBase.PDF417_SCAN_TYPE, HmsScanBase.CODE39_SCAN_TYPE,
            HmsScanBase.CODE93_SCAN_TYPE, HmsScanBase.CODE128_SCAN_TYPE, HmsScanBase.EAN13_SCAN_TYPE,
            HmsScanBase.EAN8_SCAN_TYPE, HmsScanBase.ITF14_SCAN_TYPE, HmsScanBase.CODABAR_SCAN_TYPE,
            HmsScanBase.UPCCODE_A_SCAN_TYPE, HmsScanBase.UPCCODE_E_SCAN_TYPE};
    private static final BarcodeFormat[] FORMATS = {BarcodeFormat.QR_CODE, BarcodeFormat.AZTEC,
            BarcodeFormat.DATA_MATRIX, BarcodeFormat.PDF_417, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.CODABAR,
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E};

    /**
     * @return the code found in the frame (at most one), or no codes
     */
    public static HmsScanResult decode(Context context, HmsScanFrame frame, HmsScanFrameOptions options) {
        EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        for (int i = 0; i < SCAN_TYPES.length; i++) {
            if ((options.getHmsScanTypes() & SCAN_TYPES[i]) != 0) {
                formats.add(FORMATS[i]);
            }
        }
        if (formats.isEmpty()) {
            return new HmsScanResult(new HmsScan[0]);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        // Of the options, only the scan types and photo mode are read. Multi mode is ignored, so
        // at most one code comes back, where Scan Kit's multi mode can return several. The context
        // argument is unused.
        if (options.isPhotoMode()) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);

        YuvImage image = frame.getYuvImage();
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] luminance = image.getYuvData();
        Result result = decode(reader, luminance, width, height);
        if (result == null) {
            result = decode(reader, rotate(luminance, width, height), height, width);
        }
        if (result == null) {
            return new HmsScanResult(new HmsScan[0]);
        }
        int scanType = 0;
        for (int i = 0; i < FORMATS.length; i++) {
            if (FORMATS[i] == result.getBarcodeFormat()) {
                scanType = SCAN_TYPES[i];
            }
        }
        // The HmsScan gets only the text and the format, with a fixed confidence of 1.0. It has
        // none of the corner points or parsed details that Scan Kit fills in.
        return new HmsScanResult(new HmsScan[]{new HmsScan(result.getText(), scanType, 1.0)});
    }

    private static Result decode(MultiFormatReader reader, byte[] luminance, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * Turns the luminance plane (the first width * height bytes) a quarter clockwise.
     */
    private static byte[] rotate(byte[] luminance, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - 1 - y] = luminance[y * width + x];
            }
        }
        return rotated;
    }
}
