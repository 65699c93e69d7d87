/*
 * On every touch, copies the touched field's current text into the fragment's static defaultUser,
 * then returns false so the field still handles the touch.
 */
package com.tools.netgel.netx;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

class SecondFieldTouchListener implements View.OnTouchListener{

    final NetworkDeviceFragment owner;

    SecondFieldTouchListener(NetworkDeviceFragment owner){

        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // The view must be an EditText, or this cast throws ClassCastException.
        NetworkDeviceFragment.defaultUser = ((EditText)view).getText().toString();

        return false;
    }
}
