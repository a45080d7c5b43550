/*
 * Binds withdrawal history to a RecyclerView. The constructor keeps parallel String lists, and
 * each row reads the same index from every list, so an index stands for one request across all of
 * them. The row count comes from the addresses list alone, so each list read in binding must be at
 * least that long or binding throws.
 */
package cloud.dravano.btccoinrev.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cloud.dravano.btccoinrev.R;

import java.util.List;

/** A row a withdrawal request; the lists are read in step, by index. */
public class RedeemAdapter extends RecyclerView.Adapter<RedeemAdapter.ViewHolder> {

    private final Context context;
    private final List<String> addresses;
    private final List<String> dates;
    private final List<String> amounts;
    private final List<String> statuses;
    private final List<String> transactionIds;

    public RedeemAdapter(Context context, List<String> addresses, List<String> dates, List<String> amounts,
            List<String> statuses, List<String> transactionIds, List<String> types, List<String> ids) {
        // Stores the caller's list objects as given, with no copy, so later edits to them show up
        // once the adapter is notified.
        this.context = context;
        this.addresses = addresses;
        this.dates = dates;
        this.amounts = amounts;
        this.statuses = statuses;
        this.transactionIds = transactionIds;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_redeem without attaching it (false), since RecyclerView adds the row
        // itself; parent is still passed so the row's layout params are built for it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_redeem, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every list is read at the same position: row 2 shows amounts.get(2), statuses.get(2),
        // addresses.get(2) and so on, so a shorter list throws IndexOutOfBoundsException.
        holder.amount.setText(amounts.get(position));
        holder.status.setText(statuses.get(position));
        holder.address.setText(addresses.get(position));
        holder.date.setText(dates.get(position));
        holder.transactionId.setText(transactionIds.get(position));
    }

    @Override
    public int getItemCount() {
        // If addresses has 3 entries and dates only 2, row 2 fails when bound.
        return addresses.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView amount;
        final TextView status;
        final TextView address;
        final TextView date;
        final TextView transactionId;

        ViewHolder(View row) {
            super(row);
            // Finds each TextView once per holder, so rebinding a recycled row searches no views.
            amount = row.findViewById(R.id.tv_redeem_amount);
            status = row.findViewById(R.id.tv_redeem_status);
            address = row.findViewById(R.id.tv_redeem_address);
            date = row.findViewById(R.id.tv_redeem_date);
            transactionId = row.findViewById(R.id.tv_redeem_transaction_id);
        }
    }
}
