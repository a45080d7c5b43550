/*
 * Holds the two texts returned by ApiPaths.getMessages; nothing here sets the private fields, so
 * they stay null unless the response converter fills them.
 */
package cloud.dravano.btccoinrev.Models;

public class MessagesModel {

    private String withdrawalDisabledMessage;
    private String withdrawalMessage;

    public String getWithdrawalDisabledMessage() {
        return withdrawalDisabledMessage;
    }

    public String getWithdrawalMessage() {
        return withdrawalMessage;
    }
}
