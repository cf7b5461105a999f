/*
 * Holds the detail of one notification: counts and codes, text fields, times and a list of file
 * attachments, each with id, name, size and URL. Fields are exposed by getters only.
 */
package com.priberio.baselib.enteties;

import java.util.List;

public class NotificationDetailBean {
    private int failTimes;
    private int status;
    private int subType;
    private int type;

    private String channelCode;
    private String content;
    private String createDate;
    private String sendTime;
    private String title;
    private List<Attachment> attachments;

    /**
     * The int fields are boxed on return, so these Integer getters never return null; an
     * unassigned field comes back as 0.
     */
    public Integer getFailTimes() {
        return failTimes;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getSubType() {
        return subType;
    }

    public Integer getType() {
        return type;
    }


    public List<Attachment> getAttachments() {
        return attachments;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getTitle() {
        return title;
    }

    public static class Attachment {
        private String fileId;
        private String fileName;
        /**
         * Held as long, so values above Integer.MAX_VALUE fit, unlike the Integer fileSize in
         * UploadFileResponseBean.
         */
        private long fileSize;
        private String fileUrl;

        public String getFileId() {
            return fileId;
        }

        public String getFileName() {
            return fileName;
        }

        public long getFileSize() {
            return fileSize;
        }

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
