/*
 * Describes one withdrawal request as it appears in RedeemHistoryResponse and RedeemResponse.
 * Every field, amount and date included, is a private String with only a getter, so app code reads
 * entries and never changes them.
 */
package cloud.dravano.btccoinrev.Models;

public class RedeemHistoryItem {

    private String id;
    private String amount;
    private String status;
    private String address;
    private String date;
    private String transactionId;
    private String type;

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getAddress() {
        return address;
    }

    public String getDate() {
        return date;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getType() {
        return type;
    }
}
