/*
 * Drives the withdraw screen through MainActivity under Robolectric against a local AppServer,
 * covering the balance display, withdrawals and their error dialogs, history loading, server
 * messages, the mining-level link and QR scanning with its permission flow. Before each test
 * signIn starts a server holding account 7 with 150000, fills AppVariable to match and stores a
 * device id; after it, stop shuts the server down. Replies arrive on background threads, so checks
 * that depend on them go through await, which sleeps and drains the main looper until a condition
 * holds. Static state such as RedeemCache and WithdrawFragment.suspended outlives a test, so tests
 * that change it restore it.
 */
package cloud.dravano.btccoinrev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;

import cloud.dravano.btccoinrev.Activities.LevelsActivity;
import cloud.dravano.btccoinrev.Activities.MainActivity;
import cloud.dravano.btccoinrev.Activities.SplashScreenActivity;
import cloud.dravano.btccoinrev.Models.AppVariable;
import cloud.dravano.btccoinrev.Retrofit.ApiClient;
import cloud.dravano.btccoinrev.Retrofit.ApiPaths;
import cloud.dravano.btccoinrev.Retrofit.RedeemCache;
import cloud.dravano.btccoinrev.fragments.WithdrawFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.google.gson.JsonObject;
import com.karumi.dexter.DexterActivity;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class WithdrawScreenTest {

    /** A Wednesday and a Saturday. */
    static final Clock WEEKDAY = Clock.fixed(Instant.parse("2026-12-16T10:00:00Z"), ZoneOffset.UTC);
    /**
     * Three days after WEEKDAY at the same hour; withdrawalErrorsShowTheirMessages restarts the
     * server with it to get the weekend refusal.
     */
    static final Clock SATURDAY = Clock.fixed(Instant.parse("2026-12-19T10:00:00Z"), ZoneOffset.UTC);

    /**
     * startServer replaces it, so it holds the newest server, the one stop shuts down.
     */
    AppServer server;
    String url;
    /**
     * Set by open; screen and the pause and resume steps read it, so open must come first.
     */
    ActivityController<MainActivity> controller;

    @Before
    public void signIn() throws Exception {
        // Weekday clock, so withdrawals go through unless a test restarts the server with
        // SATURDAY.
        startServer(WEEKDAY);
        AppVariable v = AppVariable.getInstance();
        v.userId = "u-7";
        v.email = "user@example.com";
        // Must match the account and token registered in startServer; tests overwrite the token
        // with "wrong" to get rejections.
        v.accountId = "7";
        v.accountToken = "tok-7";
        // A non-null balance keeps the screen from leaving for SplashScreenActivity, as
        // opensSplashWithNoBalance shows.
        v.balance = "150000";
        v.minWithdrawal = "0.001";
        v.miningLevel = "3";
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "-10739434864608", "device-7");
    }

    void startServer(Clock clock) throws Exception {
        // On a second call, the server from signIn is stopped before one with the new clock
        // replaces it.
        if (server != null) {
            server.stop();
        }
        server = new AppServer(clock);
        // Each new server is seeded afresh, so account 7 is back to 150000 after a restart.
        server.addAccount("7", "tok-7", 150000);
        url = server.start();
        // Points the three property keys that StartApp also sets at this server; a test may later
        // move one key elsewhere.
        for (long id : new long[] {-9416584937440L, -9584088661984L, -9927686045664L}) {
            System.setProperty("io.text." + id, url);
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds of sleep; the loop ends as soon as done
        // holds, otherwise the final assert fails the test.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Reply callbacks are posted to the main looper, which Robolectric runs only when the
            // test drains it, so sleeping alone would never run them.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    Activity open() {
        // setup runs create, start and resume, so the fragment and its first requests are under
        // way on return.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    WithdrawFragment screen() {
        // MainActivity added the fragment to android.R.id.content, so that container id finds it.
        return (WithdrawFragment) controller.get().getFragmentManager().findFragmentById(android.R.id.content);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void awaitMessage(int resId) throws InterruptedException {
        // Compares the text, so it waits for this particular message rather than any
        // SweetAlertDialog.
        String expected = RuntimeEnvironment.getApplication().getString(resId);
        // Only the latest dialog is checked; a newer dialog on top hides an earlier match.
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && expected.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText()));
    }

    /** Types the address and taps withdraw, then confirms. */
    Activity withdraw() {
        Activity activity = open();
        ((EditText) activity.findViewById(R.id.wallet_address)).setText("bc1-address");
        // The tap opens a confirmation AlertDialog; its positive button is what sends the request.
        activity.findViewById(R.id.btn_redeem).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work once so the request starts; callers wait for its reply.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void tapScanIcon(Activity activity) {
        // A single ACTION_UP at (1, 1) is enough for the field's touch handling to open the
        // scanner or the permission request, as the scanning tests rely on.
        activity.findViewById(R.id.wallet_address).dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void opensWithTheBalance() {
        Activity activity = open();
        // The balance's format string is hidden, so the text is its id's digits.
        assertEquals("-8226878996448", text(activity, R.id.tv_current_tokens));
        // No other activity starts, unlike the case with no balance.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void opensSplashWithNoBalance() {
        // With no balance the screen starts SplashScreenActivity and finishes at once.
        AppVariable.getInstance().balance = null;
        Activity activity = open();
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withdrawsTheBalance() throws Exception {
        Activity activity = withdraw();
        // An AlertDialog on top again means the success dialog has replaced the progress one.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The confirmation, the progress dialog, then the success dialog.
        assertEquals(SweetAlertDialog.PROGRESS_TYPE, ((SweetAlertDialog) ShadowDialog.getShownDialogs().get(1)).getAlerType());
        assertEquals(activity.getString(R.string.toast_request_success),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Both the local and the server balance drop to 0, since all 150000 was withdrawn.
        assertEquals("0", AppVariable.getInstance().getBalance());
        assertEquals(0, server.balance("7"));
        // A SecurePreferences entry is written as well.
        assertEquals("-3974861373408", SecurePreferences.values.get("-3936206667744"));
        RecyclerView list = activity.findViewById(R.id.redeemListView);
        // History reloads after the withdrawal, so the list holds the new entry and the
        // empty-history view is gone.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.no_withdrawal_history).getVisibility());
        // The success dialog's button restarts the app.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The restart shows up as a started MainActivity intent.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawalErrorsShowTheirMessages() throws Exception {
        // On SATURDAY the server refuses, and the balance stays at 150000.
        startServer(SATURDAY);
        withdraw();
        awaitMessage(R.string.error_weekend_request);
        assertEquals(150000, server.balance("7"));

        // A wrong token on a withdrawal is reported as error_connection, whereas on history
        // loading it gives error_auth_failed.
        AppVariable.getInstance().accountToken = "wrong";
        withdraw();
        awaitMessage(R.string.error_connection);

        // Moves one base URL to url + "none/", which the app reports with error_server.
        System.setProperty("io.text.-9416584937440", url + "none/");
        withdraw();
        awaitMessage(R.string.error_server);

        // With the server down, the failure is reported as error_connection.
        server.stop();
        withdraw();
        awaitMessage(R.string.error_connection);
    }

    @Test
    public void withdrawChecksShowTheirMessages() throws Exception {
        Activity activity = open();
        View button = activity.findViewById(R.id.btn_redeem);
        // The empty address is checked first.
        button.performClick();
        awaitMessage(R.string.error_address_not_entered);

        ((EditText) activity.findViewById(R.id.wallet_address)).setText("bc1-address");
        // Static flag, so finally resets it; left true it would leak into later tests in the same
        // JVM.
        WithdrawFragment.suspended = true;
        try {
            button.performClick();
            awaitMessage(R.string.error_account_suspended);
        } finally {
            WithdrawFragment.suspended = false;
        }

        // A balance of 10000 is refused with error_not_enough_to_withdraw, while 150000 passes in
        // withdrawsTheBalance.
        AppVariable.getInstance().balance = "10000";
        button.performClick();
        awaitMessage(R.string.error_not_enough_to_withdraw);
    }

    @Test
    public void historyLoadsOnOpenAndRefresh() throws Exception {
        Activity activity = open();
        View empty = activity.findViewById(R.id.no_withdrawal_history);
        // No history yet, so the empty-history view appears.
        await(() -> empty.getVisibility() == View.VISIBLE);
        // Another device withdraws; a pull-to-refresh brings the entry.
        JsonObject body = new JsonObject();
        // Sends a withdrawal for account 7 with its token and an address straight to the server
        // through the same ApiPaths interface, bypassing the screen.
        body.addProperty("-9236196311008", "7");
        body.addProperty("-9261966114784", "tok-7");
        body.addProperty("-9365045329888", "bc1-address");
        new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build()
                .create(ApiPaths.class).callForRedeem(body).execute();
        // Calls the refresh handler directly, as a pull gesture would.
        screen().onRefresh();
        RecyclerView list = activity.findViewById(R.id.redeemListView);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
        // RedeemCache holds the new entry's amount, the whole 150000.
        assertEquals("150000", RedeemCache.amounts.get(0));
    }

    @Test
    public void historyErrorsShowTheirMessages() throws Exception {
        // History is requested on open, so a bad token shows error_auth_failed without any tap.
        AppVariable.getInstance().accountToken = "wrong";
        open();
        awaitMessage(R.string.error_auth_failed);

        server.stop();
        // With the server down, opening shows error_connection.
        open();
        awaitMessage(R.string.error_connection);
    }

    @Test
    public void messagesShowOnOpenAndResume() throws Exception {
        // Non-empty texts: the first hides the withdraw button behind the disabled card, the
        // second shows in the message card.
        server.setMessages("paused", "paid in two days");
        Activity activity = open();
        View button = activity.findViewById(R.id.btn_redeem);
        // Opening asks twice (list and resume); both replies are in before the messages change.
        await(() -> ApiClient.getClient().getDispatcher().getRunningCallCount() == 0
                && button.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_withdrawal_disabled).getVisibility());
        assertEquals("paused", text(activity, R.id.tv_withdrawal_disabled_info));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_withdrawal_message).getVisibility());
        assertEquals("paid in two days", text(activity, R.id.tv_withdrawal_message));

        // Empty texts turn both cards off and bring the button back.
        server.setMessages("", "");
        // Pausing and resuming makes the screen ask for the messages again.
        controller.pause().resume();
        await(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.cv_withdrawal_disabled).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cv_withdrawal_message).getVisibility());
    }

    @Test
    public void miningLevelOpensLevels() {
        Activity activity = open();
        // The click also logs an analytics event, read back through the Analytics log tag.
        activity.findViewById(R.id.tv_mining_level).performClick();
        assertEquals(LevelsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("-2901119549408", ShadowLog.getLogsForTag("Analytics").get(0).msg);
    }

    @Test
    public void scanIconOpensTheScannerAndFillsTheAddress() {
        // With the permission granted beforehand, the tap goes straight to the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("-259714662368");
        Activity activity = open();
        tapScanIcon(activity);
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(QrCodeActivity.class.getName(), scan.getComponent().getClassName());

        // Cancelling leaves the field empty; RESULT_OK copies the text from the result's extra
        // into it.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("", text(activity, R.id.wallet_address));
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("-8780929777632", "bc1-scanned"));
        assertEquals("bc1-scanned", text(activity, R.id.wallet_address));
    }

    @Test
    public void scanWithoutPermissionAsksThenOpensSettings() {
        Activity activity = open();
        // Without the permission, the tap starts the permission helper activity instead.
        tapScanIcon(activity);
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        // Runs the helper activity so a permission result can be fed to it.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A grant result of -1 is PERMISSION_DENIED, after which the app starts the settings
        // screen checked below.
        dexter.onRequestPermissionsResult(42, new String[] {"-371383812064"}, new int[] {-1});
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("-8312778342368", settings.getAction());

        // Back from the settings: a toast while still denied, the scanner once granted.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("-9085872455648", ShadowToast.getTextOfLatestToast());
        // After granting, the same cancelled result opens the scanner, so the result code is
        // ignored and the permission is checked again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("-8974203305952");
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(QrCodeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void becomingVisibleRefreshesTheBalance() {
        Activity activity = open();
        ((TextView) activity.findViewById(R.id.tv_current_tokens)).setText("");
        // Becoming visible writes the balance back into the view cleared above.
        screen().setUserVisibleHint(true);
        assertEquals("-8287008538592", text(activity, R.id.tv_current_tokens));
    }
}
