package com.priberio.baselib.enteties;

/**
 * The latest version of a web app: the same version record as WebappParamBean; its dlUrl points
 * at the package zip.
 */
public class WebAppVersionResponseBean extends WebappParamBean {
}
