package com.afollestad.materialdialogs;

/**
 * Stand-in for the material dialogs library's dialog action.
 */
public enum DialogAction {
    POSITIVE
}
