/*
 * Splits a decrypted code string into four fields and converts between that fixed-position form
 * and a slash-joined form. Characters 0–3 hold the vid padded with dots, characters 4–13 hold the
 * cid up to its first dot, and from index 14 a combined tid-and-pid run ends at the next dot. The
 * numeric value of the vid decides where tid ends and pid begins. getCodeString joins the fields
 * as vid/cid/tid/pid, and the codeStringTo methods read them back by slash position.
 */
package com.priberio.decoder;

import android.text.TextUtils;

public class CodeValueDispose {

    private static final int VID_LENGTH = 4;
    private static final int VID_AND_CID_LENGTH = 14;
    private static final int NEW_TID_LENGTH = 6;
    private static final int OLD_TID_LENGTH = 3;

    /**
     * Reads fields by position after splitting on '/', the reverse of getCodeString: index 0 is
     * vid, 1 cid, 2 tid and 3 pid; an input with too few parts throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String codeStringToCid(String codeString){
        String[] split = codeString.split("/");
        return split[1];
    }

    public static String codeStringToPid(String codeString){
        String[] split = codeString.split("/");
        return split[3];
    }

    public static String codeStringToTid(String codeString){
        String[] split = codeString.split("/");
        return split[2];
    }

    public static String codeStringToVid(String codeString){
        String[] split = codeString.split("/");
        return split[0];
    }

    /**
     * Throws if the text is shorter than 14 characters, or if characters 4–13 contain no dot,
     * because indexOf then returns -1.
     */
    public static String getCid(String decryptStr){
        String subname3 = decryptStr.substring(VID_LENGTH, VID_AND_CID_LENGTH);
        String cid = subname3.substring(0, subname3.indexOf("."));
        return cid;
    }

    /**
     * Example: "3...1234.56789000123ABCD." gives vid "3", cid "1234", tidPid "000123ABCD" split
     * after six characters for vid 3, so the result is "3/1234/000123/ABCD".
     */
    public static String getCodeString(String decryptStr){
        return getVid(decryptStr) + "/" +getCid(decryptStr) + "/" +getTid(decryptStr) + "/" +getPid(decryptStr);
    }

    /**
     * Decrypts the hex text and keeps everything up to and including the last dot, dropping any
     * bytes after it; with no dot the result is empty. Bytes become text through the platform
     * default charset.
     */
    public static String getDecode(String encryptStr){
        byte[] bytes = XteaCipher.decryptHex(encryptStr);
        String name = new String(bytes);
        name = name.substring(0, name.lastIndexOf(".") + 1);
        return name;
    }

    /**
     * For vid 0–2 the first three characters are tid and the rest is pid; for vid 3 or more the
     * split comes after six characters. A negative vid leaves pid empty, and a non-numeric vid
     * makes parseInt throw NumberFormatException.
     */
    public static String getPid(String decryptStr){
        String vid = getVid(decryptStr);
        String subname2 = decryptStr.substring(VID_AND_CID_LENGTH, decryptStr.length());
        String tidPid = subname2.substring(0, subname2.indexOf("."));
        String pid = "";
        if(!TextUtils.isEmpty(vid)){
            int version = Integer.parseInt(vid);
            if(version == 0 || version == 1 || version == 2){
                pid += tidPid.substring(OLD_TID_LENGTH);
            }else if(version >= 3){
                pid = tidPid.substring(6, tidPid.length());
            }
        }
        return pid;
    }

    /**
     * Uses the same split points as getPid, so tid followed by pid rebuilds the tidPid run; a run
     * shorter than the split point makes substring throw.
     */
    public static String getTid(String decryptStr){
        String vid = getVid(decryptStr);
        String subname2 = decryptStr.substring(VID_AND_CID_LENGTH, decryptStr.length());
        String tidPid = subname2.substring(0, subname2.indexOf("."));
        String tid = "";
        if(!TextUtils.isEmpty(vid)) {
            int nVID = Integer.parseInt(vid);
            if (nVID == 0 || nVID == 1 || nVID == 2) {
                tid += tidPid.substring(0, OLD_TID_LENGTH);
            } else if (nVID >= 3) {
                tid = tidPid.substring(0, 6);
            }
        }
        return tid;
    }

    /**
     * Returns the whole run from index 14 up to the next dot, without the vid-based split.
     */
    public static String getTidPid(String decryptStr){
        String vid = getVid(decryptStr);
        String subname2 = decryptStr.substring(VID_AND_CID_LENGTH, decryptStr.length());
        String tidPid = subname2.substring(0, subname2.indexOf("."));
        return tidPid;
    }

    /**
     * Dots pad the four-character slot, so "3..." yields "3"; this result feeds Integer.parseInt
     * in getTid and getPid.
     */
    public static String getVid(String decryptStr){
        String subname1 = decryptStr.substring(0, VID_LENGTH);
        String vid = subname1.replace(".", "");
        return vid;
    }
}
