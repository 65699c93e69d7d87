/*
 * Shows the field, focuses it, then asks for the keyboard, in that order, so the keyboard opens on
 * the field the user is about to type in.
 */
package com.tools.netgel.netx;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A tap on the host label swaps it for the input field and opens the keyboard on it.
 */
class HostInputListener implements View.OnClickListener {

    final PingActivity activity;
    final TextView hostLabel;
    final EditText hostInput;

    HostInputListener(PingActivity activity, TextView hostLabel, EditText hostInput) {

        this.activity = activity;
        this.hostLabel = hostLabel;
        this.hostInput = hostInput;
    }

    @Override
    public void onClick(View view) {

        hostLabel.setVisibility(View.GONE);
        hostInput.setVisibility(View.VISIBLE);
        // showSoftInput below acts on the focused view, so focus has to come first or no keyboard
        // may appear.
        hostInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(hostInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
