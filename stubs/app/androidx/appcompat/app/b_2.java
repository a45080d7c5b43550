package androidx.appcompat.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the shrunk AppCompat AlertDialog and its Builder (a_2), which no registry serves
 * under these names. Hands on to the platform's AlertDialog.
 */
public class b_2 extends AlertDialog {

    protected b_2(Context context) {
        super(context);
    }

    public static class a_2 {

        private final b_2 dialog;

        public a_2(Context context) {
            dialog = new b_2(context);
        }

        public a_2 a(int titleId) {
            dialog.setTitle(titleId);
            return this;
        }

        public a_2 b(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public a_2 c(int iconId) {
            dialog.setIcon(iconId);
            return this;
        }

        public a_2 a(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public b_2 b() {
            return dialog;
        }
    }
}
