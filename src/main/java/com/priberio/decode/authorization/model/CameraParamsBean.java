/*
 * Holds three string settings, a camera type, a camera zoom and a scan service URL, behind plain
 * getters and setters. Because it is Serializable, all three fields are part of its serialized
 * form, and each stays null until its setter runs.
 */
package com.priberio.decode.authorization.model;

import java.io.Serializable;

public class CameraParamsBean implements Serializable {
    private String cameraType;
    private String cameraZoom;
    private String scanServiceUrl;
    public String getCameraType() {
        return cameraType;
    }

    public String getCameraZoom() {
        return cameraZoom;
    }

    public String getScanServiceUrl() {
        return scanServiceUrl;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public void setCameraZoom(String cameraZoom) {
        this.cameraZoom = cameraZoom;
    }

    public void setScanServiceUrl(String scanServiceUrl) {
        this.scanServiceUrl = scanServiceUrl;
    }
}
