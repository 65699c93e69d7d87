package com.tools.netgel.netx;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets a field hold only the start of a MAC address: hex pairs joined by ':' or '-', at most six.
 */
class MacAddressFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());

        if (result.matches("^([0-9A-Fa-f]{2}[:-]){0,5}[0-9A-Fa-f]{0,2}$"))
            return null;

        // Refused: the field keeps the text it had.
        return dest.subSequence(dstart, dend);
    }
}
