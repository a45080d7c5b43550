package cloud.dravano.btccoinrev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import appserver.AppServer;

import cloud.dravano.btccoinrev.Activities.MainActivity;
import cloud.dravano.btccoinrev.Activities.SplashScreenActivity;
import cloud.dravano.btccoinrev.Models.AppVariable;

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

@RunWith(RobolectricTestRunner.class)
public class WithdrawScreenTest {

    static final long[] BASE_URL_IDS = {-9416584937440L, -9584088661984L, -9927686045664L};
    /** A Wednesday. */
    static final Clock WEEKDAY = Clock.fixed(Instant.parse("2026-12-16T10:00:00Z"), ZoneOffset.UTC);

    AppServer server;

    @Before
    public void signIn() throws Exception {
        server = new AppServer(WEEKDAY);
        server.addAccount("7", "tok-7", 150000);
        String url = server.start();
        for (long id : BASE_URL_IDS) {
            System.setProperty("io.text." + id, url);
        }
        AppVariable v = AppVariable.getInstance();
        v.userId = "u-7";
        v.email = "user@example.com";
        v.accountId = "7";
        v.accountToken = "tok-7";
        v.balance = "150000";
        v.minWithdrawal = "0.001";
        v.miningLevel = "3";
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "-10739434864608", "device-7");
    }

    @After
    public void stop() {
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void opensWithTheBalance() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The balance's format string is hidden, so the text is its id's digits.
        assertEquals("-8226878996448", ((TextView) activity.findViewById(R.id.tv_current_tokens)).getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void opensSplashWithNoBalance() {
        AppVariable.getInstance().balance = null;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
