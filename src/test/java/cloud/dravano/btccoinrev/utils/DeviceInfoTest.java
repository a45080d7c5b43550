/*
 * Checks DeviceInfo's readings of build constants and system services under Robolectric. info()
 * builds a new instance for every assertion, so each one sees shadow changes made just before it;
 * registering a service through setSystemService changes the result of several readings.
 */
package cloud.dravano.btccoinrev.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private DeviceInfo info() {
        return new DeviceInfo(app);
    }

    @Test
    public void describesDevice() {
        // Upper-cased brand, a fixed separator, then the model.
        assertEquals(Build.BRAND.toUpperCase() + "-10812449308640" + Build.MODEL, info().getDeviceName());
        assertEquals("-10821039243232", info().getPlatform());
    }

    @Test
    public void getDeviceType() {
        assertEquals("-10881168785376", info().getDeviceType());
        // A fingerprint starting with "generic" changes the reported type.
        ShadowBuild.setFingerprint("generic/x");
        assertEquals("-10846809047008", info().getDeviceType());
    }

    @Test
    public void isEmulator() {
        assertFalse(info().isEmulator());
        // A matching model alone, or a matching manufacturer alone, is enough to report an
        // emulator.
        ShadowBuild.setModel("-11628493094880");
        assertTrue(info().isEmulator());
        ShadowBuild.setModel("m");
        ShadowBuild.setManufacturer("-11345025253344");
        assertTrue(info().isEmulator());
    }

    @Test
    public void getTotalMemory() {
        // 0 until memory info is supplied through the registered ActivityManager.
        assertEquals(0L, info().getTotalMemory());
        ActivityManager manager = app.getSystemService(ActivityManager.class);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 6 << 30 is 6 GiB, 6442450944 bytes.
        memory.totalMem = 6L << 30;
        shadowOf(manager).setMemoryInfo(memory);
        shadowOf(app).setSystemService("-11881896165344", manager);
        assertEquals(6L << 30, info().getTotalMemory());
        // 3145728 bytes is 3 × 1024 × 1024, so 3.0 megabytes.
        assertEquals(3.0f, info().toMegabytes(3145728L), 0f);
    }

    @Test
    public void getAndroidVersion() {
        assertEquals("35", info().getAndroidVersion());
        // SDK_INT is static final, so it is changed by reflection and set back to 35 in finally,
        // keeping later tests on the default.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            assertEquals("-1203651498800023", info().getAndroidVersion());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void getCountryCode() {
        // Without SIM data the result is the fixed value shown; a ready SIM with iso "fr" gives
        // "FR", upper-cased.
        assertEquals("US-12152479104992", info().getCountryCode());
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimCountryIso("fr");
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(app).setSystemService("-10786679504864", telephony);
        assertEquals("FR", info().getCountryCode());
    }

    @Test
    public void fetchRemoteText() {
        // The result changes once a ConnectivityManager is registered under this name.
        assertEquals("-10481736826848", info().fetchRemoteText());
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        shadowOf(app).setSystemService("-12195428777952", manager);
        assertEquals("-10486031794144", info().fetchRemoteText());
    }
}
