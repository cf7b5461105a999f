/*
 * Models a nested result. The outer object carries a success flag, a result code, a date-time
 * string and a DataBean, which holds route and range strings, a scan service URL and a
 * CameraParamBean of camera settings. Every type here is a mutable holder whose getters return
 * exactly what the matching setter stored, with no parsing, defaults or validation, so object
 * fields start null and success starts false. Readers walk getData() then getCameraParam() and
 * must check each step for null.
 */
package com.priberio.decode.authorization.model;

public class DemoModelBean {

    /**
     * This is the nested static DataBean below, not the class of the same simple name inside
     * lzymsuyuanjianweiBean, so code that touches both must qualify the name.
     */
    private DataBean data;
    private String dateTime;
    private String resultCode;
    /**
     * A primitive, so it reads false both when the result failed and when it was never set.
     */
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getResultCode() {
        return resultCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Static, so it can be built without an outer DemoModelBean instance and attached afterwards
     * with setData.
     */
    public static class DataBean {

        private CameraParamBean cameraParam;
        private String routeKey;
        private String routeValue;
        private String scanServiceUrl;
        private String range;

        public CameraParamBean getCameraParam() {
            return cameraParam;
        }

        public String getRouteKey() {
            return routeKey;
        }

        public String getRouteValue() {
            return routeValue;
        }

        public String getScanServiceUrl() {
            return scanServiceUrl;
        }

        public String getRange() {
            return range;
        }

        public void setCameraParam(CameraParamBean cameraParam) {
            this.cameraParam = cameraParam;
        }

        public void setRouteKey(String routeKey) {
            this.routeKey = routeKey;
        }

        public void setRouteValue(String routeValue) {
            this.routeValue = routeValue;
        }

        public void setScanServiceUrl(String scanServiceUrl) {
            this.scanServiceUrl = scanServiceUrl;
        }

        public void setRange(String range) {
            this.range = range;
        }

        /**
         * Camera id, zoom, type and preview width and height are all held as text, so a caller
         * needing numbers must parse them and handle null or non-numeric strings itself.
         */
        public static class CameraParamBean {

            private String cameraId;
            private String cameraZoom;
            private String cameraType;
            private String previewSizeWidth;
            private String previewSizeHeight;
            /**
             * The New fields are independent of cameraZoom and cameraType: setting one pair never
             * changes the other, so a reader has to pick which pair to use.
             */
            private String cameraZoomNew;
            private String cameraTypeNew;

            public String getCameraId() {
                return cameraId;
            }

            public String getCameraZoom() {
                return cameraZoom;
            }

            public String getCameraType() {
                return cameraType;
            }

            public String getPreviewSizeWidth() {
                return previewSizeWidth;
            }

            public String getPreviewSizeHeight() {
                return previewSizeHeight;
            }

            public String getCameraZoomNew() {
                return cameraZoomNew;
            }

            public String getCameraTypeNew() {
                return cameraTypeNew;
            }

            public void setCameraId(String cameraId) {
                this.cameraId = cameraId;
            }

            public void setCameraZoom(String cameraZoom) {
                this.cameraZoom = cameraZoom;
            }

            public void setCameraType(String cameraType) {
                this.cameraType = cameraType;
            }

            public void setPreviewSizeWidth(String previewSizeWidth) {
                this.previewSizeWidth = previewSizeWidth;
            }

            public void setPreviewSizeHeight(String previewSizeHeight) {
                this.previewSizeHeight = previewSizeHeight;
            }

            public void setCameraZoomNew(String cameraZoomNew) {
                this.cameraZoomNew = cameraZoomNew;
            }

            public void setCameraTypeNew(String cameraTypeNew) {
                this.cameraTypeNew = cameraTypeNew;
            }
        }
    }
}
