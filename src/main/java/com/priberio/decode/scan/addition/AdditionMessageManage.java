/*
 * Copies caller-supplied app, phone, location, network, scan and test settings into static fields
 * of Constants, so every value is process-wide and shared rather than held per instance. Only the
 * user name also lives in the instance's mUserInfo, which setAppInfo reads when the given AppInfo
 * has no user name. Call order therefore matters: a later setAppInfo with a non-empty user name
 * overwrites an earlier setUserName, while one with an empty name falls back to mUserInfo.
 */
package com.priberio.decode.scan.addition;

import android.text.TextUtils;

import com.priberio.decode.authorization.SDKManager;
import com.priberio.decode.camera.configuration.CameraConfiguration;
import com.priberio.decode.configuration.Constants;
import com.priberio.decode.scan.addition.location.ScanLocationInfo;
import com.priberio.decode.scan.addition.user.UserInfo;
import com.priberio.decode.scan.model.AppInfo;
import com.priberio.decode.scan.model.PhoneInfo;
import com.priberio.decode.scan.model.ScanInfo;

/**
 * @Description: 附加信息管理控制类
 */
public class AdditionMessageManage implements AdditionScatteredMessage, ScanManage {
    /**
     * Created once per instance and read by setAppInfo as the fallback user name.
     */
    private UserInfo mUserInfo;

    public AdditionMessageManage() {
        mUserInfo = new UserInfo();
    }

    @Override
    public void setAppInfo(AppInfo appInfo) {
        // AppInfo gives lang no default, so this may store null, unlike packagename and sunkey,
        // which default to empty strings.
        Constants.AppInfo.lang = appInfo.getLang();
        Constants.AppInfo.packagename = appInfo.getPackagename();
        Constants.AppInfo.sunkey = appInfo.getSunkey();
        // The SDK version is fixed here and never taken from AppInfo.
        Constants.AppInfo.sdkversion = "4.3.9";
        String userName = appInfo.getUserName();
        // TextUtils.isEmpty is true for both null and "", so either one triggers the fallback.
        if (!TextUtils.isEmpty(userName)){
            Constants.AppInfo.userName = userName;
        }else {
            Constants.AppInfo.userName = mUserInfo.getUserName();
        }
    }

    @Override
    public void setLocationDetails(ScanLocationInfo mScanLocationInfo) {
        // Stores the reference itself, so later changes to that object are visible through
        // Constants.
        Constants.sScanLocationInfo = mScanLocationInfo;
    }

    public void setNetState(boolean isConnected) {
        Constants. NetInfo.isHaveNet = isConnected;
    }

    @Override
    public void setPhoneInfo(PhoneInfo phoneInfo) {
        Constants.PhoneInfo.brand = phoneInfo.getBrand();
        Constants.PhoneInfo.imei = phoneInfo.getImei();
        Constants.PhoneInfo.model = phoneInfo.getModel();
        Constants.PhoneInfo.ostype = phoneInfo.getOstype();
        Constants.PhoneInfo.osVersion = phoneInfo.getOsVersion();
    }

    @Override
    public void setScanInfo(ScanInfo scanInfo) {
        // Each of the four values below is applied only when it is non-empty and digits only,
        // otherwise the current Constants value stays: "12" sets 12, while "-5", "1.5" or " 10"
        // are ignored. A digit string beyond int range, such as "99999999999", passes the pattern
        // but makes Integer.parseInt throw NumberFormatException.
        String maxDistance = scanInfo.getMaxDistance();
        if (!TextUtils.isEmpty(maxDistance)){
            if (maxDistance.matches("^\\d+$")){
                Constants. ScanInfo.MAX_SIZE = Integer.parseInt(maxDistance);
            }
        }
        String minDistance = scanInfo.getMinDistance();
        if (!TextUtils.isEmpty(minDistance)){
            if (minDistance.matches("^\\d+$")){
                Constants. ScanInfo.MIN_SIZE = Integer.parseInt(minDistance);
            }
        }
        String picQuality = scanInfo.getPicQuality();
        if (!TextUtils.isEmpty(picQuality)){
            if (picQuality.matches("^\\d+$")){
                Constants. ScanInfo.PIC_QUALITY = Integer.parseInt(picQuality);
            }
        }
        String maxDotSize = scanInfo.getMaxDotSize();
        if (!TextUtils.isEmpty(maxDotSize)){
            if (maxDotSize.matches("^\\d+$")){
                Constants. ScanInfo.MAX_DOT_SIZE = Integer.parseInt(maxDotSize);
            }
        }
        // The camera choice is skipped in developer mode; otherwise "2" turns Camera2 on, any
        // other non-empty value turns it off, and an empty value leaves it unchanged.
        if (!SDKManager.getInstance().isDeveloperMode()){
            String cameraType = scanInfo.getCameraType();
            if (!TextUtils.isEmpty(cameraType)){
                CameraConfiguration.isUseCamera2 = "2".equals(cameraType);
            }
        }
    }

    public void setTestInfo(boolean isTest) {
        Constants.Test.isTest = isTest;
    }

    @Override
    public void setUserName(String userName) {
        // Also updates mUserInfo, so a later setAppInfo whose AppInfo has an empty user name falls
        // back to this name.
        Constants.AppInfo.userName = userName;
        mUserInfo.setUserName(userName);
    }
}
