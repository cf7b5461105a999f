/*
 * Carries the text of a message box (title, subtitle, body, two button captions and a line-feed
 * flag) and lets it travel between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, because a Parcel is read back by
 * position and not by name.
 */
package com.priberio.baselib.enteties;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageBoxBean implements Parcelable {
    /**
     * 主标题
     */
    private String title;
    /**
     * 副标题
     */
    private String alert;
    /**
     * 消息内容
     */
    private String message;
    /**
     * 取消按钮上的文字
     */
    private String cancelButtonText;
    /**
     * 确定按钮上的文字
     */
    private String confirmButtonText;
    /**
     * 消息内的回车换行，默认false
     */
    private boolean buttonLinefeed;

    /**
     * Reads the five strings in the order writeToParcel writes them, then the flag byte; any
     * nonzero byte counts as true.
     */
    protected MessageBoxBean(Parcel in) {
        title = in.readString();
        alert = in.readString();
        message = in.readString();
        cancelButtonText = in.readString();
        confirmButtonText = in.readString();
        buttonLinefeed = in.readByte() != 0;
    }

    /**
     * Used by Parcel to rebuild instances; newArray only allocates an array of the given size, for
     * example 3 null slots.
     */
    public static final Creator<MessageBoxBean> CREATOR = new Creator<MessageBoxBean>() {
        @Override
        public MessageBoxBean createFromParcel(Parcel in) {
            return new MessageBoxBean(in);
        }

        @Override
        public MessageBoxBean[] newArray(int size) {
            return new MessageBoxBean[size];
        }
    };

    @Override
    public String toString() {
        // Builds a debug string of every field; a null string appears as the text null inside the
        // quotes.
        return "MessageBoxBean{" +
                "title='" + title + '\'' +
                ", alert='" + alert + '\'' +
                ", message='" + message + '\'' +
                ", cancelButtonText='" + cancelButtonText + '\'' +
                ", confirmButtonText='" + confirmButtonText + '\'' +
                ", buttonLinefeed=" + buttonLinefeed +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(alert);
        dest.writeString(message);
        dest.writeString(cancelButtonText);
        dest.writeString(confirmButtonText);
        // The flag is stored as one byte, 1 for true and 0 for false, matching the != 0 test in
        // the constructor.
        dest.writeByte((byte) (buttonLinefeed ? 1 : 0));
    }

    public String getAlert() {
        return alert;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public String getConfirmButtonText() {
        return confirmButtonText;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public boolean isButtonLinefeed() {
        return buttonLinefeed;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setButtonLinefeed(boolean buttonLinefeed) {
        this.buttonLinefeed = buttonLinefeed;
    }

    public void setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }

    public void setConfirmButtonText(String confirmButtonText) {
        this.confirmButtonText = confirmButtonText;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
