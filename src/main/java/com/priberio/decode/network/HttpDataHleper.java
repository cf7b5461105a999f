/*
 * Client for the decode library's HTTP calls to its back-end: SDK key checks, scan or barcode
 * reports, and device-model compatibility checks. The endpoint strings are mutable statics built
 * at class load from BASR_URL, and the setScanUrl overloads later rebuild some of them, so a
 * setter must run before the calls that should use the new host. The public request methods build
 * JSON bodies, partly from shared state in Constants. They send them through submitData or
 * submitPostStringData, and both read a 200 response into a string through dealResponseResult.
 */
package com.priberio.decode.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.priberio.decode.R;
import com.priberio.decode.annotation.NotProguard;
import com.priberio.decode.configuration.Constants;
import com.priberio.decode.network.pojo.NewProduct;
import com.priberio.decode.network.pojo.Product;
import com.priberio.decode.utils.LanguageUtil;
import com.priberio.lib.utils.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * 类说明：校验解码库模块和RP接口做交互的类
 */
@NotProguard
public final class HttpDataHleper {
    public static String SDK_DATA_UPLOAD_URL = "http://upload.decodehost.example:8011/decodeinfos/insert";
    /**
     * Holds the host part of the endpoints. setScanUrl(int, Context) can replace it with OUT_URL,
     * IN_URL or TEST_URL.
     */
    private static String BASR_URL = "api.decodehost.example/app";

    private static String IN_URL = "192.168.1.119:8081";
    private static String OUT_URL = "api.decodehost.example/app";
    private static String TEST_URL = "192.168.1.116:8081";

    private static final String HEAD_URL = "http://";
    private static final String PLUGIN_URL = "/plugins/";
    private static final String CHECKSDK = "checksdk";
    private static final String SCAN = "scan";
    private static final String TAG = "HttpDataHleper";
    /**
     * Selectors for setScanUrl(int, Context). OUT is 0, INT is 1 and TEST is 2, and any other
     * value leaves BASR_URL unchanged.
     */
    private static final int OUT = 0;
    private static final int INT = 1;
    private static final int TEST = 2;

    /**
     * These three strings are computed once, when the class initialises. Reassigning BASR_URL
     * later does not change them unless a setter rebuilds them.
     */
    public static String SDKCHECKHTTPURL = HEAD_URL + BASR_URL + PLUGIN_URL + CHECKSDK;
    public static String SCANQUERYHTTPURL = HEAD_URL + BASR_URL + PLUGIN_URL + SCAN;

    /**
     * No method here rebuilds this string, so it always keeps the host that BASR_URL had at class
     * load.
     */
    public static String CHECK_MECHINE_MODEL_URL = HEAD_URL + BASR_URL + PLUGIN_URL + "/ncompatibleModel/check";

    /**
     * Switches the host only when the caller's package is listed in the package-name resource.
     * Only SCANQUERYHTTPURL is rebuilt, and SDKCHECKHTTPURL keeps its old host. An unknown type
     * such as 5 still rebuilds the scan URL from the current BASR_URL and returns true. A package
     * that is not listed returns false and changes nothing.
     */
    @NotProguard
    public static boolean setScanUrl(int urlType, Context c) {
        boolean isURl = false;

        if (isPriberioKeyOk(c)) {
            switch (urlType) {
                case OUT:
                    BASR_URL = OUT_URL;
                    break;
                case INT:
                    BASR_URL = IN_URL;
                    break;
                case TEST:
                    BASR_URL = TEST_URL;
                    break;
                default:
                    break;
            }
            SCANQUERYHTTPURL = HEAD_URL + BASR_URL + PLUGIN_URL + SCAN;
            isURl = true;
        }

        return isURl;
    }

    @NotProguard
    public static boolean setScanUrl(String baseUrl, Context c) {
        SCANQUERYHTTPURL = HEAD_URL + baseUrl + PLUGIN_URL + SCAN;
        SDKCHECKHTTPURL = HEAD_URL + baseUrl + PLUGIN_URL + CHECKSDK;
        LogUtil.e(TAG, "httpurl:"+SCANQUERYHTTPURL);
        return true;
    }


    /**
     * Returns true only when the context's package name exactly equals one entry of
     * R.array.apps_package_name. A null or empty package name returns false without reading the
     * resource.
     */
    @NotProguard
    private static boolean isPriberioKeyOk(Context c) {

        boolean isOk = false;


        String packageName = c.getPackageName();

        if (packageName != null && !packageName.equals("")) {
            String[] names = c.getResources().getStringArray(R.array.apps_package_name);
            for (String name : names) {
                if (name.equals(packageName)) {
                    isOk = true;
                    break;
                }
            }
        }

        return isOk;
    }

    /**
     * 验证用户身份信息
     *
     * @param packageName 包名
     * @param priberioKey  key
     * @return RP后返回的数据
     * @throws IOException io异常
     */
    @NotProguard
    public static String sdkCheck(String packageName, String priberioKey) throws IOException {
        // Stays null when either argument is null, when the request fails, or when the server
        // answers with a status other than 200. Any exception from building or sending the request
        // is caught and printed here, so despite the throws clause the caller only sees null.
        String strResult = null;

        try {
            if (packageName != null && priberioKey != null) {
                org.json.JSONObject postData = new org.json.JSONObject();
                postData.put("packagename", packageName);
                postData.put("suntechkey",priberioKey);
                postData.put("ostype","0"); //0-Android 1-IOS
                // This writes "-1" back into the shared Constants.AppInfo.userName, so later
                // requests also send "-1" until the name is set.
                if(Constants.AppInfo.userName==null ||Constants.AppInfo.userName.length()==0){
                    Constants.AppInfo.userName="-1";
                }
                postData.put("userid",Constants.AppInfo.userName);
                postData.put("addr", Constants.sScanLocationInfo.getDetailAddress());
                postData.put("timestamp", "" + System.currentTimeMillis());
                postData.put("imei",Constants.PhoneInfo.imei);
                postData.put("model",Constants.PhoneInfo.model);
                postData.put("osversion",Constants.PhoneInfo.osVersion);

                postData.put("lang", Locale.getDefault().getLanguage());
                // A coordinate of -1 is treated as "no location" and sent as an empty string. Any
                // other value is sent as a number.
                postData.put("lon", Constants.sScanLocationInfo.getLongitude() == -1 ? "" : Constants.sScanLocationInfo.getLongitude());
                postData.put("lat", Constants.sScanLocationInfo.getLatitude() == -1 ? "" : Constants.sScanLocationInfo.getLatitude());

                String strPostData = postData.toString();
                LogUtil.e(TAG,"SDKCHECKHTTPURL:" +SDKCHECKHTTPURL);
                LogUtil.e(TAG,"params:" + strPostData);
                strResult = submitData( SDKCHECKHTTPURL, strPostData, null, HttpDataHleper.RequestMethod.POST.name(), "UTF-8", "application/json");
                LogUtil.e(TAG,"http result:" + strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * 初始化成功后发送条码查询
     *
     * @param strCode 条码字符串信息
     * @return 返回服务器结果
     */
    @NotProguard
    public static String sendCodeInformation(String strCode) {
        // The barcode string is posted as-is as the JSON body, with no wrapping. Any failure,
        // including a non-200 status, yields null.
        String strResult = null;

        try {
            LogUtil.e(TAG,"SCANQUERYHTTPURL:" +SCANQUERYHTTPURL);

            strResult = submitData( SCANQUERYHTTPURL, strCode, null, HttpDataHleper.RequestMethod.POST.name(), "UTF-8", "application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Posts a JSON body with no length or authorization header. It returns the same status-string
     * or "err: " forms as submitPostStringData.
     */
    public static String postStringData(String url, String body) {
        String strResult = submitPostStringData(url, body, null, "UTF-8", "application/json", "application/json", null);
        return strResult;
    }


    /**
     * Uses 30-second connect and read timeouts. The Content-Type and Accept headers both take
     * responeType, and caller headers are applied after them, so a header map can override either.
     * Only status 200 yields the body, and any other status returns null. Exceptions are rethrown
     * to the caller.
     */
    @NotProguard
    public static String submitData(String urlStr, String body, Map<String, String> header, String postOrGet, String encoding, String responeType)
            throws Exception {
        String result = null;
        try {
            URL url = new URL(urlStr);
            URLConnection uc = url.openConnection();
            HttpURLConnection httpConn = (HttpURLConnection) uc;

            httpConn.setConnectTimeout(30 * 1000);
            httpConn.setReadTimeout(30 * 1000);
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod(postOrGet);
            httpConn.setUseCaches(false);

            httpConn.setRequestProperty("Content-Type", responeType);
            httpConn.setRequestProperty("Accept", responeType);
            if (null != header && header.size() > 0) {
                Iterator<Map.Entry<String, String>> it = header.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry2 = it.next();
                    httpConn.setRequestProperty(entry2.getKey(), entry2.getValue());
                }
            }
            // The body must be written and the writer closed before getResponseCode. Reading the
            // status first would send the request without a body.
            OutputStream outputStream = httpConn.getOutputStream();
            PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(outputStream, encoding));
            printWriter.write(body);
            printWriter.flush();
            printWriter.close();

            int response = httpConn.getResponseCode();
            if (response == 200) {
                result = dealResponseResult(httpConn.getInputStream());
            }
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    /**
     * Its names supply the method strings, for example POST.name() gives "POST".
     */
    public enum RequestMethod {
        GET,
        POST;
    }

    /**
     * Always sends POST with a 6-second connect timeout and no read timeout. Each header is set
     * only when its argument is non-null and non-empty. A 200 status returns the body, and any
     * other status returns the code as text, for example a 404 yields "404". An IOException
     * returns "err: " followed by the message, or just "err: " if there is none.
     */
    @NotProguard
    public static String submitPostStringData(String urlStr, String body, String contentLength, String encoding, String contentType, String accept, String authorization) {
        String result = null;
        try {
            URL url = new URL(urlStr);
            URLConnection uc = url.openConnection();
            HttpURLConnection httpConn = (HttpURLConnection) uc;
            httpConn.setConnectTimeout(6000);
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            httpConn.setUseCaches(false);
            if (null != contentType && contentType.length() > 0) {
                httpConn.setRequestProperty("Content-Type", contentType);
            }
            if (null != accept && accept.length() > 0) {
                httpConn.setRequestProperty("Accept", accept);
            }
            if (null != authorization && authorization.length() > 0) {
                httpConn.setRequestProperty("Authorization", authorization);
            }
            if (null != contentLength && contentLength.length() > 0) {
                httpConn.setRequestProperty("Content-Length", contentLength);
            }
            OutputStream outputStream = httpConn.getOutputStream();
            PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(outputStream, encoding));
            printWriter.write(body);
            printWriter.flush();
            printWriter.close();

            int response = httpConn.getResponseCode();
            if (response == 200) {
                result = dealResponseResult(httpConn.getInputStream());
            } else {
                result = "" + response;
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = "err: " + (e.getMessage() != null ? e.getMessage() : "");
        }
        return result;
    }

    /**
     * 读取响应流并转换为字符串
     */
    private static String dealResponseResult(InputStream inputStream) {
        // Copies the stream in 1024-byte chunks. A read error stops the loop, and the bytes read
        // so far are still returned. The String constructor decodes with the platform default
        // charset, not the encoding used for the request.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(byteArrayOutputStream.toByteArray());
    }

    /**
     * Returns true only for a non-null string with at least one character. Both null and "" give
     * false.
     */
    public static boolean isEmptyString(String s) {
        return s != null && s.length() > 0;
    }


    /**
     * 发送扫码产品信息到服务器
     *
     * @return 返回服务器结果
     */
    @NotProguard
    public static String sendCodeInformation(Product pro) {
        // Maps the Product and device info from Constants into a NewProduct, serialises it with
        // fastjson and posts it to SCANQUERYHTTPURL. Like sdkCheck, it stores "-1" into the shared
        // user name when that name is empty.
        NewProduct tempNewct = new NewProduct();
        if(Constants.AppInfo.userName==null ||Constants.AppInfo.userName.length()==0){
            Constants.AppInfo.userName="-1";
        }
        tempNewct.userid = Constants.AppInfo.userName;
        tempNewct.lang = LanguageUtil.getLanguageMode(Constants.mContext);
        tempNewct.scantype = pro.scanMode;
        tempNewct.code = pro.id;
        tempNewct.lon = pro.location_x;
        tempNewct.lat = pro.location_y;
        tempNewct.addr = pro.location_adr;
        tempNewct.timestamp = "" + System.currentTimeMillis();
        tempNewct.suntechkey = pro.suntechkey;

        tempNewct.model = Constants.PhoneInfo.model;
        tempNewct.brand = Constants.PhoneInfo.brand;
        // An empty model or IMEI is replaced by the literal text "null". A null value is left as
        // null.
        if (tempNewct.model != null && tempNewct.model.equals("")) tempNewct.model = "null";
        tempNewct.imei = Constants.PhoneInfo.imei;
        if (tempNewct.imei != null && tempNewct.imei.equals("")) tempNewct.imei = "null";

        tempNewct.counterfeit = pro.counterfeit;
        tempNewct.type = pro.scanType;
        tempNewct.osversion = Constants.PhoneInfo.osVersion;
        tempNewct.ostype = "0"; //0-Android 1-IOS
        tempNewct.packgename = Constants.AppInfo.packagename;
        String sendString = JSON.toJSONString(tempNewct);
        LogUtil.e(TAG,"httpurl:" + SCANQUERYHTTPURL);
        LogUtil.e(TAG,"sendString:"+sendString);
        String strResult = submitPostStringData(SCANQUERYHTTPURL, sendString,null,"UTF-8","application/json","application/json",null);
        LogUtil.e(TAG,"strResult:"+strResult);
        return strResult;
    }

    /**
     * Posts brand, model and OS type as a fastjson object to CHECK_MECHINE_MODEL_URL. The result
     * follows submitPostStringData: the body on status 200, the status code as text otherwise, or
     * "err: …" on an IOException.
     */
    @NotProguard
    public static String checkMachineModel(String brand,String model,String ostype){

        JSONObject postData = new JSONObject();
        postData.put("brand",brand);
        postData.put("model",model);
        postData.put("ostype",ostype);

        String sendString = postData.toString();


        String strResult = submitPostStringData(CHECK_MECHINE_MODEL_URL, sendString,null,"UTF-8","application/json","application/json",null);
        return strResult;
    }
}
