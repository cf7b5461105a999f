/*
 * Carries the parameters of an authorization request (package name, key, OS type, model and SDK
 * version) as mutable String properties, with no validation or derived values.
 */
package com.priberio.lib.decode.authorization.model;

import com.priberio.lib.decode.config.SdkInfo;

public class AuthorizationModle {
    private String packagename;
    private String suntechkey;
    private String ostype;
    private String  model;
    /**
     * Filled from SdkInfo.SDK_VERSION when the object is built, so callers need not set it, though
     * setSdkVersion can still replace it.
     */
    private String  sdkVersion= SdkInfo.SDK_VERSION;

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getSuntechkey() {
        return suntechkey;
    }

    public void setSuntechkey(String suntechkey) {
        this.suntechkey = suntechkey;
    }

    public String getOstype() {
        return ostype;
    }

    public void setOstype(String ostype) {
        this.ostype = ostype;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
