package com.tools.netgel.netx;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets a field hold only the start of an IPv4 address: up to four dotted numbers of 0 to 255.
 */
class IpAddressFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());

        if (result.matches("^(\\d{1,3}(\\.\\d{1,3}){0,2}\\.?|\\d{1,3}(\\.\\d{1,3}){3})?$"))
        {
            boolean inRange = true;

            for (String part : result.split("\\."))
            {
                if (!part.isEmpty() && Integer.parseInt(part) > 255)
                    inRange = false;
            }

            if (inRange)
                return null;
        }

        // Refused: the field keeps the text it had.
        return dest.subSequence(dstart, dend);
    }
}
