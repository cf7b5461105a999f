package com.priberio.baselib.enteties;

/**
 * The latest app package answered by the version check. It is the same version record as
 * WebappParamBean (appVersion, dlUrl, forceUpdate 1 = forced, updateDesc, pubTime).
 */
public class CheckVersionResponseBean extends WebappParamBean {
}
