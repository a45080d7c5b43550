/*
 * Runs the app headless under Robolectric against a local AppServer and prints the resulting view
 * tree as an indented outline on standard output. The server's URL is published through system
 * properties before the activity exists, so the app's requests reach it. After launch, the test
 * pumps the main looper for a while so replies can update the screen, then walks the content view
 * recursively.
 */
package cloud.dravano.btccoinrev;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;

import cloud.dravano.btccoinrev.Activities.MainActivity;
import cloud.dravano.btccoinrev.Models.AppVariable;

import java.time.Clock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): the server stand-in with its seed, AppVariable set from the seed's
 * account 1 as the sign-in would, the start activity opened and what the screen shows printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Uses the real clock, so date-dependent server replies follow the day the command runs.
        AppServer server = AppServer.seeded(Clock.systemDefaultZone());
        String url = server.start();
        // The same URL goes under three property keys built from these numbers.
        for (long id : new long[] {-9416584937440L, -9584088661984L, -9927686045664L}) {
            System.setProperty("io.text." + id, url);
        }
        AppVariable v = AppVariable.getInstance();
        v.userId = "1001";
        v.email = "user@example.com";
        v.accountId = "1";
        v.accountToken = "tok-1";
        v.balance = "150000";
        v.minWithdrawal = "0.001";
        v.miningLevel = "1";
        // Puts a device id into secure settings under the key the app reads.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "-10739434864608", "device-1");
        // setup takes the activity through create, start and resume, so its first requests are
        // already under way.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fifty rounds of a 20 ms sleep and a looper drain give background replies about one
        // second to post their UI updates; no condition is checked, so anything slower is missing
        // from the output.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print(activity.findViewById(android.R.id.content), "");
        server.stop();
    }

    private static void print(View view, String indent) {
        // Views without a positive id (View.NO_ID is -1) print an empty name; others show their
        // resource entry name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // INVISIBLE and GONE alike are marked hidden.
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        // Subclasses such as Button and EditText count as TextView, so their text prints too.
        String text = view instanceof TextView ? ": " + ((TextView) view).getText() : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + shown + text);
        if (view instanceof ViewGroup) {
            // Depth-first in child order, each level two spaces deeper: a grandchild of the root
            // prints after four spaces.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
