/*
 * Wraps the withdrawal-history reply: an error flag plus the list of RedeemHistoryItem entries.
 */
package cloud.dravano.btccoinrev.Models;

import java.util.List;

public class RedeemHistoryResponse {

    private boolean error;
    private List<RedeemHistoryItem> redeems;

    public boolean isError() {
        return error;
    }

    public List<RedeemHistoryItem> getRedeems() {
        return redeems;
    }
}
