package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * Stand-in for the material dialogs library's dialog: a framework AlertDialog whose content is a
 * text view with the given colour and gravity, and whose positive button calls the callback.
 */
public class MaterialDialog extends AlertDialog {

    /** Button callback. */
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    MaterialDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final MaterialDialog dialog;
        private final TextView content;
        private CharSequence positiveText;
        private SingleButtonCallback positiveCallback;

        public Builder(Context context) {
            this.context = context;
            dialog = new MaterialDialog(context);
            content = new TextView(context);
            // At a display density of 2 this is 48 pixels; the bottom is left unpadded.
            int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
            content.setPadding(padding, padding, padding, 0);
            dialog.setView(content);
        }

        public Builder title(int titleRes) {
            dialog.setTitle(titleRes);
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder content(CharSequence text) {
            content.setText(text);
            return this;
        }

        public Builder contentColor(int color) {
            content.setTextColor(color);
            return this;
        }

        public Builder positiveText(int positiveRes) {
            positiveText = context.getText(positiveRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            positiveCallback = callback;
            return this;
        }

        public Builder contentGravity(GravityEnum gravity) {
            content.setGravity(gravity.gravity);
            return this;
        }

        /**
         * positiveText is read only here, so setting it after show() does not change the button;
         * the framework dialog hides a button whose text is empty.
         */
        public MaterialDialog show() {
            dialog.setButton(BUTTON_POSITIVE, positiveText, new OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (positiveCallback != null) {
                        positiveCallback.onClick(dialog, DialogAction.POSITIVE);
                    }
                }
            });
            dialog.show();
            return dialog;
        }
    }
}
