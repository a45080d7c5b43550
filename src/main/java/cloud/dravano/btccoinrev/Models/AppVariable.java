/*
 * Holds session values in one shared instance reached through getInstance; its public fields are
 * written directly by other code, including tests, and read through getters. Every value is a
 * String, even the balance and the minimum withdrawal, so callers parse as needed. The analytics
 * logger is a separate static field that MainActivity sets on creation.
 */
package cloud.dravano.btccoinrev.Models;

import com.google.firebase.analytics.FirebaseAnalytics;

/** The signed-in user's values, filled by the sign-in, and the app's event logger. */
public class AppVariable {

    /**
     * Created when the class loads, so every getInstance call returns this object and values
     * persist across screens until someone overwrites them.
     */
    private static final AppVariable instance = new AppVariable();

    public static FirebaseAnalytics eventLogger;

    public String userId;
    public String email;
    public String accountId;
    public String accountToken;
    /**
     * Text like "150000"; setBalance is the only setter, the other fields are assigned directly.
     */
    public String balance;
    public String minWithdrawal;
    public String miningLevel;
    public String latestVersion;
    public String updateMode;
    public String appStatus;

    public static AppVariable getInstance() {
        return instance;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getMinWithdrawal() {
        return minWithdrawal;
    }

    public String getMiningLevel() {
        return miningLevel;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getUpdateMode() {
        return updateMode;
    }

    public String getAppStatus() {
        return appStatus;
    }
}
