/*
 * Shares one OkHttpClient for the whole process and offers helpers that pop up SweetAlert dialogs;
 * showError is showMessage with the error style.
 */
package cloud.dravano.btccoinrev.Retrofit;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.okhttp.OkHttpClient;

public class ApiClient {

    /**
     * One static instance, so all callers share its dispatcher; tests wait on its running-call
     * count to know every request has finished.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getClient() {
        return client;
    }

    /** Shows text in a SweetAlertDialog of the given type. */
    public static void showMessage(Context context, String text, int type) {
        new SweetAlertDialog(context, type).setContentText(text).show();
    }

    public static void showError(Context context, String text) {
        showMessage(context, text, SweetAlertDialog.ERROR_TYPE);
    }
}
