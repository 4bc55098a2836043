/*
 * An abstract TextWatcher with empty bodies for all three callbacks, so subclasses override only
 * the ones they need.
 */
package com.evbetor.huanlejiac.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 只需覆盖用到的回调
 */
public abstract class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
