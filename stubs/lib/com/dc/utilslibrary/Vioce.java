// Stand-in for com.dc.utilslibrary.Vioce (utility library, not served by any registry; the name is
// the library's own spelling): the short beep played after a successful scan.
package com.dc.utilslibrary;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

public class Vioce {

    private static final int BEEP_MS = 150;

    private ToneGenerator toneGenerator;

    public Vioce(Context context) {
    }

    public void init() {
        if (toneGenerator != null) {
            return;
        }
        try {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
        } catch (RuntimeException e) {
            // No audio output is available; scans stay silent.
            toneGenerator = null;
        }
    }

    public void play() {
        if (toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS);
        }
    }
}
