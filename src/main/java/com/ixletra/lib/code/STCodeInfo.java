/*
 * String constants for the cid, vid and two tid values of codes.
 */
package com.ixletra.lib.code;

public class STCodeInfo {
    public static final String CID = "132";

    public static final String VID = "1";

    public static final String DROP_TID="2";

    public static final String LABEL_TID="3";


}
