/*
 * Holds one record of decode statistics as plain public fields, with no methods; callers set and
 * read each field directly and every int starts at 0.
 */
package com.priberio.decode.network.pojo;

/**
 * 识别统计信息：按点间距（Interval）和码图质量（Quality）分段计数
 */
public class Decodeinfo {
    public String vid;
    public String cid;
    public String brand;
    public String osversion;
    public String model;
    // 解码状态，无法解析时为 -1
    public int checkresult;
    // 1 Camera1、2 Camera2
    public int cameraType;
    /**
     * Plain int fields with no logic here; decodeSuc and decodeFail sit beside them as separate
     * counters.
     */
    public int codeDistance;
    public int picQuality;
    public int decodeSuc;
    public int decodeFail;

    /**
     * Interval buckets: nineteen minInterval fields plus maxInterval300, twenty counters in all,
     * each an independent int.
     */
    public int minInterval050;
    public int minInterval5080;
    public int minInterval8090;
    public int minInterval90100;
    public int minInterval100110;
    public int minInterval110120;
    public int minInterval120130;
    public int minInterval130140;
    public int minInterval140150;
    public int minInterval150160;
    public int minInterval160170;
    public int minInterval170180;
    public int minInterval180190;
    public int minInterval190200;
    public int minInterval200220;
    public int minInterval220240;
    public int minInterval240260;
    public int minInterval260280;
    public int minInterval280300;
    public int maxInterval300;

    /**
     * Quality buckets share the first nineteen ranges with the interval set but add five fields
     * from maxQuality300350 to maxQuality500, twenty-four counters in all.
     */
    public int minQuality050;
    public int minQuality5080;
    public int minQuality8090;
    public int minQuality90100;
    public int minQuality100110;
    public int minQuality110120;
    public int minQuality120130;
    public int minQuality130140;
    public int minQuality140150;
    public int minQuality150160;
    public int minQuality160170;
    public int minQuality170180;
    public int minQuality180190;
    public int minQuality190200;
    public int minQuality200220;
    public int minQuality220240;
    public int minQuality240260;
    public int minQuality260280;
    public int minQuality280300;
    public int maxQuality300350;
    public int maxQuality350400;
    public int maxQuality400450;
    public int maxQuality450500;
    public int maxQuality500;
}
