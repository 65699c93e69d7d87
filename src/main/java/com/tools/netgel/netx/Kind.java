package com.tools.netgel.netx;

/**
 * What a row of the file chooser stands for.
 */
public enum Kind {
    Up,
    Directory,
    File
}
