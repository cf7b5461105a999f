/*
 * Static helpers that turn locales into language strings. checkLaunguageType reads the language
 * code from the context configuration, while the other methods read the JVM default locale.
 * getLanguageMode maps the default locale's text form to one of five codes.
 */
package com.priberio.decode.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LanguageUtil {

    //中文:zh  英文:en  其他:空串
    public static String checkLaunguageType(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // Matches the end of the bare language code, so "zh" gives zh, "en" gives en, and a code
        // such as "fr" reaches the final return.
        if (language.endsWith("zh")) {
            return "zh";
        } else if (language.endsWith("en")) {
            return "en";
        }
        return "";
    }

    /**
     * 获取语言与国家（语言_国家）
     */
    public static String getLanguageAndCountry(Context context) {
        Locale locale;
        // Both branches end with Locale.getDefault(), so the result is the default locale for any
        // context. The configuration locale read in the else branch does not affect it.
        if (context == null) {
            locale = Locale.getDefault();
        } else {
            Locale configLocale = context.getResources().getConfiguration().locale;
            locale = Locale.getDefault();
        }
        return locale.toString();
    }

    /**
     * 获取国家代码
     */
    public static String getCountry(Context context) {
        // Like getLanguageAndCountry, this returns the default locale's country, for example CN
        // for zh_CN.
        Locale locale;
        if (context == null) {
            locale = Locale.getDefault();
        } else {
            Configuration config = context.getResources().getConfiguration();
            Locale configLocale = config.locale;
            locale = Locale.getDefault();
        }
        return locale.getCountry();
    }

    /**
     * 获取语言代码
     */
    public static String getLanguageCode(Context context) {
        Locale locale;
        if (context == null) {
            locale = Locale.getDefault();
        } else {
            Configuration config = context.getResources().getConfiguration();
            Locale configLocale = config.locale;
            locale = Locale.getDefault();
        }
        return locale.getLanguage();
    }

    // 简体:zh_CN  繁体:zh_TW  英文:en  日文:ja  韩文:ko，其他默认en
    public static String getLanguageMode(Context context) {
        String languageAndCountry = getLanguageAndCountry(context);
        // Tests run in order, so the traditional-Chinese markers are checked first. "zh_HK" gives
        // zh_TW, and "zh_CN_#Hans" matches Hans and gives zh_CN. A string that matches none of the
        // tests, such as "fr_FR", falls back to en.
        if (languageAndCountry.contains("Hant") || languageAndCountry.contains("zh_TW") || languageAndCountry.contains("zh_HK")) {
            return "zh_TW";
        } else if (languageAndCountry.contains("Hans") || languageAndCountry.contains("zh_CN")) {
            return "zh_CN";
        } else if (languageAndCountry.contains("en")) {
            return "en";
        } else if (languageAndCountry.contains("ja")) {
            return "ja";
        } else if (languageAndCountry.contains("ko")) {
            return "ko";
        } else {
            return "en";
        }
    }
}
