package com.priberio.baselib.utils;

/**
 * Numeric barcodes printed beside the company's own codes. The code version (vid) decides the
 * barcode type, given as its digit count: versions 0 to 2 use EAN-13 (13 digits), version 3 and
 * later GTIN-14 (14 digits). Both end in a GS1 check digit.
 */
public class QccBarcodeUtil {

    /**
     * Digit count of the barcodes of a code version; -1 when vid is not a version number.
     */
    public static int codeToType(String vid) {
        try {
            // A null or non-numeric vid throws NumberFormatException and gives -1.
            int version = Integer.parseInt(vid);
            if (version < 0) {
                return -1;
            }
            return version <= 2 ? 13 : 14;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * True when the last digit is the GS1 check digit of the others: from the right, the digits
     * are weighted 3, 1, 3, ... and the check digit brings the sum to a multiple of 10.
     */
    public static boolean isValidBarcode(String barcode) {
        if (barcode == null || barcode.length() < 2 || !barcode.matches("\\d+")) {
            return false;
        }
        int sum = 0;
        int length = barcode.length();
        for (int i = length - 2; i >= 0; i--) {
            int digit = barcode.charAt(i) - '0';
            // Index length-2 is the first digit left of the check digit and gets weight 3. For
            // 1234567890128 the sum is 92, which gives check digit 8.
            sum += (length - 2 - i) % 2 == 0 ? digit * 3 : digit;
        }
        // The outer % 10 makes a sum of 90 give 0, not 10.
        int check = (10 - sum % 10) % 10;
        return check == barcode.charAt(length - 1) - '0';
    }
}
