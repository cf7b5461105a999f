/*
 * Setter-only contract through which the app hands scan extras to the component: app, phone and
 * location objects and a plain user name string.
 */
package com.priberio.decode.scan.addition;

import com.priberio.decode.scan.addition.location.ScanLocationInfo;
import com.priberio.decode.scan.model.AppInfo;
import com.priberio.decode.scan.model.PhoneInfo;

/**
 * @Description: 扫码附加信息（应用、手机、位置、用户），随扫码结果上报
 */
public interface AdditionScatteredMessage {

    void setAppInfo(AppInfo appInfo);

    void setLocationDetails(ScanLocationInfo scanLocationInfo);

    void setPhoneInfo(PhoneInfo phoneInfo);

    void setUserName(String userName);
}
