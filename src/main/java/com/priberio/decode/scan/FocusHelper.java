package com.priberio.decode.scan;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class FocusHelper {
    /**
     * Z-axis readings stored as strings, filled by the sensor listener and cleared by each 250 ms
     * sample tick.
     */
    List sensorValues;
    boolean focused;
    // Z轴取样数据记录的定时器
    Disposable sampleDisposable;
}
