package com.afollestad.materialdialogs;

import android.view.Gravity;

/**
 * Stand-in for the material dialogs library's content gravity.
 */
public enum e {
    CENTER(Gravity.CENTER_HORIZONTAL);

    final int gravity;

    e(int gravity) {
        this.gravity = gravity;
    }
}
