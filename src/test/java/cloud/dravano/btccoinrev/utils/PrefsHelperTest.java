/*
 * Checks, under Robolectric's application context, that int and long values written through
 * PrefsHelper read back unchanged and that an unwritten key yields the given default.
 */
package cloud.dravano.btccoinrev.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {

    @Test
    public void readsBackWrittenValuesElseDefault() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsHelper.setIntPref(context, "i", 7);
        // 1L << 40 lies beyond the int range, so a value cut to 32 bits would fail the assertion
        // below.
        PrefsHelper.setLongPref(context, "l", 1L << 40);
        assertEquals(7, PrefsHelper.getIntPref(context, "i", 0));
        assertEquals(1L << 40, PrefsHelper.getLongPref(context, "l", 0L));
        assertEquals(3, PrefsHelper.getIntPref(context, "none", 3));
        assertEquals(4L, PrefsHelper.getLongPref(context, "none", 4L));
    }
}
