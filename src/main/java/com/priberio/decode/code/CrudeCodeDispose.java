/*
 * Splits a scanned code string into fields and fills a CodeDrawingInfo. getCrudeCode cuts the
 * string at a fixed index into an encryption part and a marking part. getCodeDrawingInfo works on
 * that marking part from its end, peeling fields off at the last '.' or at fixed widths.
 * getCodeDrawingInfoForMarking parses a marking string alone from its start, using split on '.',
 * fixed four-character slices and optional "kinds=" and "size_rate=" tokens. Nothing checks the
 * input first, so a string of the wrong shape ends in an index-out-of-bounds exception.
 */
package com.priberio.decode.code;

import android.text.TextUtils;

import com.priberio.decode.annotation.NotProguard;
import com.priberio.decode.code.model.Code;
import com.priberio.decode.code.model.CodeDrawingInfo;
import com.priberio.decode.code.model.CrudeCode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@NotProguard
public class CrudeCodeDispose {

    private static final String TAG = "CrudeCodeDispose";

    /**
     * Escaped because String.split takes a regular expression, where a bare dot would match every
     * character; separator is the literal dot used with lastIndexOf and replace.
     */
    private static String regex     = "\\.";
    private static String separator = ".";

    /**
     * 将二维码转成制码信息
     *
     * @param crudeCode
     *         扫描到的二维码编码
     *
     * @return 制码信息
     */
    public static CodeDrawingInfo getCodeDrawingInfo(String crudeCode) {
        CodeDrawingInfo codeDrawingInfo = new CodeDrawingInfo();
        CrudeCode crudeCode1 = getCrudeCode(crudeCode);
        String encryptionCode = crudeCode1.getEncryptionCode();
        String markingString = crudeCode1.getMarkingString();
        //品牌标识
        int lastIndexOf = markingString.lastIndexOf(separator);
        // The head before the last dot goes on to be parsed; each later step takes one more
        // dot-led field off the end of what remains.
        String astring = markingString.substring(0, lastIndexOf);
        String bstring = markingString.substring(lastIndexOf, markingString.length());
        //产品编号
        int lastIndexOf1 = astring.lastIndexOf(separator);
        // The substring starts at the dot itself, so the replace strips it; e.g. astring "A.B.77"
        // gives ".77" and then "77".
        String productNum = astring.substring(lastIndexOf1, astring.length()).replace(separator, "");
        String cstring = astring.substring(0, lastIndexOf1);
        //厂家代码
        int lastIndexOf2 = cstring.lastIndexOf(separator);
        String vid = cstring.substring(lastIndexOf2, cstring.length()).replace(separator, "");
        Code code = new Code();
        code.setVid(vid);
        code.setCid(productNum);
        String dstring = cstring.substring(0, lastIndexOf2);
        //制码质量分级
        String codeDrawingQuality = dstring.substring(dstring.length() - 5, dstring.length()).replace(separator, "");
        //计魔尺寸
        String sizeCode = dstring.substring(0, dstring.length() - 5);
        String estring = sizeCode.substring(0, sizeCode.length() - 4);
        // The last four characters are the dot spacing; any dots in them are removed below, so
        // "1.25" becomes "125".
        String fstring = sizeCode.substring(sizeCode.length() - 4, sizeCode.length());
        String dotSpacing = fstring;
        if (fstring.contains(".")) {
            dotSpacing = dotSpacing.replace(".", "");
        }
        // 解码状态
        int lastIndexOf3 = estring.lastIndexOf(separator);
        String decodeState = estring.substring(lastIndexOf3, estring.length()).replace(separator, "");
        // 防伪类型
        String antiFakeType = estring.substring(0, lastIndexOf3).replace(separator, "");
        codeDrawingInfo.setEncryptionCode(encryptionCode);
        codeDrawingInfo.setMarkingString(markingString);
        codeDrawingInfo.setAntiFakeType(antiFakeType);
        codeDrawingInfo.setCode(code);
        codeDrawingInfo.setCodeDrawingQuality(codeDrawingQuality);
        codeDrawingInfo.setDecodeState(decodeState);
        codeDrawingInfo.setDotSpacing(dotSpacing);
        return codeDrawingInfo;
    }

    /**
     * 将二维码转成制码信息
     *
     * @param crudeCode
     *         扫描到的二维码编码中的用户信息部分
     *
     * @return 制码信息
     */
    public static CodeDrawingInfo getCodeDrawingInfoForMarking(String crudeCode) {
        // The offset sum below counts three separators, so the string is expected to start with a
        // dot and strings[0] to be empty; e.g. ".7.0.12..0003.V.C.D" gives antiFakeType "7" and
        // decodeState "0".
        String[] strings = crudeCode.split(regex);
        String antiFakeType = strings[1];
        String decodeState = strings[2];
        // 制码信息开始的位置是防伪类型，解码状态长度，再加两个标识的长度
        int dotSpacingBeginPosition = antiFakeType.length() + 1 + decodeState.length() + 2;
        // 点间距结束的位置是点间距的开始位置再加上点间距的长度
        int dotSpacingEndPosition = dotSpacingBeginPosition + 4;
        // In that example the slice runs from 5 to 9 and reads "12..", which the split below trims
        // to "12".
        String dotSpacing = crudeCode.substring(dotSpacingBeginPosition, dotSpacingEndPosition);
        // 过滤符号..
        if (dotSpacing.contains("."))
            dotSpacing = dotSpacing.split(regex)[0];
        // 制码质量分级从点间距的结束位置开始，长度为4
        String codeDrawingQuality = crudeCode.substring(dotSpacingEndPosition, dotSpacingEndPosition + 4);
        // For the example this slice is "0003"; dot padding is trimmed the same way as the dot
        // spacing.
        if (codeDrawingQuality.contains("."))
            codeDrawingQuality = codeDrawingQuality.split(regex)[0];
        // The rest, e.g. ".V.C.D", splits to ["", "V", "C", "D"], so indexes 1 to 3 give vid, scid
        // and dotSize, and fewer fields throw.
        String substring = crudeCode.substring(dotSpacingEndPosition + 4, crudeCode.length());
        String[] messages = substring.split(regex);
        String vid = messages[1];
        String scid = messages[2];
        String dotSize = messages[3];
        String kinds;
        String size_rate;
        int kind = 1;
        int sizeRate = 100;
        // Optional token such as "kinds=2." in the rest; when absent kind stays 1, and a digit run
        // too long for an int makes parseInt throw.
        String rage = "kinds=(\\d+)\\.";
        Pattern pattern = Pattern.compile(rage);
        Matcher matcher = pattern.matcher(substring);
        if (matcher.find()) {
            kinds = matcher.group(1);
            if (!TextUtils.isEmpty(kinds))
                kind = Integer.parseInt(kinds);
        }
        // Optional token such as "size_rate=80(" in the rest; when absent sizeRate stays 100.
        String size_rate_rage = "size_rate=(\\d+)\\(";
        Pattern pattern_size = Pattern.compile(size_rate_rage);
        Matcher matcher_size = pattern_size.matcher(substring);
        if (matcher_size.find()) {
            size_rate = matcher_size.group(1);
            if (!TextUtils.isEmpty(size_rate))
                sizeRate = Integer.parseInt(size_rate);
        }
        Code code = new Code();
        code.setCid(scid);
        code.setVid(vid);
        CodeDrawingInfo codeDrawingInfo = new CodeDrawingInfo();
        // The encryption code is not set here and stays null.
        codeDrawingInfo.setMarkingString(crudeCode);
        codeDrawingInfo.setAntiFakeType(antiFakeType);
        codeDrawingInfo.setCode(code);
        codeDrawingInfo.setCodeDrawingQuality(codeDrawingQuality);
        codeDrawingInfo.setDecodeState(decodeState);
        codeDrawingInfo.setDotSpacing(dotSpacing);
        codeDrawingInfo.setDotSize(dotSize);
        codeDrawingInfo.setKind(kind);
        codeDrawingInfo.setSizeRate(sizeRate);
        return codeDrawingInfo;
    }

    /**
     * 分解二维码
     *
     * @param crudeCode
     *         二维码
     *
     * @return 将二维码分解成加密信息和制码信息
     */
    public static CrudeCode getCrudeCode(String crudeCode) {
        // The first 108 characters form the encryption code and the rest the marking string; a
        // shorter input throws StringIndexOutOfBoundsException.
        String encryptionCode = crudeCode.substring(0, 108);
        CrudeCode crudeCodes = new CrudeCode();
        crudeCodes.setCrudeCode(crudeCode);
        crudeCodes.setEncryptionCode(encryptionCode);
        String substring = crudeCode.substring(108, crudeCode.length());
        crudeCodes.setMarkingString(substring);
        return crudeCodes;
    }
}
