/*
 * Parses a raw code string by fixed positions into vid, cid, tid and pid, and converts between
 * those fields and a slash-joined string. The vid is the first four characters with dots removed.
 * The cid is characters 4 to 13, cut at the first dot. The text from index 14 up to the next dot
 * holds tid and pid together: it is split after 3 characters when vid is 0 to 2, and after 6 when
 * vid is 3 or more. getCode and getCodeString run every extractor on the same raw code, and the
 * codeStringTo methods read the joined form back by position.
 */
package com.ixletra.lib.code;

import android.text.TextUtils;

import com.ixletra.lib.decode.StringDecoder;

/**
 * 码值处理
 */
public class CodeValueDispose {

    /**
     * 获取tid与pid所在的字段
     * @param  s_code 原码
     * @return tid与pid字段
     */
    public static String getTidPid(String s_code) {
        //获取vid字段
        String sVid = getVid(s_code);
        //截取tid与pid所在字段
        String sCid = s_code.substring(14, s_code.length());
        // The raw code must contain a dot after index 14; otherwise indexOf gives -1 and substring
        // throws.
        sCid = sCid.substring(0, sCid.indexOf("."));
        return sCid;
    }

    /**
     * 获取码的tid
     * @param  s_code 原码
     * @return tid
     */
    public static String getTid(String s_code) {
        //获取vid字段
        String sVid = getVid(s_code);
        //截取tid与pid所在字段
        String sCid = s_code.substring(14, s_code.length());
        sCid = sCid.substring(0, sCid.indexOf("."));
        String sTid = "";
        if (!TextUtils.isEmpty(sVid)) {
            // A vid that is not a number throws NumberFormatException here; an empty vid skips
            // this and leaves tid empty.
            int iVid = Integer.parseInt(sVid);
            switch (iVid) {
                case 0:
                case 1:
                case 2:
                    // Example: vid 1 and field "3ABCDEF" give tid "3AB"; the field needs at least
                    // 3 characters.
                    sTid = sTid + sCid.substring(0, 3);
                    break;
                default:
                    // A negative vid reaches default but fails this test, so tid stays empty.
                    if (iVid >= 3) {
                        sTid = sTid + sCid.substring(0, 6);
                    }
                    break;
            }
        }
        return sTid;
    }

    /**
     * 获取码的pid
     * @param s_code 原码
     * @return pid
     */
    public static String getPid(String s_code) {
        //获取vid字段
        String sVid = getVid(s_code);
        //截取tid与pid所在字段
        String sCid = s_code.substring(14, s_code.length());
        sCid = sCid.substring(0, sCid.indexOf("."));
        String sPid = "";
        if (!TextUtils.isEmpty(sVid)) {
            int iVid = Integer.parseInt(sVid);
            switch (iVid) {
                case 0:
                case 1:
                case 2:
                    sPid = sPid + sCid.substring(3);
                    break;
                default:
                    if (iVid >= 3) {
                        // This mirrors getTid: with vid 3 and field "3ABCDEF", the tid is "3ABCDE"
                        // and the pid is "F".
                        sPid = sPid + sCid.substring(6, sCid.length());
                    }
                    break;
            }
        }
        return sPid;
    }

    /**
     * 获取码的Vid
     * @param s_code 原码
     * @return Vid
     */
    public static String getVid(String s_code) {
        //取前4位并去掉.字符
        String sVid = s_code.substring(0, 4).replace(".", "");
        return sVid;
    }

    /**
     * 获取码的cid
     * @param s_code 原码
     * @return cid
     */
    public static String getCid(String s_code) {
        String sCid = s_code.substring(4, 14);
        sCid = sCid.substring(0, sCid.indexOf("."));
        return sCid;
    }

    /**
     * 解码字符串，截取到最后一个.字符为止
     */
    public static String getDecode(String data) {
        byte[] b = StringDecoder.decode(data);
        String s = new String(b);
        // Keeps everything up to and including the last dot; with no dot, lastIndexOf is -1 and
        // the result is empty.
        return s.substring(0, s.lastIndexOf(".") + 1);
    }

    /**
     * 将原码解析为码对象
     * @param rawCode 原码
     * @return STCode 码对象
     */
    public static STCode getCode(String rawCode) {
        STCode stCode = new STCode();
        stCode.setVid(getVid(rawCode));
        stCode.setCid(getCid(rawCode));
        stCode.setTid(getTid(rawCode));
        stCode.setPid(getPid(rawCode));
        return stCode;
    }
    /**
     * 将原码解析为码字符串
     * @param rawCode 原码
     * @return STCode   对象数据用/拼接
     */
    public static String getCodeString(String rawCode) {
        return getVid(rawCode)+"/"+ getCid(rawCode)+"/"+ getTid(rawCode)+"/"+ getPid(rawCode);
    }

    public static STCode codeStringToStCode(String codeString){
        // Parts are read by index 0 to 3 in the vid/cid/tid/pid order that getCodeString writes.
        String[] strings = codeString.split("/");
        STCode stCode = new STCode();
        stCode.setVid(strings[0]);
        stCode.setCid(strings[1]);
        stCode.setTid(strings[2]);
        stCode.setPid(strings[3]);
        return stCode;
    }
    public static String codeStringToVid(String codeString){
        return codeString.split("/")[0];
    }

    public static String codeStringToCid(String codeString){
        return codeString.split("/")[1];
    }

    public static String codeStringToTid(String codeString){
        return codeString.split("/")[2];
    }

    public static String codeStringToPid(String codeString){
        return codeString.split("/")[3];
    }
}
