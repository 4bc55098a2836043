/*
 * Drives EditInputFilter, set up with a maximum of 100.5, through an EditText one key at a time
 * and checks which keystrokes and deletions it lets through. Each test gets a fresh EditText from
 * setUp. type() appends one character per call, so the filter judges each key against the text
 * already there, and repeated calls in one test keep building on the same text.
 */
package com.evbetor.huanlejiac.util;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The money filter of PayMoneyPopup: at most the given maximum and two decimals.
 */
@RunWith(RobolectricTestRunner.class)
public class EditInputFilterTest {
    private EditText et;

    @Before
    public void setUp() {
        et = new EditText(RuntimeEnvironment.getApplication());
        et.setFilters(new InputFilter[]{new EditInputFilter(100.5)});
    }

    private String type(String keys) {
        for (char c : keys.toCharArray())
            et.append(String.valueOf(c));
        return et.getText().toString();
    }

    @Test
    public void keepsAtMostTwoDecimals() {
        assertEquals("12.34", type("12.345"));
        // The text is still 12.34 from the line above, and one more digit would make a third
        // decimal, so the 6 is dropped.
        assertEquals("12.34", type("6"));
    }

    @Test
    public void refusesMoreThanTheMaximum() {
        // The fourth key would make 1000, which is above 100.5, so only 100 stays.
        assertEquals("100", type("1000"));
        assertEquals("100.5", type(".5"));
        assertEquals("100.5", type("1"));
        et.setText("");
        // The keys 1, 0, 0 and the dot go in, but the 6 would make 100.6, which is above 100.5, so
        // it is refused.
        assertEquals("100.", type("100.6"));
    }

    @Test
    public void rejectsMalformedInput() {
        assertEquals("0", type("00"));
        et.setText("");
        assertEquals("0.", type("."));
        // The text is already 0., so the second dot is refused and only the 5 goes in.
        assertEquals("0.5", type(".5"));
        et.setText("");
        assertEquals("", type("-"));
    }

    @Test
    public void deletingCannotPushPastTheMaximum() {
        type("10.5");
        // removing the dot would give 105 > 100.5
        et.getText().delete(2, 3);
        assertEquals("10.5", et.getText().toString());
        et.getText().delete(3, 4);
        assertEquals("10.", et.getText().toString());
    }
}
