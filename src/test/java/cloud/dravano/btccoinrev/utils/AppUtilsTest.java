/*
 * Checks AppUtils helpers one by one under Robolectric on a blank Activity: signature, device id,
 * date formatting, notifications, the version gate and the loading dialog. The version gate reads
 * AppVariable's shared fields, so check writes the three it needs before each call and tearDown
 * clears them for later tests.
 */
package cloud.dravano.btccoinrev.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.Signature;
import android.provider.Settings;

import cloud.dravano.btccoinrev.Activities.AppUpdatesActivity;
import cloud.dravano.btccoinrev.Activities.SplashScreenActivity;
import cloud.dravano.btccoinrev.Models.AppVariable;
import cloud.dravano.btccoinrev.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * A plain Activity is enough for helpers that need a Context or start activities; JUnit builds
     * a new test instance, and so a new Activity, for each test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private final AppVariable vars = AppVariable.getInstance();

    /**
     * Writes the three fields the version check reads and returns its verdict; false below
     * coincides with starting AppUpdatesActivity or with status "off".
     */
    private boolean check(String latest, String mode, String status) {
        vars.latestVersion = latest;
        vars.updateMode = mode;
        vars.appStatus = status;
        return AppUtils.checkAppVersion(activity);
    }

    @After
    public void tearDown() {
        vars.latestVersion = null;
        vars.updateMode = null;
        vars.appStatus = null;
    }

    @Test
    public void getAppSignature() {
        // Installs one known signature, so the result is fixed.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(
                activity.getPackageName()).signatures = new Signature[] {new Signature("0102")};
        assertEquals("-10490326761440", AppUtils.getAppSignature(activity));
    }

    @Test
    public void getDeviceId() {
        // The helper reads back whatever secure settings holds under this key.
        Settings.Secure.putString(activity.getContentResolver(), "-10739434864608", "abc");
        assertEquals("abc", AppUtils.getDeviceId(activity));
    }

    @Test
    public void formatDate() {
        assertEquals("-10692190224352", AppUtils.formatDate("-10644945584096"));
        // An input already shaped like 16.12.2026 is returned as is.
        assertEquals("16.12.2026", AppUtils.formatDate("16.12.2026"));
    }

    @Test
    public void showNotification() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Registers the manager under the service name the helper asks for, so the posted
        // notification lands where getNotification(9) reads it.
        shadowOf(app).setSystemService("-10567636172768", manager);
        AppUtils.showNotification(app, "msg", "title", "ch", 9);
        Notification n = shadowOf(manager).getNotification(9);
        assertEquals("title", shadowOf(n).getContentTitle());
        assertEquals("msg", shadowOf(n).getContentText());
        // Tapping the notification opens SplashScreenActivity.
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void checkAppVersion() {
        // All three null passes.
        assertTrue(check(null, null, null));
        // Same mode and status: latest 1.0 passes while 2.0 fails below.
        assertTrue(check("1.0", "m", "-10636355649504"));
        // A different update mode lets 2.0 pass.
        assertTrue(check("2.0", "-10627765714912", "-10636355649504"));
        assertFalse(check("2.0", "m", "-10636355649504"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppUpdatesActivity.class.getName(), intent.getComponent().getClassName());
        // Exactly these two flags, so the update screen starts a new task over a cleared one and
        // nothing remains behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        // Status "off" fails even though version 1.0 passes.
        assertFalse(check("1.0", "m", "off"));
    }

    @Test
    public void createLoadingDialog() {
        SweetAlertDialog dialog = AppUtils.createLoadingDialog(activity);
        assertEquals(SweetAlertDialog.PROGRESS_TYPE, dialog.getAlerType());
        assertEquals(activity.getString(R.string.dialog_loading), dialog.getTitleText());
        // Not cancelable, so Back does not dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
