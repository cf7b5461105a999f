package com.selvario.qcct.android.bean;

/**
 * uploadImage 回传给H5的图片: {type, value}, type 为扩展名, value 为 Base64 内容
 */
public class PictureFile {
    private String type;
    private String value;

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
