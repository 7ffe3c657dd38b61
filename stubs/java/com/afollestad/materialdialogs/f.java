package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * Stand-in for the material dialogs library's dialog: a framework AlertDialog whose content is a
 * text view with the given colour and gravity, and whose positive button calls the callback.
 */
public class f extends AlertDialog {

    /** Button callback. */
    public interface k {
        void a(f dialog, b_2 which);
    }

    f(Context context) {
        super(context);
    }

    /** Builder. */
    public static class a_2 {
        private final Context context;
        private final f dialog;
        private final TextView content;
        private CharSequence positiveText;
        private k positiveCallback;

        public a_2(Context context) {
            this.context = context;
            dialog = new f(context);
            content = new TextView(context);
            int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
            content.setPadding(padding, padding, padding, 0);
            dialog.setView(content);
        }

        public a_2 a(int titleRes) {
            dialog.setTitle(titleRes);
            return this;
        }

        public a_2 a(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public a_2 b(CharSequence text) {
            content.setText(text);
            return this;
        }

        public a_2 b(int color) {
            content.setTextColor(color);
            return this;
        }

        public a_2 c(int positiveRes) {
            positiveText = context.getText(positiveRes);
            return this;
        }

        public a_2 a(k callback) {
            positiveCallback = callback;
            return this;
        }

        public a_2 a(e gravity) {
            content.setGravity(gravity.gravity);
            return this;
        }

        public f c() {
            dialog.setButton(BUTTON_POSITIVE, positiveText, new OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (positiveCallback != null) {
                        positiveCallback.a(dialog, b_2.POSITIVE);
                    }
                }
            });
            dialog.show();
            return dialog;
        }
    }
}
