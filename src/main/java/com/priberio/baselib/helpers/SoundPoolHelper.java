/*
 * Wraps one SoundPool of up to four streams. On first use, play() maps a raw resource to a sample
 * id and starts the load; the load-complete listener then marks the sample ready and plays it.
 * Both maps are touched only while holding the helper's lock.
 */
package com.priberio.baselib.helpers;

import android.media.AudioAttributes;
import android.media.SoundPool;

import androidx.annotation.RawRes;

import com.priberio.baselib.BaseLibReference;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays short raw sounds. Each sound is loaded once; the first play of a sound starts when its
 * loading is done.
 */
public class SoundPoolHelper {

    private static SoundPoolHelper instance;

    private final SoundPool soundPool;
    private final Map<Integer, Integer> soundIds = new HashMap<>();
    /**
     * Keyed by sample id, not resource id; a sample is marked here whatever its load status.
     */
    private final Map<Integer, Boolean> loaded = new HashMap<>();

    public static SoundPoolHelper getInstance() {
        if (instance == null) {
            synchronized (SoundPoolHelper.class) {
                if (instance == null) {
                    instance = new SoundPoolHelper();
                }
            }
        }
        return instance;
    }

    private SoundPoolHelper() {
        soundPool = new SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                synchronized (SoundPoolHelper.this) {
                    loaded.put(sampleId, true);
                }
                // Status 0 is a successful load; only this first request is played here, and later
                // requests go through play().
                if (status == 0) {
                    pool.play(sampleId, 1f, 1f, 1, 0, 1f);
                }
            }
        });
    }

    public synchronized void play(@RawRes int rawResId) {
        Integer soundId = soundIds.get(rawResId);
        // Example: a first play(r) stores r mapped to, say, sample 3 and returns. A second play(r)
        // before sample 3 finishes loading finds no loaded entry and plays nothing; one after that
        // plays at once.
        if (soundId == null) {
            // 首次播放：加载完成后播放
            soundIds.put(rawResId, soundPool.load(BaseLibReference.getInstance().getContext(), rawResId, 1));
        } else if (Boolean.TRUE.equals(loaded.get(soundId))) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
