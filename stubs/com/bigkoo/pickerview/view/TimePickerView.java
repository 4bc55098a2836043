// Stand-in for Android-PickerView (com.bigkoo.pickerview): TimePickerView, only ever a field type here.
package com.bigkoo.pickerview.view;

/** The one caller declares a field of this type and never builds or calls one. */
public class TimePickerView {
}
