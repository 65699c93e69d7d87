package com.tools.netgel.netx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

/**
 * Shows the five settings of NetworkDatabase and stores them on Save. MainActivity reads them at
 * its start, so Save relaunches the app as MainActivity.restartApp does.
 */
public class SettingsActivity extends BaseActivity {

    /**
     * The accent buttons in the order of the stored ids: 0 blue, 1 teal, 2 pink, 3 orange.
     */
    final int[] accentButtons = {R.id.radioButtonBlue, R.id.radioButtonTeal, R.id.radioButtonPink, R.id.radioButtonOrange};
    RadioGroup styleGroup;
    RadioGroup accentGroup;
    EditText languageText;
    String shownLanguage;
    CheckBox hideMacCheckBox;
    EditText intervalText;

    public void Back(View view) {
        finish();
    }

    public void SaveSettings(View view) {
        Integer interval;
        try {
            interval = Integer.parseInt(intervalText.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(this, getResources().getString(R.string.settings_interval_invalid), Toast.LENGTH_SHORT).show();
            intervalText.setText(String.valueOf(MainActivity.database.getWifiScanInterval()));
            return;
        }
        int accent = 1;
        for (int i = 0; i < accentButtons.length; i++) {
            if (accentGroup.getCheckedRadioButtonId() == accentButtons[i]) {
                accent = i;
            }
        }
        MainActivity.database.setStyleId(styleGroup.getCheckedRadioButtonId() == R.id.radioButtonDark ? 1 : 0);
        MainActivity.database.setThemeId(accent);
        // The shown code may be the system's, which getLanguageCode gives while none is stored;
        // it is stored only when the user changed it.
        if (!languageText.getText().toString().trim().equals(shownLanguage)) {
            MainActivity.database.setLanguageCode(languageText.getText().toString().trim());
        }
        MainActivity.database.setHideMacAddress(hideMacCheckBox.isChecked() ? 1 : 0);
        MainActivity.database.setWifiScanInterval(interval);

        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mStartActivity);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setLanguage(MainActivity.networkKey);

        // The page keeps the window's own light background, on which its controls are readable in
        // either style; the title bar takes the accent.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        linearLayout.setBackgroundColor(Theme.accentColor);

        styleGroup = (RadioGroup) findViewById(R.id.radioGroupStyle);
        styleGroup.check(MainActivity.database.getStyleId() == 1 ? R.id.radioButtonDark : R.id.radioButtonLight);

        // Ids outside 0-3 show teal, the accent MainActivity falls back to.
        Integer accent = MainActivity.database.getThemeId();
        accentGroup = (RadioGroup) findViewById(R.id.radioGroupAccent);
        accentGroup.check(accentButtons[accent >= 0 && accent < accentButtons.length ? accent : 1]);

        languageText = (EditText) findViewById(R.id.editTextLanguage);
        shownLanguage = MainActivity.database.getLanguageCode();
        languageText.setText(shownLanguage);

        hideMacCheckBox = (CheckBox) findViewById(R.id.checkBoxHideMac);
        hideMacCheckBox.setChecked(MainActivity.database.getHideMacAddress() != 0);

        intervalText = (EditText) findViewById(R.id.editTextWifiScanInterval);
        intervalText.setText(String.valueOf(MainActivity.database.getWifiScanInterval()));
    }
}
