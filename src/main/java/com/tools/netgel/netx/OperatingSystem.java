package com.tools.netgel.netx;

/**
 * The systems a remote device is told apart as, over SSH.
 */
public enum OperatingSystem {
    Linux,
    Mac,
    Windows
}
