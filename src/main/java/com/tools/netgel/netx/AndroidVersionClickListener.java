package com.tools.netgel.netx;

import android.content.ClipData;
import android.view.View;
import android.widget.TextView;

/**
 * Copies the shown Android version to the clipboard. The copied text is kept in
 * MainActivity.lastText, so a text that is already there is not copied again.
 */
class AndroidVersionClickListener implements View.OnClickListener{

    final NetworkDeviceFragment owner;
    final TextView valueText;

    AndroidVersionClickListener(NetworkDeviceFragment owner, TextView valueText){

        this.owner = owner;
        this.valueText = valueText;
    }

    @Override
    public void onClick(View view) {

        String text = String.valueOf(valueText.getText());

        if (!text.equals(MainActivity.lastText)) {
            MainActivity.clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
            MainActivity.lastText = text;
        }
    }

}
