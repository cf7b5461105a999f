/*
 * Tracks whether the phone is held still, using the Z axis of sensor events. Each event appends
 * its Z value as text to a shared list. The first event starts a 250 ms timer on the computation
 * scheduler. On each tick the timer sets the focused flag from the share of near-zero samples
 * gathered since the last tick, then empties the list.
 */
package com.priberio.decode.scan;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class FocusHelper {
    /**
     * Holds Z readings as strings; the sensor callback adds to it, and the timer tick reads and
     * then clears it.
     */
    List sensorValues;
    boolean focused;
    // Z轴取样数据记录的定时器
    Disposable sampleDisposable;

    SensorEventListener sensorListener = new SensorEventListener() {
        /**
         * 记录Z轴取样数据，并启动定时统计手机是否静止
         */
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            if (!(values == null || values.length <= 0)) {
                float z = event.values[2];

                sensorValues.add(String.valueOf(z));
                // Starts the timer only when none is running, so later events just add samples to
                // the list.
                if (sampleDisposable == null || sampleDisposable.isDisposed()) {
                    sampleDisposable = Observable.interval(250L, TimeUnit.MILLISECONDS, Schedulers.computation())
                            .doOnNext(new Consumer<Long>() {
                                // 统计本周期内接近0的Z轴取样占比，超过30%时标记为静止
                                @Override
                                public void accept(Long l) throws Exception {
                                    int stabile = 0;

                                    for (String s : (List<String>) sensorValues) {
                                        // Float prints magnitudes below 0.001 in scientific form,
                                        // so a string with "E-" counts as near zero without being
                                        // parsed.
                                        if (s.contains("E-") || Math.abs(Float.parseFloat(s)) < 0.005f) {
                                            ++stabile;
                                        }
                                    }

                                    // The share must be strictly above 30%: 4 of 10 samples sets
                                    // true, 3 of 10 sets false. An empty list gives 0/0, which is
                                    // NaN, and also sets false.
                                    if ((float) stabile * 1.0f / (float) sensorValues.size() > 0.3f) {
                                        focused = true;
                                    } else {
                                        focused = false;
                                    }

                                    sensorValues.clear();
                                }
                            })
                            .subscribe();
                }
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
}
