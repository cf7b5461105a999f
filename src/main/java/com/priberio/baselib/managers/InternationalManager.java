package com.priberio.baselib.managers;

import android.content.res.Resources;

import java.util.Locale;

/**
 * Language of the app: the system language, told to the server with every request (langType).
 */
public class InternationalManager {

    private static InternationalManager instance;

    private String languageCode;

    public static InternationalManager getInstance() {
        if (instance == null) {
            synchronized (InternationalManager.class) {
                if (instance == null) {
                    instance = new InternationalManager();
                    instance.loadSystemLanguage();
                }
            }
        }
        return instance;
    }

    private InternationalManager() {
    }

    /**
     * Reads the system language again: Chinese gives "zh-CN", any other language "en-US" (the app
     * has Chinese and English texts).
     */
    public void loadSystemLanguage() {
        Locale locale = Resources.getSystem().getConfiguration().locale;
        languageCode = "zh".equals(locale.getLanguage()) ? "zh-CN" : "en-US";
    }

    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Text for the current language of a name given by the server or a web page. The server
     * sends names in one language only and the app holds no table for them, so the name is shown
     * as given.
     */
    public String translate(String text) {
        return text;
    }
}
