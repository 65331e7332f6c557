/*
 * Reads the saved language code from the app's preferences and applies the matching locale to the
 * given context's resources. An empty or missing code falls back to the device default.
 */
package com.dortano.batterysaver.model.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleManager {
    public static void loadLocale(Context context)
    {
        final SharedPreferences sharedPreferences = BatteryPrefManager.getSharedPreferences(context);
        final String languageCode = BatteryPrefManager.getLanguageCode(sharedPreferences);
        Configuration configuration = getLocaleFromString(languageCode);
        // Passing null metrics keeps the current display metrics; only the locale in the
        // configuration changes.
        context.getResources().updateConfiguration(configuration, null);
    }

    /**
     * A null or empty code gives the device default. The codes "zh_CN" and "zh_TW" map to the
     * built-in Chinese locales, because new Locale("zh_CN") would treat the whole string as a
     * language with no country. Any other code, such as "fr", is used as a bare language.
     */
    private static Configuration getLocaleFromString(String languageCode) {
        Configuration configuration = new Configuration();
        if (null == languageCode || languageCode.length() <= 0) {
            configuration.locale = Locale.getDefault();
        } else {
            switch (languageCode) {
                case "zh_CN":
                    configuration.locale = Locale.SIMPLIFIED_CHINESE;
                    break;
                case "zh_TW":
                    configuration.locale = Locale.TRADITIONAL_CHINESE;
                    break;
                default:
                    configuration.locale = new Locale(languageCode);
                    break;
            }
        }
        return configuration;
    }
}
