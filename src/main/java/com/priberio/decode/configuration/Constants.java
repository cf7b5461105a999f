/*
 * Holds the scanning SDK's shared settings as public static fields. It covers camera zoom and
 * preview sizes, the choice between two decode types, storage paths, device and app info, fixed
 * key names and pairs of ignored id strings. Other code reads and writes the fields directly, so a
 * value set at runtime is seen by every caller in the process. Derived values, the paths and the
 * check-machine keys, are computed once when the class is loaded.
 */
package com.priberio.decode.configuration;

import android.content.Context;
import android.os.Environment;
import android.util.Size;

import com.priberio.decode.annotation.NotProguard;
import com.priberio.decode.scan.addition.location.ScanLocationInfo;

import java.util.ArrayList;
import java.util.List;

@NotProguard
public class Constants {


    public static final String scan_result_url = "web/index.html";
    public static final String SDK_VERSION = "4.3.9";

    // 缩放比例
    public static int CURRENT_CAMERA_ZOOM = 170;
    public static final boolean TEST_MODE_ENABLE = false;
    /**
     * The two decode types use different zoom values, 200 here and 170 for SBAR. The current zoom
     * starts at 170, which matches the SBAR default of DECODE_TYPE.
     */
    public static int ZBAR_CAMERA_ZOOM = 200;
    public static int FIXED_CAMERA_ID = -1;

    public static int SBAR_CAMERA_ZOOM = 170;
    /**
     * Null until some code assigns it. A static field keeps the referenced Context alive for as
     * long as the class is loaded.
     */
    public static Context mContext;
    public static int previewdesWidth = 720;
    public static int previewdesHeight = 720;
    /**
     * A separate preview target pair used with the ZBAR decode type, alongside the general pair
     * above. All four values start at 720.
     */
    public static int previewdesZbarWidth = 720;
    public static int previewdesZbarHeight = 720;

    /**
     * Both sizes stay null until they are assigned at runtime, so readers must handle null.
     */
    public static Size CONFIG_CAMERA_PREVIEW_SIZE;
    public static Size CONFIG_CAMERA_PICTURE_SIZE;
    // SD卡上的SDK目录
    public static final String SUNTEACH_SDK_PATH = Environment
            .getExternalStorageDirectory()
            + "/priberio/sdk";
    /**
     * Built from the SDK path when the class loads and ends with a slash, so a file name can be
     * appended directly.
     */
    public static final String LOG_PATH = SUNTEACH_SDK_PATH + "/log/";

    public static final int DECODE_TYPE_ZBAR = 1;
    public static final int DECODE_TYPE_SBAR = 0;
    /**
     * Selects one of the two constants above. It starts as DECODE_TYPE_SBAR (0).
     */
    public static int DECODE_TYPE = DECODE_TYPE_SBAR;

    /**
     * Device fields start as empty strings, except ostype, which starts as "0". They must be
     * filled before any code that reads them.
     */
    public static class PhoneInfo {
        public static String brand = "";
        public static String model = "";
        public static String osVersion = "";
        public static String imei = "";
        public static String ostype = "0";
    }

    public static String buildVersion = "";
    public static String suntehckey = "";
    public static boolean scanUiFinished = false;

    /**
     * 86400000 ms is 24 h (24 × 60 × 60 × 1000). DELAY_MACHINE_TIME starts at this value but can
     * be reassigned.
     */
    public static final long BOOL_AVAILABLE_TIME = 86400000;
    public static long DELAY_MACHINE_TIME = BOOL_AVAILABLE_TIME;
    /**
     * Built once at class load, while brand and model are still empty, so the key is
     * "___priberio_checkmachine_key"; setting PhoneInfo later does not change it.
     */
    public static String CHECK_MACHINE_KEY = PhoneInfo.brand
            + "__" + PhoneInfo.model + "_priberio_checkmachine_key";
    /**
     * Same as above: it reads "___priberio_checkmachine_time_key" unless it is reassigned after
     * PhoneInfo is filled.
     */
    public static String CHECK_MACHINE_TIME_KEY = PhoneInfo.brand + "__" + PhoneInfo.model
            + "_priberio_checkmachine_time_key";
    /**
     * Starts empty, with a zoom level of -1, until values are added or assigned at runtime.
     */
    public static List<Integer> zooms = new ArrayList<>();
    public static int camera_zoom_level = -1;


    public static boolean IS_SHOW_LOCAL_RESULT_VIEW = true;
    public static boolean IS_SHOW_CODE_VALUE_VIEW = false;

    public static class NetInfo {
        //网络状态 默认有网
        public static boolean isHaveNet = true;
    }

    /**
     * Tuning numbers kept under NotProguard so their names survive code shrinking and can be set
     * by name.
     */
    public static class ScanInfo {
        @NotProguard
        public static boolean LOAD_SCAN_DATA = false;

        @NotProguard
        public static int PIC_QUALITY = 350;

        @NotProguard
        public static int SIZE_RATE = 165;

        @NotProguard
        public static int MAX_SIZE = 126;

        @NotProguard
        public static int MAX_DOT_SIZE = 65;
        @NotProguard
        public static int MIN_SIZE = 125;

    }

    /**
     * Fixed key names, each a distinct string, grouped in one place so readers and writers use the
     * same key.
     */
    public static class Sp {
        public static final String SCAN_PARAMS_KEY = "scan_params_key";
        public static final String KEY_AUTHORIZATION_TIME = "key_authorization_time";
        public static final String KEY_AUTHORIZATION_KEY = "key_authorization_key";
        public static final String KEY_CAMERA_PARAMS = "key_camera_params";
        public static final String SCAN_SERVICE_URL = "scan_service_url";
    }

    public static class Test {
        public static boolean isTest = true;
        public static boolean customValue = false;
        public static boolean isWriteTextInfo = false;
    }

    public static class AppInfo {
        public static String lang = null;
        public static String packagename = "";
        public static String sdkversion = "";
        public static String userName = "";
        public static String sunkey = "";
    }

    public static class DecodeImageInfo {
        public static boolean isSave = false;
    }

    public static String IGNORE_VID = "1";
    public static String IGNORE_CID = "73";

    public static String ZLTY_IGNORE_VID = "3";
    public static String ZLTY_IGNORE_CID = "107";

    public static String LZYM_IGORE_VID = "2";
    public static String LZYM_IGORE_CID = "3";

    public static String LZYM_IGORE_VID_1 = "1";
    public static String LZYM_IGORE_CID_1 = "57";

    /**
     * These arrays repeat the first two id pairs in matching order: index 0 is ("1","73") and
     * index 1 is ("3","107"). They are separate literals, so reassigning IGNORE_VID or
     * ZLTY_IGNORE_CID does not change them.
     */
    public static String[] IGNORE_VIDS = {"1", "3"};
    public static String[] IGNORE_CIDS = {"73", "107"};
    public static boolean isScan = false;
    public static int iso_value = 0;
    /**
     * Created once at class load. All code that reads this field shares the same instance.
     */
    public static ScanLocationInfo sScanLocationInfo = new ScanLocationInfo();


}
