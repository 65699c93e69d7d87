package com.tools.netgel.netx;

/**
 * What a chart of the network info screen draws.
 */
public enum GraphType {
    WifiStrength,
    CellStrength,
    RX,
    TX
}
