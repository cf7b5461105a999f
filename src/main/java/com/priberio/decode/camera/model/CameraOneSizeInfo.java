/*
 * Pairs a legacy Camera.Size with two floats, cha and rate. Its natural ordering sorts ascending
 * by cha, so a sorted list starts with the smallest cha.
 */
package com.priberio.decode.camera.model;

import android.hardware.Camera;

public class CameraOneSizeInfo implements Comparable<CameraOneSizeInfo> {

    private float cha;
    private float rate;
    private Camera.Size size;

    //cha越小越好
    @Override
    public int compareTo(CameraOneSizeInfo other){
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

    public Camera.Size getSize(){
        return size;
    }

    public void setCha(float cha) {
        this.cha = cha;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setSize(Camera.Size size) {
        this.size = size;
    }

}
