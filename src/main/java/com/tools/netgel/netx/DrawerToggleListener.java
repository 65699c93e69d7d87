package com.tools.netgel.netx;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;

/**
 * The main screen's drawer listener: the support library's drawer toggle, with the drawer image and
 * the open and close descriptions MainActivity gives it.
 */
class DrawerToggleListener extends ActionBarDrawerToggle {

    final MainActivity owner;

    DrawerToggleListener(MainActivity owner, Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
                         int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.owner = owner;
    }
}
