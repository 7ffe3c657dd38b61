package com.afollestad.materialdialogs;

import android.view.Gravity;

/**
 * Stand-in for the material dialogs library's content gravity.
 */
public enum GravityEnum {
    CENTER(Gravity.CENTER_HORIZONTAL);

    final int gravity;

    GravityEnum(int gravity) {
        this.gravity = gravity;
    }
}
