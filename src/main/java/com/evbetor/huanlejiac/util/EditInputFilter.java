/*
 * Builds the text that the edit would produce, and rejects the edit unless the whole result
 * matches the money pattern and does not exceed the cap.
 */
package com.evbetor.huanlejiac.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 金额输入：不超过 maxValue，最多两位小数，不允许多余的前导 0
 */
public class EditInputFilter implements InputFilter {
    /**
     * Matches a lone 0 or a number without a leading 0, optionally followed by a dot and up to two
     * digits: '01' and '1.234' fail, while '1.' passes.
     */
    private static final Pattern MONEY = Pattern.compile("^(0|[1-9]\\d*)(\\.\\d{0,2})?$");
    private final BigDecimal maxValue;

    public EditInputFilter(double maxValue) {
        this.maxValue = BigDecimal.valueOf(maxValue);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence insert = source.subSequence(start, end);
        boolean changed = false;
        // 先输入小数点时补成 "0."
        if (dest.length() == 0 && ".".contentEquals(insert)) {
            insert = "0.";
            changed = true;
        }
        // Splices the insert into the current text in place of the replaced range dstart..dend,
        // giving the full candidate text.
        String result = new StringBuilder()
                .append(dest, 0, dstart)
                .append(insert)
                .append(dest, dend, dest.length())
                .toString();
        // Deleting all the text is always accepted.
        if (result.isEmpty()) {
            return null;
        }
        // A trailing dot is completed with 0 so that BigDecimal can parse it; for example, '12.'
        // is compared as 12.0. On rejection, the replaced range is returned unchanged, so the
        // field keeps its old text.
        if (!MONEY.matcher(result).matches() || new BigDecimal(result.endsWith(".") ? result + "0" : result).compareTo(maxValue) > 0) {
            // 不接受：保留原来的文字
            return dest.subSequence(dstart, dend);
        }
        // Returning null keeps the typed source as it is; only the '.' to '0.' rewrite returns a
        // replacement.
        return changed ? insert : null;
    }
}
