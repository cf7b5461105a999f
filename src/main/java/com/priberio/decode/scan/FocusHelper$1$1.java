package com.priberio.decode.scan;

import io.reactivex.functions.Consumer;

import java.util.List;

class FocusHelper$1$1 implements Consumer<Long> {
    final FocusHelper$1 sensorListener;

    FocusHelper$1$1(FocusHelper$1 sensorListener) {
        this.sensorListener = sensorListener;
    }

    // 统计本周期内接近0的Z轴取样占比，超过30%时标记为静止
    @Override
    public void accept(Long l) throws Exception {
        int stabile = 0;

        for (String s : (List<String>) this.sensorListener.focusHelper.sensorValues) {
            // A string containing "E-" is in scientific notation with a negative exponent, so it
            // counts as near zero without parsing.
            if (s.contains("E-") || Math.abs(Float.parseFloat(s)) < 0.005f) {
                ++stabile;
            }
        }

        // Example: 4 of 10 readings near zero gives 0.4 > 0.3, so focused becomes true. An empty
        // list gives 0/0 = NaN, which compares false.
        if ((float) stabile * 1.0f / (float) this.sensorListener.focusHelper.sensorValues.size() > 0.3f) {
            this.sensorListener.focusHelper.focused = true;
        } else {
            this.sensorListener.focusHelper.focused = false;
        }

        // Clearing here makes each tick judge only the readings that arrived since the previous
        // tick.
        this.sensorListener.focusHelper.sensorValues.clear();
    }
}
