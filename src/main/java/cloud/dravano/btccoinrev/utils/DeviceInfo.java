/*
 * Gathers device facts for one Context: brand and model, emulator checks, total RAM, an Android
 * version label, a country code, and a text body fetched over HTTP. The constructor caches the
 * context and the TelephonyManager that the country, memory and network methods rely on. Build
 * fields are read directly, so those results are the same for every instance. fetchRemoteText
 * blocks its caller until a background thread finishes the request, and reports the no-network,
 * error and success cases through its return value.
 */
package cloud.dravano.btccoinrev.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.CommonUtils;

import io.text.a_2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class DeviceInfo {

    /**
     * May be null when the telephony service is unavailable; getCountryCode checks for that before
     * use.
     */
    private final TelephonyManager telephonyManager;
    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager) context.getSystemService(a_2.a(-10786679504864L));
    }

    /**
     * Float division avoids integer truncation; for example, 3221225472 bytes gives 3072.0.
     */
    public float toMegabytes(long byteCount) {
        return byteCount / (1024f * 1024f);
    }

    /**
     * Upper-cases only the brand, then joins it to the model with a fixed separator.
     */
    public final String getDeviceName() {
        return Build.BRAND.toUpperCase() + a_2.a(-10812449308640L) + Build.MODEL;
    }

    public String getPlatform() {
        return a_2.a(-10821039243232L);
    }

    /**
     * Relies on Crashlytics' CommonUtils.isEmulator, not on this class's isEmulator, so the two
     * can disagree for the same device.
     */
    public final String getDeviceType() {
        return CommonUtils.isEmulator(context) ? a_2.a(-10846809047008L) : a_2.a(-10881168785376L);
    }

    /**
     * Each group is reduced to 0 or 1, and the result is true when either is set, that is, on any
     * single match among the thirteen case-sensitive checks of Build fields.
     */
    public final boolean isEmulator() {
        int existEmulatorManufacturer = (Build.MANUFACTURER.contains(a_2.a(-11345025253344L)) || Build.PRODUCT.contains(a_2.a(-11392269893600L)) ||
                Build.DEVICE.contains(a_2.a(-11426629631968L)) || Build.HARDWARE.contains(a_2.a(-11460989370336L))) ? 1 : 0;

        int existEmulatorDevice = (Build.BRAND.contains(a_2.a(-11491054141408L)) || Build.DEVICE.contains(a_2.a(-11525413879776L)) ||
                Build.FINGERPRINT.startsWith(a_2.a(-11559773618144L)) || Build.FINGERPRINT.startsWith(a_2.a(-11594133356512L)) ||
                Build.MODEL.contains(a_2.a(-11628493094880L)) || Build.MODEL.contains(a_2.a(-11675737735136L)) ||
                Build.MODEL.contains(a_2.a(-11714392440800L)) || Build.PRODUCT.contains(a_2.a(-11826061590496L)) ||
                Build.HARDWARE.contains(a_2.a(-11843241459680L))) ? 1 : 0;

        return existEmulatorDevice != 0 || existEmulatorManufacturer != 0;
    }

    /**
     * Returns total RAM in bytes, despite the variable name; pass it to toMegabytes to convert.
     * Returns 0 if ActivityManager is unavailable.
     */
    public long getTotalMemory() {
        long availableMega = 0;
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(a_2.a(-11881896165344L));

        if (activityManager != null) {
            activityManager.getMemoryInfo(memInfo);
            availableMega = memInfo.totalMem;
        }
        return availableMega;
    }

    /**
     * Known levels get a label prefix followed by the number, so on API 22 (LOLLIPOP_MR1) the
     * result is the Lollipop label plus "22". Any other level, such as 33, returns just "33".
     */
    public final String getAndroidVersion() {
        String version;
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.KITKAT:
                version = a_2.a(-11959205576672L) + Build.VERSION.SDK_INT;
                break;
            case Build.VERSION_CODES.LOLLIPOP:
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                version = a_2.a(-11993565315040L) + Build.VERSION.SDK_INT;
                break;
            case Build.VERSION_CODES.M:
                version = a_2.a(-12036514988000L) + Build.VERSION.SDK_INT;
                break;
            case Build.VERSION_CODES.N:
            case Build.VERSION_CODES.N_MR1:
                version = a_2.a(-12092349562848L) + Build.VERSION.SDK_INT;
                break;
            case Build.VERSION_CODES.O:
                version = a_2.a(-12126709301216L) + Build.VERSION.SDK_INT;
                break;
            default:
                version = String.valueOf(Build.VERSION.SDK_INT);
                break;
        }
        return version;
    }

    public final String getCountryCode() {
        if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            // An empty SIM country ISO stays an empty string here.
            return telephonyManager.getSimCountryIso().toUpperCase(Locale.getDefault());
        } else {
            // No ready SIM: use the locale's country with a suffix
            return (context.getResources().getConfiguration().locale.getCountry()) + a_2.a(-12152479104992L);
        }
    }

    /**
     * Network state is sampled on the calling thread before the request starts. The method returns
     * the body on HTTP 200, an empty string on any other status, one fixed value with no connected
     * network, another when the request throws, and null if the wait is interrupted or the task
     * fails.
     */
    public String fetchRemoteText() {
        String text;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(a_2.a(-12195428777952L));
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        final NetworkInfo finalNetworkInfo = networkInfo;
        // The request runs on its own thread; the caller waits for its result
        FutureTask<String> futureTask = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                String response;
                if (finalNetworkInfo != null && finalNetworkInfo.isAvailable() && finalNetworkInfo.isConnected()) {
                    StringBuilder result = new StringBuilder();
                    HttpURLConnection urlConnection = null;
                    try {
                        urlConnection = (HttpURLConnection) new URL(a_2.a(-10095189770208L)).openConnection();
                        urlConnection.setRequestProperty(a_2.a(-10224038789088L), a_2.a(-10271283429344L));
                        // Connect and read are each capped at 2000 ms, so a stalled server lands
                        // in the catch branch instead of holding the waiting caller indefinitely.
                        urlConnection.setReadTimeout(2000);
                        urlConnection.setConnectTimeout(2000);
                        urlConnection.setRequestMethod(a_2.a(-10335707938784L));
                        urlConnection.setRequestProperty(a_2.a(-10352887807968L), a_2.a(-10408722382816L));
                        urlConnection.connect();
                        int responseCode = urlConnection.getResponseCode();
                        if (responseCode == 200) {
                            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                            String line;
                            // readLine drops line terminators, so a multi-line body is joined
                            // without separators.
                            while ((line = reader.readLine()) != null) {
                                result.append(line);
                            }
                        }
                        // On a non-200 status the builder was never filled, so the response is an
                        // empty string.
                        response = result.toString();

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                        response = a_2.a(-10486031794144L);
                    } finally {
                        // Runs on both success and failure, releasing the connection either way.
                        if (urlConnection != null) urlConnection.disconnect();
                    }
                } else {
                    response = a_2.a(-10481736826848L);
                }
                return response;
            }
        });

        // Each call starts a new thread, and the get() below blocks until it ends, so calling this
        // on the main thread freezes the UI for up to the timeouts.
        new Thread(futureTask).start();

        try {
            text = futureTask.get();
        } catch (InterruptedException | ExecutionException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            text = null;
        }

        return text;
    }

}
