/*
 * Models a list of notification records with a total count; each RowBean describes one message
 * with its send, arrive and read status codes, times, type codes and ids. Only readStatus has a
 * setter, so it is the one field callers can change on a row they already hold.
 */
package com.priberio.baselib.enteties;

import java.util.List;

public class NotificationCenterResponse {

    /**
     * Primitive int, so it reads 0 when never assigned, unlike the rows list, which stays null.
     */
    private int total;
    private List<RowBean> rows;

    public List<RowBean> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public static class RowBean {

        /**
         * Status and type codes are plain ints whose meanings are not defined here; unassigned
         * ones read as 0, which cannot be told apart from a real code 0.
         */
        private int arriveStatus;
        private String arriveTime;
        private String channelCode;
        private int sendStatus;
        private String id;
        private String image;
        private String messageId;
        private int readStatus;
        private String sendTime;
        private int subType;
        private String title;
        private int type;
        private String userId;

        public int getArriveStatus() {
            return arriveStatus;
        }

        public String getArriveTime() {
            return arriveTime;
        }

        public String getChannelCode() {
            return channelCode;
        }

        public int getSendStatus() {
            return sendStatus;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getMessageId() {
            return messageId;
        }

        public int getReadStatus() {
            return readStatus;
        }

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }

        public String getSendTime() {
            return sendTime;
        }

        public int getSubType() {
            return subType;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getUserId() {
            return userId;
        }
    }
}
