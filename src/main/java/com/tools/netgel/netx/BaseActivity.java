package com.tools.netgel.netx;

import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;

import java.util.Locale;

/**
 * The base of the app's screens: shows them in the language the user chose.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Switches this screen's resources to the given language code, such as "en", "it" or "en-US"
     * (language and country, as NetworkDatabase.getLanguageCode gives it). A null or empty code
     * keeps the system language.
     */
    public void setLanguage(String code) {
        if (code == null || code.isEmpty())
            return;
        String[] parts = code.split("-");
        Locale locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "");
        Locale.setDefault(locale);
        Configuration configuration = getResources().getConfiguration();
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }
}
