/*
 * Wraps an android.util.Size with two floats, cha and rate, and its natural ordering sorts
 * ascending by cha, like CameraOneSizeInfo does for legacy sizes.
 */
package com.priberio.decode.camera.model;

import android.util.Size;

public class SizeInfo implements Comparable<SizeInfo> {

    private float cha;
    private float rate;
    private Size size;

    //cha越小越好
    @Override
    public int compareTo(SizeInfo other){
        if(other.getCha()>this.cha){
            return -1;
        }
        if(other.getCha()==this.cha){
            return 0;
        }

        return 1;
    }

    public float getCha() {
        return cha;
    }

    public float getRate() {
        return rate;
    }

    public Size getSize(){
        return size;
    }

    public void setCha(float cha) {
        this.cha = cha;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setSize(Size size) {
        this.size = size;
    }

}
