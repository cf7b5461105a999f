/*
 * Builds decode statistics in one Decodeinfo record that belongs to a singleton created through a
 * holder class. init must run before countCodeInfo, because the record is only created there. Each
 * countCodeInfo call overwrites the record's last-seen vendor, client and device fields, parses
 * the result, distance and quality strings, and then raises one success-or-fail counter, one
 * distance bucket and one quality bucket. The method is synchronized on the instance, so calls
 * from several threads update the shared record one at a time.
 */
package com.priberio.decode.utils;

import com.priberio.decode.network.pojo.Decodeinfo;

public class CodeParamsUtils {

    private Decodeinfo mDecodeinfo;
    private static final String TAG = "CodeParamsUtils";

    /**
     * The JVM initialises this holder class once, when getInstance first reads it, so only one
     * instance is ever built.
     */
    private static class CodeParamsUtilsHolder {
        public static CodeParamsUtils instance = new CodeParamsUtils();
    }

    public static CodeParamsUtils getInstance() {
        return CodeParamsUtilsHolder.instance;

    }


    /**
     * Must be called before countCodeInfo, since mDecodeinfo is null until then. Calling it again
     * replaces the record, so earlier counts are no longer reachable through this object.
     */
    public void init() {
        mDecodeinfo = new Decodeinfo();
    }

    private CodeParamsUtils() {
    }

    /**
     * Integer.parseInt throws NumberFormatException on a non-empty, non-numeric string. No counter
     * changes in that case, though fields set earlier in the call keep their new values.
     */
    public synchronized void countCodeInfo(final String vendorid, final String clientid, final String checkresult, final String codeDistance, final String quality,
                                           final String brand, final String osversion, final String model, final int cameraType) {
        mDecodeinfo.vid = vendorid;
        mDecodeinfo.cid = clientid;

        // A null or empty result becomes -1, which the success test below counts as a failure.
        if (checkresult != null && checkresult.length() != 0) {
            mDecodeinfo.checkresult = Integer.parseInt(checkresult);
        } else {
            mDecodeinfo.checkresult = -1;
        }

        mDecodeinfo.brand = brand;
        mDecodeinfo.osversion = osversion;
        mDecodeinfo.model = model;
        mDecodeinfo.cameraType = cameraType;

        // -1 marks a missing distance. It is still bucketed and lands in the 0–50 counter, because
        // that first branch has no lower bound.
        int intCodeDistance = -1;
        if (codeDistance != null && codeDistance.length() != 0) {
            intCodeDistance = Integer.parseInt(codeDistance);
        }
        int nQuality = -1;
        if (quality != null && quality.length() != 0) {
            nQuality = Integer.parseInt(quality);
        }

        mDecodeinfo.codeDistance = intCodeDistance;
        mDecodeinfo.picQuality = nQuality;

        // Only a result of exactly 0 counts as a success. Any other value, including -1 for a
        // missing result, raises decodeFail.
        if (mDecodeinfo.checkresult == 0) {
            ++mDecodeinfo.decodeSuc;
        } else {
            ++mDecodeinfo.decodeFail;
        }

        // Each distance falls into exactly one bucket, and each bucket includes its upper edge: 80
        // counts in 50–80 and 81 in 80–90. Buckets are 10 wide up to 200 and 20 wide from 200 to
        // 300, so 205 goes to 200–220 and 301 or more goes to maxInterval300.
        if (intCodeDistance <= 50) {
            ++mDecodeinfo.minInterval050;
        } else if (intCodeDistance > 50 && intCodeDistance <= 80) {
            ++mDecodeinfo.minInterval5080;
        } else if (intCodeDistance > 80 && intCodeDistance <= 90) {
            ++mDecodeinfo.minInterval8090;
        } else if (intCodeDistance > 90 && intCodeDistance <= 100) {
            ++mDecodeinfo.minInterval90100;
        } else if (intCodeDistance > 100 && intCodeDistance <= 110) {
            ++mDecodeinfo.minInterval100110;
        } else if (intCodeDistance > 110 && intCodeDistance <= 120) {
            ++mDecodeinfo.minInterval110120;
        } else if (intCodeDistance > 120 && intCodeDistance <= 130) {
            ++mDecodeinfo.minInterval120130;
        } else if (intCodeDistance > 130 && intCodeDistance <= 140) {
            ++mDecodeinfo.minInterval130140;
        } else if (intCodeDistance > 140 && intCodeDistance <= 150) {
            ++mDecodeinfo.minInterval140150;
        } else if (intCodeDistance > 150 && intCodeDistance <= 160) {
            ++mDecodeinfo.minInterval150160;
        } else if (intCodeDistance > 160 && intCodeDistance <= 170) {
            ++mDecodeinfo.minInterval160170;
        } else if (intCodeDistance > 170 && intCodeDistance <= 180) {
            ++mDecodeinfo.minInterval170180;
        } else if (intCodeDistance > 180 && intCodeDistance <= 190) {
            ++mDecodeinfo.minInterval180190;
        }
        else if (intCodeDistance > 180 && intCodeDistance <= 190) {
            ++mDecodeinfo.minInterval180190;
        }
        else if (intCodeDistance > 190 && intCodeDistance <= 200) {
            ++mDecodeinfo.minInterval190200;
        }
        else if (intCodeDistance > 200 && intCodeDistance <= 220) {
            ++mDecodeinfo.minInterval200220;
        }
        else if (intCodeDistance > 220 && intCodeDistance <= 240) {
            ++mDecodeinfo.minInterval220240;
        }
        else if (intCodeDistance > 240 && intCodeDistance <= 260) {
            ++mDecodeinfo.minInterval240260;
        }
        else if (intCodeDistance > 260 && intCodeDistance <= 280) {
            ++mDecodeinfo.minInterval260280;
        }
        else if (intCodeDistance > 280 && intCodeDistance <= 300) {
            ++mDecodeinfo.minInterval280300;
        }
        else if (intCodeDistance > 300)
            ++mDecodeinfo.maxInterval300;



        // Quality uses the same buckets up to 300, then adds 50-wide ones up to 500. A missing
        // quality (-1) counts in 0–50, 320 goes to 300–350, and 501 or more goes to maxQuality500.
        if (nQuality <= 50) {
            ++mDecodeinfo.minQuality050;
        } else if (nQuality > 50 && nQuality <= 80) {
            ++mDecodeinfo.minQuality5080;
        } else if (nQuality > 80 && nQuality <= 90) {
            ++mDecodeinfo.minQuality8090;
        } else if (nQuality > 90 && nQuality <= 100) {
            ++mDecodeinfo.minQuality90100;
        } else if (nQuality > 100 && nQuality <= 110) {
            ++mDecodeinfo.minQuality100110;
        } else if (nQuality > 110 && nQuality <= 120) {
            ++mDecodeinfo.minQuality110120;
        } else if (nQuality > 120 && nQuality <= 130) {
            ++mDecodeinfo.minQuality120130;
        } else if (nQuality > 130 && nQuality <= 140) {
            ++mDecodeinfo.minQuality130140;
        } else if (nQuality > 140 && nQuality <= 150) {
            ++mDecodeinfo.minQuality140150;
        } else if (nQuality > 150 && nQuality <= 160) {
            ++mDecodeinfo.minQuality150160;
        } else if (nQuality > 160 && nQuality <= 170) {
            ++mDecodeinfo.minQuality160170;
        } else if (nQuality > 170 && nQuality <= 180) {
            ++mDecodeinfo.minQuality170180;
        } else if (nQuality > 180 && nQuality <= 190) {
            ++mDecodeinfo.minQuality180190;
        }
        else if (nQuality > 180 && nQuality <= 190) {
            ++mDecodeinfo.minQuality180190;
        }
        else if (nQuality > 190 && nQuality <= 200) {
            ++mDecodeinfo.minQuality190200;
        }
        else if (nQuality > 200 && nQuality <= 220) {
            ++mDecodeinfo.minQuality200220;
        }
        else if (nQuality > 220 && nQuality <= 240) {
            ++mDecodeinfo.minQuality220240;
        }
        else if (nQuality > 240 && nQuality <= 260) {
            ++mDecodeinfo.minQuality240260;
        }
        else if (nQuality > 260 && nQuality <= 280) {
            ++mDecodeinfo.minQuality260280;
        }
        else if (nQuality > 280 && nQuality <= 300) {
            ++mDecodeinfo.minQuality280300;
        }
        else if (nQuality > 300 && nQuality <= 350) {
            ++mDecodeinfo.maxQuality300350;
        }
        else if (nQuality > 350 && nQuality <= 400) {
            ++mDecodeinfo.maxQuality350400;
        }
        else if (nQuality > 400 && nQuality <= 450) {
            ++mDecodeinfo.maxQuality400450;
        }
        else if (nQuality > 450 && nQuality <= 500) {
            ++mDecodeinfo.maxQuality450500;
        }
        else if (nQuality > 500)
            ++mDecodeinfo.maxQuality500;


    }





}
