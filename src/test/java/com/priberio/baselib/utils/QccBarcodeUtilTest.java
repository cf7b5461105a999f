package com.priberio.baselib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The barcode check of the scan page: GS1 check digit, and the barcode length of a code version. */
public class QccBarcodeUtilTest {

    @Test
    public void checkDigitDecides() {
        assertTrue(QccBarcodeUtil.isValidBarcode("4006381333931"));
        // Changing only the last digit of a valid code fails the check.
        assertFalse(QccBarcodeUtil.isValidBarcode("4006381333932"));
        // A 14-digit code passes too.
        assertTrue(QccBarcodeUtil.isValidBarcode("10012345678902"));
        // A code version maps to a barcode length. An unknown code gives -1.
        assertEquals(13, QccBarcodeUtil.codeToType("1"));
        assertEquals(14, QccBarcodeUtil.codeToType("3"));
        assertEquals(-1, QccBarcodeUtil.codeToType("x"));
    }
}
