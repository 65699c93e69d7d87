package com.tools.netgel.netx;

import android.view.MotionEvent;
import android.view.View;

/**
 * Marks that the user is working the network spinner; the touch itself goes on to the spinner.
 */
class SpinnerTouchListener implements View.OnTouchListener{

    final MainActivity owner;

    SpinnerTouchListener(MainActivity owner){

        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        owner.spinnerTouched = true;

        return false;
    }
}
