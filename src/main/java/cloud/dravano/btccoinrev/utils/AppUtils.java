/*
 * Static helpers shared by activities. They hash the installed package's signing certificates,
 * read a secure-settings device identifier, reformat date strings, post a notification that opens
 * the splash screen, decide whether the app must be sent to the update screen, and build a loading
 * dialog. No state is kept between calls. checkAppVersion reads the shared AppVariable singleton,
 * so it only gives a real answer once that singleton holds the latest version, update mode and app
 * status. Failures are recorded to Crashlytics and turned into a fallback value instead of being
 * thrown.
 */
package cloud.dravano.btccoinrev.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import cloud.dravano.btccoinrev.Activities.AppUpdatesActivity;
import cloud.dravano.btccoinrev.Activities.SplashScreenActivity;
import cloud.dravano.btccoinrev.Models.AppVariable;
import cloud.dravano.btccoinrev.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.thunder413.datetimeutils.DateTimeStyle;
import com.github.thunder413.datetimeutils.DateTimeUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.text.a_2;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

    /**
     * Hashes each signing certificate and returns its Base64 digest followed by a fixed suffix.
     * When there are several signatures, each loop pass overwrites the result, so only the last
     * certificate's digest survives. If the lookup or digest throws, the starting value of
     * signatureStr is returned unchanged.
     */
    public static String getAppSignature(Activity activity) {
        String signatureStr = a_2.a(-10490326761440L);
        String suffix = a_2.a(-10494621728736L);

        try {
            String packageName = activity.getApplicationContext().getPackageName();
            PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance(a_2.a(-10546161336288L));
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends the encoded text with a line break, and that break stays in
                // the result just before the suffix.
                signatureStr = new String(Base64.encode(md.digest(), Base64.DEFAULT)) + suffix;
            }

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        return signatureStr;
    }

    /**
     * Returns whatever Settings.Secure holds for the constant key, which is null when no value is
     * stored.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), a_2.a(-10739434864608L));
    }

    /**
     * Parses with the input pattern, re-renders with the output pattern, then passes the text to
     * DateTimeUtils for the long style. If parsing fails, the raw input string goes to the final
     * step unchanged, so that step must cope with the original text.
     */
    public static String formatDate(String dateStr){
        DateFormat inputFormat = new SimpleDateFormat(a_2.a(-10644945584096L));
        DateFormat outputFormat = new SimpleDateFormat(a_2.a(-10692190224352L));

        Date date = null;

        try {
            date = inputFormat.parse(dateStr);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        String formattedDate = date != null ? outputFormat.format(date) : dateStr;

        return DateTimeUtils.formatWithStyle(formattedDate, DateTimeStyle.LONG);

    }

    /**
     * Posts a high-priority notification on channel id that opens SplashScreenActivity when tapped
     * and dismisses itself. tag is the notification id, so a later call with the same tag replaces
     * the earlier notification.
     */
    public static void showNotification(Context context, String message, String title, String id, int tag) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(a_2.a(-10567636172768L));
        PendingIntent pi;
        // With request code 0 and FLAG_UPDATE_CURRENT, every call reuses one PendingIntent and
        // updates it in place.
        pi = PendingIntent.getActivity(context,
                0, new Intent(context, SplashScreenActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, id)
                        .setSmallIcon(R.drawable.ic_notification_icon)
                        .setContentIntent(pi)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentText(message);

        // Without a NotificationManager, nothing is posted and no error is raised.
        if (notificationManager != null) {
            notificationManager.notify(tag, builder.build());
        }

        builder.setAutoCancel(true);
    }

    /**
     * Returns false after launching AppUpdatesActivity, true otherwise. Because && binds tighter
     * than ||, the update screen opens either when the version differs and the update mode is not
     * the exempt value, or whenever the app status differs from its expected value, whatever the
     * version. An unknown latest version or a failed package lookup lets the app continue.
     */
    public static boolean checkAppVersion(Activity activity){

        a_2.a(-10623470747616L);
        try {

            // Get App Version
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String version = pInfo.versionName;

            if (AppVariable.getInstance().getLatestVersion() != null) {
                if (!version.equals(AppVariable.getInstance().getLatestVersion())
                        && !AppVariable.getInstance().getUpdateMode().equals(a_2.a(-10627765714912L))
                        || !AppVariable.getInstance().getAppStatus().equals(a_2.a(-10636355649504L))) {
                    Intent update = new Intent(activity, AppUpdatesActivity.class);
                    // Clearing the task removes the calling activity, so back navigation cannot
                    // return past the update screen.
                    update.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(update);
                    return false;
                }
                return true;
            }else{
                return true;
            }
        }catch (PackageManager.NameNotFoundException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Type 5 is SweetAlertDialog's progress style. The dialog is returned without being shown, and
     * since it cannot be cancelled the caller must dismiss it.
     */
    public static SweetAlertDialog createLoadingDialog(Activity activity){

        SweetAlertDialog pDialog = new SweetAlertDialog(activity, 5);
        pDialog.getProgressHelper().setBarColor(activity.getResources().getColor(R.color.colorAlertDialogBar));
        pDialog.setTitleText(activity.getString(R.string.dialog_loading));
        pDialog.setCancelable(false);

        return pDialog;

    }

}
