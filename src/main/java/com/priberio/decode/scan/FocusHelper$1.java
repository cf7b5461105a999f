package com.priberio.decode.scan;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

class FocusHelper$1 implements SensorEventListener {
    FocusHelper focusHelper;

    /**
     * 记录Z轴取样数据，并启动定时统计手机是否静止
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        if (!(values == null || values.length <= 0)) {
            // Reads index 2, so arrays with fewer than three values throw despite the length check
            // above.
            float z = event.values[2];

            focusHelper.sensorValues.add(String.valueOf(z));
            // Only one interval timer runs at a time; a new one starts only when none exists or
            // the last was disposed.
            if (focusHelper.sampleDisposable == null || focusHelper.sampleDisposable.isDisposed()) {
                focusHelper.sampleDisposable = Observable.interval(250L, TimeUnit.MILLISECONDS, Schedulers.computation())
                        .doOnNext(new FocusHelper$1$1(this))
                        .subscribe();
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
