/*
 * Maps format identifiers from two decoders, HMS int scan types and ZXing BarcodeFormat values,
 * onto one set of string names, so callers can handle results from either decoder alike. Each
 * mapper walks a chain of equality tests, returns the first match and falls back to UNKNOWN.
 */
package com.priberio.decode.decode.constant;

import com.google.zxing.BarcodeFormat;
import com.huawei.hms.ml.scan.HmsScanBase;

public class CodeType {

    public static final String QRCODE = "QRCODE";

    public static final String CODA_BAR = "CODA_BAR";

    public static final String CODE128 = "CODE128";

    public static final String CODE39 = "CODE39";

    public static final String CODE93 = "CODE93";

    public static final String DATAMATRIX = "DATAMATRIX";

    public static final String AZTEC = "AZTEC";

    public static final String EAN13 = "EAN13";

    public static final String EAN8 = "EAN8";

    public static final String ITF14 = "ITF14";

    /**
     * The string value is "MAXI_CODE" with an underscore, unlike the field name. Comparisons must
     * use the value.
     */
    public static final String MAXICODE = "MAXI_CODE";

    public static final String PDF417 = "PDF417";

    public static final String RSS_14 = "RSS_14";

    public static final String RSS_EXPANDED = "RSS_EXPANDED";

    public static final String UNKNOWN = "UNKNOWN";

    public static final String UPC_A = "UPC_A";

    public static final String UPC_E = "UPC_E";

    /**
     * The field name is shorter than its value, "UPC_EAN_EXTENSION".
     */
    public static final String UPC_EAN = "UPC_EAN_EXTENSION";


    /**
     * Compares the int against thirteen HMS constants and never returns MAXICODE, RSS_14,
     * RSS_EXPANDED or UPC_EAN. Any int that matches none of the constants returns UNKNOWN.
     */
    public static String fromHmsCodeType(int scanType) {
        if (scanType == HmsScanBase.QRCODE_SCAN_TYPE) {
            return QRCODE;
        } else if (scanType == HmsScanBase.AZTEC_SCAN_TYPE) {
            return AZTEC;
        } else if (scanType == HmsScanBase.DATAMATRIX_SCAN_TYPE) {
            return DATAMATRIX;
        } else if (scanType == HmsScanBase.PDF417_SCAN_TYPE) {
            return PDF417;
        } else if (scanType == HmsScanBase.CODE39_SCAN_TYPE) {
            return CODE39;
        } else if (scanType == HmsScanBase.CODE93_SCAN_TYPE) {
            return CODE93;
        } else if (scanType == HmsScanBase.CODE128_SCAN_TYPE) {
            return CODE128;
        } else if (scanType == HmsScanBase.EAN13_SCAN_TYPE) {
            return EAN13;
        } else if (scanType == HmsScanBase.EAN8_SCAN_TYPE) {
            return EAN8;
        } else if (scanType == HmsScanBase.ITF14_SCAN_TYPE) {
            return ITF14;
        } else if (scanType == HmsScanBase.CODABAR_SCAN_TYPE) {
            return CODA_BAR;
        } else if (scanType == HmsScanBase.UPCCODE_A_SCAN_TYPE) {
            return UPC_A;
        } else if (scanType == HmsScanBase.UPCCODE_E_SCAN_TYPE) {
            return UPC_E;
        } else {
            return UNKNOWN;
        }

    }

    /**
     * Because the enum is compared with ==, a null argument matches no branch and returns UNKNOWN
     * instead of throwing.
     */
    public static String fromZxingCodeType(BarcodeFormat barcodeFormat) {
        if (barcodeFormat == BarcodeFormat.AZTEC) {
            return AZTEC;
        } else if (barcodeFormat == BarcodeFormat.CODABAR) {
            return CODA_BAR;
        } else if (barcodeFormat == BarcodeFormat.CODE_39) {
            return CODE39;
        } else if (barcodeFormat == BarcodeFormat.CODE_93) {
            return CODE93;
        } else if (barcodeFormat == BarcodeFormat.CODE_128) {
            return CODE128;
        } else if (barcodeFormat == BarcodeFormat.DATA_MATRIX) {
            return DATAMATRIX;
        } else if (barcodeFormat == BarcodeFormat.EAN_8) {
            return EAN8;
        } else if (barcodeFormat == BarcodeFormat.EAN_13) {
            return EAN13;
        } else if (barcodeFormat == BarcodeFormat.ITF) {
            // ZXing's ITF format is reported under the ITF14 string, the same name the HMS mapper
            // returns for its ITF14 type.
            return ITF14;
        } else if (barcodeFormat == BarcodeFormat.MAXICODE) {
            // Only this ZXing path produces MAXI_CODE, RSS_14, RSS_EXPANDED and UPC_EAN_EXTENSION.
            return MAXICODE;
        } else if (barcodeFormat == BarcodeFormat.PDF_417) {
            return PDF417;
        } else if (barcodeFormat == BarcodeFormat.QR_CODE) {
            return QRCODE;
        } else if (barcodeFormat == BarcodeFormat.RSS_14) {
            return RSS_14;
        } else if (barcodeFormat == BarcodeFormat.RSS_EXPANDED) {
            return RSS_EXPANDED;
        } else if (barcodeFormat == BarcodeFormat.UPC_A) {
            return UPC_A;
        } else if (barcodeFormat == BarcodeFormat.UPC_E) {
            return UPC_E;
        } else if (barcodeFormat == BarcodeFormat.UPC_EAN_EXTENSION) {
            return UPC_EAN;
        } else {
            // Reached by null or by any BarcodeFormat value not tested above.
            return UNKNOWN;

        }
    }

}
