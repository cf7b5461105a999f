/*
 * Parcelable label record with id, type, code, label, value and an optional numeric parentId; only
 * label and value are exposed. writeToParcel and the Parcel constructor walk the fields in the
 * same order, since Parcel data is read back by position.
 */
package com.priberio.baselib.enteties;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationLabel implements Parcelable {
    private String id;
    private String type;
    private String code;
    private String label;
    private String value;
    private Integer parentId;

    protected NotificationLabel(Parcel in) {
        id = in.readString();
        type = in.readString();
        code = in.readString();
        label = in.readString();
        value = in.readString();
        // A presence byte precedes parentId so null survives the round trip: null is written as
        // the single byte 0, while 7 is written as byte 1 then int 7.
        if (in.readByte() == 0) {
            parentId = null;
        } else {
            parentId = in.readInt();
        }
    }

    public static final Creator<NotificationLabel> CREATOR = new Creator<NotificationLabel>() {
        @Override
        public NotificationLabel createFromParcel(Parcel in) {
            return new NotificationLabel(in);
        }

        @Override
        public NotificationLabel[] newArray(int size) {
            return new NotificationLabel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(code);
        dest.writeString(label);
        dest.writeString(value);
        if (parentId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(parentId);
        }
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
