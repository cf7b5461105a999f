/*
 * Models the response to a file upload: an id, names, URLs, path, type, suffix and size, each
 * bound by Gson to its @SerializedName JSON key and exposed read-only.
 */
package com.priberio.baselib.enteties;

import com.google.gson.annotations.SerializedName;

public class UploadFileResponseBean {

    @SerializedName("id")
    private String id;
    @SerializedName("logicName")
    private String logicName;
    @SerializedName("furl")
    private String furl;
    @SerializedName("fileName")
    private String fileName;
    /**
     * Boxed Integer, so it is null when the key is missing and cannot hold sizes above
     * Integer.MAX_VALUE.
     */
    @SerializedName("fileSize")
    private Integer fileSize;
    @SerializedName("fileType")
    private String fileType;
    @SerializedName("suffix")
    private String suffix;
    @SerializedName("filePath")
    private String filePath;
    @SerializedName("serverUrl")
    private String serverUrl;

    public String getId() {
        return id;
    }

    public String getLogicName() {
        return logicName;
    }

    public String getFurl() {
        return furl;
    }

    public String getFileName() {
        return fileName;
    }

    public Integer getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
