/*
 * Two theme choices, light and dark, declared as enum constants.
 */
package com.tools.netgel.netx;

public enum ThemeStyle {
    Light,
    Dark
}
