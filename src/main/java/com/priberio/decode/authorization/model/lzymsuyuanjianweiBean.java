/*
 * Models a nested result with a success flag, a result code, a message, a date-time string and a
 * DataBean that pairs a url string with a ScanParamBean of scan settings. The types are mutable
 * holders whose getters return exactly what the setters stored, with no defaults or checks, so
 * object fields start null and success starts false. Callers reach the settings through getData()
 * then getScanParam(), checking each for null.
 */
package com.priberio.decode.authorization.model;

public class lzymsuyuanjianweiBean {

    private DataBean data;
    private String dateTime;
    private String message;
    private String resultCode;
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getMessage() {
        return message;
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

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * A separate class from DemoModelBean.DataBean despite the shared simple name, so an import of
     * either one needs care.
     */
    public static class DataBean {

        private ScanParamBean scanParam;
        private String url;

        public ScanParamBean getScanParam() {
            return scanParam;
        }

        public String getUrl() {
            return url;
        }

        public void setScanParam(ScanParamBean scanParam) {
            this.scanParam = scanParam;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Camera type, dot size, picture quality and both distances are stored as strings, so any
         * numeric use needs parsing by the caller, who must handle null and non-numeric text.
         */
        public static class ScanParamBean {

            private String cameraType;
            private String dotSize;
            private String picQuality;
            private String warnDistance;
            private String maxDistance;

            public String getCameraType() {
                return cameraType;
            }

            public String getDotSize() {
                return dotSize;
            }

            public String getPicQuality() {
                return picQuality;
            }

            public String getWarnDistance() {
                return warnDistance;
            }

            public String getMaxDistance() {
                return maxDistance;
            }

            public void setCameraType(String cameraType) {
                this.cameraType = cameraType;
            }

            public void setDotSize(String dotSize) {
                this.dotSize = dotSize;
            }

            public void setPicQuality(String picQuality) {
                this.picQuality = picQuality;
            }

            public void setWarnDistance(String warnDistance) {
                this.warnDistance = warnDistance;
            }

            public void setMaxDistance(String maxDistance) {
                this.maxDistance = maxDistance;
            }
        }
    }
}
