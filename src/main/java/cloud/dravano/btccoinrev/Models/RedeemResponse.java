/*
 * Wraps the reply to a withdrawal request: an error flag with a numeric code, a balance held as a
 * long, unlike AppVariable's String balance, and the created request.
 */
package cloud.dravano.btccoinrev.Models;

public class RedeemResponse {

    private boolean error;
    private int errorCode;
    private long balance;
    private RedeemHistoryItem redeem;

    public boolean isError() {
        return error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getBalance() {
        return balance;
    }

    public RedeemHistoryItem getRedeem() {
        return redeem;
    }
}
