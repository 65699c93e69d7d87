/*
 * Robolectric tests drive the settings and help entries of the main screen through their real
 * views and check what the app shows and starts afterwards. openSettings taps the settings entry
 * and builds the SettingsActivity from the intent Robolectric recorded; button searches a view
 * tree for a button by its label, and save uses it to press the save button. One test changes
 * language, accent, MAC hiding and interval, then builds the restarted MainActivity and checks
 * theme, masked MACs, the stopped monitor service and locale; another checks that a non-numeric
 * interval is refused; the third checks that help opens WebActivity.
 */
package com.tools.netgel.netx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

/** The settings screen and the help screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHelpTest {

    private static SettingsActivity openSettings(MainActivity main) {
        main.findViewById(R.id.settingsLinearLayout).performClick();
        // getNextStartedActivity pops the intent the tap started, so the assertion fails if the
        // tap started some other activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static Button button(View view, String text) {
        // Depth-first search in child order that returns the first match, or null when no button
        // carries the text, in which case save throws NullPointerException.
        if (view instanceof Button && ((Button) view).getText().toString().equals(text))
            return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static void save(Activity settings) {
        // The label comes from the string resource, so it matches whatever locale the screen is
        // shown in.
        button(settings.getWindow().getDecorView(), settings.getString(R.string.settings_save)).performClick();
    }

    @Test
    public void pinkAccentHiddenMacsAndNoMonitorTakeEffectAtTheNextStart() {
        Connections.none();
        TestApp.storeNetwork("Home", "AA:BB:CC:DD:EE:01", "192.168.5.20 00:11:22:33:44:55");
        Application application = RuntimeEnvironment.getApplication();
        MainActivity main = TestApp.startMain();
        // Each call pops one recorded service start, so the loop ends at null and later reads see
        // only starts made after the settings change.
        while (shadowOf(application).getNextStartedService() != null) {
            // the default interval started the monitor; only what follows the change counts
        }
        SettingsActivity settings = openSettings(main);
        // No code is stored: the system's is shown as it is after a start.
        EditText language = settings.findViewById(R.id.editTextLanguage);
        assertEquals("en-US", language.getText().toString());
        language.setText("it");
        settings.findViewById(R.id.radioButtonPink).performClick();
        ((CheckBox) settings.findViewById(R.id.checkBoxHideMac)).setChecked(true);
        ((EditText) settings.findViewById(R.id.editTextWifiScanInterval)).setText("0");
        save(settings);
        assertTrue(settings.isFinishing());

        // Robolectric records the restart intent but does not launch it, so the test builds the
        // new MainActivity from it.
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // The same wait startMain makes, needed here because the restart does not go through
        // TestApp.startMain.
        TestApp.waitFor(() -> NetworkDatabase.autoCloseEnabled, 20);

        assertEquals(application.getColor(R.color.dark_pink), Theme.accentColor);
        assertEquals(application.getColor(R.color.light_pink), Theme.lightColor);
        assertEquals(application.getColor(R.color.dark_pink), Theme.darkColor);
        assertEquals(R.drawable.netx_drawer_pink, Theme.drawerDrawable);
        List<String> texts = TestApp.texts(again);
        // With MACs hidden, the stored device's MAC is replaced by the mask and must not appear
        // anywhere.
        assertTrue(texts.toString(), texts.contains("XX:XX:XX:XX:XX:XX"));
        assertFalse(texts.toString(), texts.contains("00:11:22:33:44:55"));
        assertNull(shadowOf(application).getNextStartedService());
        assertEquals(NetworkMonitorService.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());
        assertEquals("it", Locale.getDefault().getLanguage());
        assertEquals("it", ((EditText) openSettings(again).findViewById(R.id.editTextLanguage)).getText().toString());
    }

    @Test
    public void anIntervalThatIsNotANumberIsRefused() {
        Connections.none();
        MainActivity main = TestApp.startMain();
        SettingsActivity settings = openSettings(main);
        EditText interval = settings.findViewById(R.id.editTextWifiScanInterval);
        // Kept to check that the refused text is put back to the stored value.
        String stored = interval.getText().toString();
        settings.findViewById(R.id.radioButtonPink).performClick();
        interval.setText("soon");
        save(settings);
        assertEquals(settings.getString(R.string.settings_interval_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(stored, interval.getText().toString());
        assertFalse(settings.isFinishing());
        // The theme id stays 1, so the pink choice made before the refused save was not stored
        // either.
        assertEquals(1, (int) MainActivity.database.getThemeId());
    }

    @Test
    public void helpOpensTheHelpPageInWebActivity() {
        Connections.none();
        MainActivity main = TestApp.startMain();
        main.findViewById(R.id.helpLinearLayout).performClick();
        // A one-element array lets the lambda keep the intent it polls for, while waitFor idles
        // the main looper until one appears.
        Intent[] started = new Intent[1];
        TestApp.waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null, 10);
        assertEquals(WebActivity.class.getName(), started[0].getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started[0]).setup().get();
        WebView webView = web.findViewById(R.id.webView);
        assertEquals("https://help-site.example/", shadowOf(webView).getLastLoadedUrl());
    }
}
