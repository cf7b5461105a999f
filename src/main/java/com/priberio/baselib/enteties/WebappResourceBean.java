/*
 * Pairs a URL with an assets path, both given once to the constructor; with no setters, the class
 * offers no way to change them afterwards.
 */
package com.priberio.baselib.enteties;

public class WebappResourceBean {

    private String url;
    private String assetsPath;

    public WebappResourceBean(String url, String assetsPath) {
        this.url = url;
        this.assetsPath = assetsPath;
    }

    public String getAssetsPath() {
        return assetsPath;
    }

    public String getUrl() {
        return url;
    }
}
