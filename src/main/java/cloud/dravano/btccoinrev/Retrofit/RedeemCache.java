package cloud.dravano.btccoinrev.Retrofit;

import java.util.ArrayList;

/** The withdrawal history, one list a field; an index names the same request in each. */
public class RedeemCache {

    public static final ArrayList<String> ids = new ArrayList<>();
    public static final ArrayList<String> amounts = new ArrayList<>();
    public static final ArrayList<String> statuses = new ArrayList<>();
    public static final ArrayList<String> addresses = new ArrayList<>();
    public static final ArrayList<String> dates = new ArrayList<>();
    public static final ArrayList<String> transactionIds = new ArrayList<>();
    public static final ArrayList<String> types = new ArrayList<>();
}
