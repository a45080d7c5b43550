/*
 * Shows the user's account details, balance and minimum withdrawal amount, lets them type or scan
 * a wallet address, submits a withdrawal request, and lists past withdrawals. View setup reads
 * account values from the shared AppVariable singleton, wires the listeners, then calls onRefresh,
 * which fetches server messages and the withdrawal history. A withdrawal passes through
 * confirmWithdrawal's local checks, a confirmation dialog, buildWithdrawPayload and
 * sendRedeemRequest; on success the new balance is stored, the history is reloaded, and a dialog
 * starts the launch intent and ends the process. History rows live in the static lists of
 * RedeemCache, which loadRedeemHistory clears and refills before handing them to a new
 * RedeemAdapter. Every network call is an asynchronous Retrofit callback that updates the views
 * when it returns.
 */
package cloud.dravano.btccoinrev.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.d;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cloud.dravano.btccoinrev.Activities.LevelsActivity;
import cloud.dravano.btccoinrev.Activities.SplashScreenActivity;
import cloud.dravano.btccoinrev.Models.AppVariable;
import cloud.dravano.btccoinrev.Models.MessagesModel;
import cloud.dravano.btccoinrev.Models.RedeemHistoryItem;
import cloud.dravano.btccoinrev.Models.RedeemHistoryResponse;
import cloud.dravano.btccoinrev.Models.RedeemResponse;
import cloud.dravano.btccoinrev.R;
import cloud.dravano.btccoinrev.Retrofit.ApiClient;
import cloud.dravano.btccoinrev.Retrofit.ApiPaths;
import cloud.dravano.btccoinrev.Retrofit.RedeemCache;
import cloud.dravano.btccoinrev.adapters.RedeemAdapter;
import cloud.dravano.btccoinrev.utils.AppUtils;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

import io.text.StringTable;

import java.text.DecimalFormat;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Implements OnRefreshListener so the swipe-down gesture on swipeRefresh calls onRefresh, the same
 * method the initial view setup uses.
 */
public class WithdrawFragment extends d implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code for the settings screen opened after a camera permission denial; the result
     * handler checks it to retry the scanner once the user comes back.
     */
    private static final int REQUEST_APP_SETTINGS = 168;
    /**
     * Assigned during view setup and null until then; the dialogs, the permission checks and
     * buildWithdrawPayload all depend on it being set.
     */
    Context context = null;
    TextView userIdText;
    TextView userEmail;
    TextView miningLevel;
    EditText walletAddressInput;
    TextView currentTokens;
    LinearLayout redeemButton;
    /**
     * Static, so its value is shared by every instance of this fragment; when true,
     * confirmWithdrawal shows the suspension message instead of the confirmation dialog.
     */
    public static boolean suspended = false;

    RecyclerView redeemList;
    TextView noHistoryText;
    SwipeRefreshLayout swipeRefresh;

    private CardView withdrawalDisabledCard;
    private CardView withdrawalMessageCard;

    private TextView withdrawalDisabledInfo;
    private TextView withdrawalInfo;
    private TextView withdrawalMessage;

    @Override
    public void G() {
        // Calls loadMessages after the superclass step so the withdrawal-disabled card and the
        // notice text are refetched each time this runs, not only on refresh.
        super.G();
        loadMessages();
    }

    /**
     * Builds the account id, account token and device ID into an org.json object, then serializes
     * and reparses it into a Gson JsonObject, the type the Retrofit service methods take. A failed
     * device ID lookup keeps the default value; a failed put is recorded and the payload is
     * returned with whatever keys were added before it.
     */
    private JsonObject buildPayload() {

        JSONObject jsonObject = new JSONObject();

        // Default device ID, kept if the lookup below throws.
        String deviceID = StringTable.decode(-9751592386528L);

        try {
            // The raw device ID is trimmed and passed through a replaceAll substitution before
            // being sent.
            deviceID = AppUtils.getDeviceId(r()).trim().replaceAll(StringTable.decode(-9755887353824L), StringTable.decode(-9790247092192L));

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        try {
            jsonObject.put(StringTable.decode(-9798837026784L),
                    AppVariable.getInstance().getAccountId());

            jsonObject.put(StringTable.decode(-9824606830560L),
                    AppVariable.getInstance().getAccountToken());

            jsonObject.put(StringTable.decode(-9880441405408L), deviceID);


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // Round trip through a string converts the org.json object into Gson's tree type without
        // copying fields by hand.
        return (JsonObject) new JsonParser().parse(jsonObject.toString());

    }

    /**
     * Same fields as buildPayload plus the wallet address. Here the device ID lookup sits outside
     * any try block and casts context to Activity, so an exception from it reaches the dialog
     * click handler that called this method.
     */
    private JsonObject buildWithdrawPayload(String address) {

        JSONObject jsonObject = new JSONObject();

        String deviceID = AppUtils.getDeviceId((Activity) context).trim().replaceAll(StringTable.decode(-9193246638048L), StringTable.decode(-9227606376416L));

        try {
            jsonObject.put(StringTable.decode(-9236196311008L),
                    AppVariable.getInstance().getAccountId());

            jsonObject.put(StringTable.decode(-9261966114784L),
                    AppVariable.getInstance().getAccountToken());

            jsonObject.put(StringTable.decode(-9317800689632L), deviceID);

            // The address is sent exactly as typed or scanned; the only check made on it is the
            // non-empty test in confirmWithdrawal.
            jsonObject.put(StringTable.decode(-9365045329888L), address);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return (JsonObject) new JsonParser().parse(jsonObject.toString());

    }

    private void openAppSettings() {
        // Opens the system settings page for this package, built from the package name; starting
        // it for REQUEST_APP_SETTINGS lets the result handler recheck the camera permission on
        // return.
        Intent intent = new Intent(StringTable.decode(-8312778342368L), Uri.parse(StringTable.decode(-8510346837984L) +
                context.getPackageName()));
        intent.addCategory(StringTable.decode(-8549001543648L));
        startActivityForResult(intent, REQUEST_APP_SETTINGS);
    }

    /**
     * Runs three checks in order, balance against the minimum, non-empty address, then not
     * suspended; the first failing check picks the message shown, and only when all pass is the
     * confirmation dialog built.
     */
    private void confirmWithdrawal() {
        final String address = walletAddressInput.getText().toString();
        float userBalanceInBTC = 0;
        float minBalanceInBTC = 0;
        try {
            // The stored balance is in the smallest unit and is divided by 100,000,000 to get
            // whole coins, e.g. "150000" becomes 0.0015; the minimum is parsed as already being in
            // whole coins.
            userBalanceInBTC = Float.parseFloat(AppVariable.getInstance().getBalance()) / 100000000;
            // If either parse throws, any value not yet assigned stays 0, so a failed minimum
            // parse leaves minBalanceInBTC at 0 and the comparison below passes.
            minBalanceInBTC = Float.parseFloat(AppVariable.getInstance().getMinWithdrawal());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // Comparison is inclusive: a balance exactly equal to the minimum is allowed to withdraw.
        if (userBalanceInBTC >= minBalanceInBTC) {
            if (address.length() > 0) {
                if (!suspended) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle(R.string.dialog_title_withdraw_confirmation)
                            .setMessage(StringTable.decode(-8686440497120L) + address + StringTable.decode(-8725095202784L) + a(R.string.text_withdrawal_confirmation))
                            .setIcon(R.drawable.ic_withdrawal_wallet);

                    builder.setPositiveButton(StringTable.decode(-8737980104672L),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The payload is built only when the user confirms, so the
                                    // account values current at that moment are the ones sent.
                                    JsonObject payload = buildWithdrawPayload(address);
                                    sendRedeemRequest(context, payload);

                                }
                            });

                    AlertDialog dialog = builder.create();

                    dialog.show();
                } else {
                    // The third argument to showMessage differs between branches (3 here, 4 for
                    // the other two messages); its meaning is defined in ApiClient.
                    ApiClient.showMessage(context, a(R.string.error_account_suspended), 3);
                }
            } else {
                ApiClient.showMessage(context, a(R.string.error_address_not_entered), 4);
            }
        } else {
            ApiClient.showMessage(context,
                    a(R.string.error_not_enough_to_withdraw), 4);

        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the layout, binds every view, fills in the account text, wires the scanner,
        // level and redeem listeners, then calls onRefresh to start the network loads, and returns
        // the inflated view.
        View view = inflater.inflate(R.layout.fragment_withdraw, container, false);

        // Must be assigned before any listener or onRefresh runs, since they all use context.
        context = r();

        //Initialize UI Elements


        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);

        walletAddressInput = (EditText) view.findViewById(R.id.wallet_address);

        userIdText = (TextView) view.findViewById(R.id.userid);
        userEmail = (TextView) view.findViewById(R.id.user_email);
        miningLevel = (TextView) view.findViewById(R.id.tv_mining_level);

        noHistoryText = (TextView) view.findViewById(R.id.no_withdrawal_history);

        withdrawalDisabledCard = (CardView) view.findViewById(R.id.cv_withdrawal_disabled);
        withdrawalMessageCard = (CardView) view.findViewById(R.id.cv_withdrawal_message);

        withdrawalDisabledInfo = (TextView) view.findViewById(R.id.tv_withdrawal_disabled_info);
        withdrawalInfo = (TextView) view.findViewById(R.id.tv_withdrawal_info);
        withdrawalMessage = (TextView) view.findViewById(R.id.tv_withdrawal_message);

        //Set user ID text
        try {
            // One try block covers all three labels, so an exception in any of them, for example a
            // null email in the contains check, replaces all three with the fallback texts in the
            // catch.
            userIdText.setText(String.format(
                    StringTable.decode(-7866101743584L),
                    a(R.string.text_user_support_id),
                    StringTable.decode(-7896166514656L),
                    AppVariable.getInstance().userId));

            // The email line is hidden when the stored email contains a particular substring, and
            // shown with a prefix otherwise.
            if (AppVariable.getInstance().email.contains(StringTable.decode(-7917641351136L))) {
                userEmail.setVisibility(View.GONE);
            } else {
                userEmail.setVisibility(View.VISIBLE);
                userEmail.setText(String.format(
                        StringTable.decode(-8016425598944L),
                        StringTable.decode(-8037900435424L),
                        AppVariable.getInstance().email));
            }

            //Level Text
            miningLevel.setText(String.format(
                    StringTable.decode(-8072260173792L),
                    a(R.string.text_mining_level),
                    StringTable.decode(-8102324944864L),
                    AppVariable.getInstance().getMiningLevel()));

        } catch (Exception e) {
            userIdText.setText(StringTable.decode(-8132389715936L));
            userEmail.setText(StringTable.decode(-8136684683232L));
            miningLevel.setText(StringTable.decode(-8140979650528L));
            e.printStackTrace();
        }

        miningLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an analytics event before opening LevelsActivity so taps on the level label
                // are counted.
                AppVariable.eventLogger.logEvent(StringTable.decode(-2901119549408L), null);
                Intent intent = new Intent(r(), LevelsActivity.class);
                a(intent);
            }
        });

        //QR Code Scanner
        walletAddressInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release of a touch is examined; down and move events fall through to
                // return false.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release whose raw X lies within the left padding plus 35 pixels is treated
                    // as a tap on the scan icon and consumed by returning true; all other touches
                    // return false so the EditText still handles focus and typing.
                    if (event.getRawX() <= (walletAddressInput.getTotalPaddingLeft() + 35)) {//Icon drawable
                        // When the camera permission is already granted the scanner opens at once
                        // with request code 1; otherwise Dexter asks for it and opens the scanner
                        // from its granted callback.
                        if (ContextCompat.checkSelfPermission(context, StringTable.decode(-259714662368L)) == PackageManager.PERMISSION_GRANTED) {
                            Intent redeemIntent = new Intent(context, QrCodeActivity.class);
                            startActivityForResult(redeemIntent, 1);
                        } else {
                            Dexter.withActivity((Activity) context)
                                    .withPermission(StringTable.decode(-371383812064L))
                                    .withListener(new PermissionListener() {
                                        @Override
                                        public void onPermissionGranted(PermissionGrantedResponse response) {
                                            Intent scanIntent = new Intent(context, QrCodeActivity.class);
                                            startActivityForResult(scanIntent, 1);
                                        }

                                        @Override
                                        public void onPermissionDenied(PermissionDeniedResponse response) {
                                            // On denial the user is sent to the app settings page,
                                            // and the result handler retries the scanner when they
                                            // return.
                                            openAppSettings();
                                        }

                                        @Override
                                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                            // Continuing the token lets the system permission
                                            // prompt appear without an extra explanation step.
                                            token.continuePermissionRequest();
                                        }
                                    }).check();
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        //Set Minimum withdrawal amount
        Locale.setDefault(Locale.ENGLISH);
        final TextView tvGenerateString = (TextView) view.findViewById(R.id.tv_withdraw);
        StringTable.decode(-8145274617824L);
        String minimumBalance;

        try {
            // Formats the minimum as a float; if the stored value does not parse, the catch falls
            // back to showing the raw string unchanged.
            minimumBalance = String.format(StringTable.decode(-8149569585120L),
                    Float.parseFloat(AppVariable.getInstance().getMinWithdrawal()));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            minimumBalance = AppVariable.getInstance().getMinWithdrawal();
        }

        tvGenerateString.setText(String.format(StringTable.decode(-8171044421600L),
                a(R.string.text_min_withdrawal_amount),
                minimumBalance));

        //Set user's current balance
        currentTokens = (TextView) view.findViewById(R.id.tv_current_tokens);
        try {
            // A missing or empty balance is treated as missing session state: the splash screen is
            // started and finish is called on r() instead of showing a balance.
            if (AppVariable.getInstance().getBalance() != null && AppVariable.getInstance().getBalance().length() > 0) {
                // Same conversion as confirmWithdrawal, e.g. "250000" becomes 0.0025 before
                // DecimalFormat shapes the display.
                final float userBalanceInBTC = Float.parseFloat(AppVariable.getInstance().getBalance()) / 100000000;

                final DecimalFormat df = new DecimalFormat(StringTable.decode(-8192519258080L));
                final String formattedAmount = df.format(userBalanceInBTC);

                currentTokens.setText(String.format(
                        StringTable.decode(-8226878996448L),
                        a(R.string.text_current_tokens), formattedAmount));
            } else {
                Intent intent = new Intent(context, SplashScreenActivity.class);
                a(intent);
                r().finish();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }

        //Redeem button clicking
        redeemButton = (LinearLayout) view.findViewById(R.id.btn_redeem);
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppVariable.eventLogger.logEvent(StringTable.decode(-2256874455008L), null);
                // The event is logged before confirmWithdrawal runs, so it records every tap,
                // including those rejected by its checks.
                confirmWithdrawal();
            }
        });

        //Initialize history RecyclerView
        redeemList = (RecyclerView) view.findViewById(R.id.redeemListView);

        // Initial load of messages and history; swipeRefresh must already be bound here because
        // onRefresh calls setRefreshing on it.
        onRefresh();

        return view;
    }

    @Override
    public void onRefresh() {

        loadMessages();

        JsonObject payload = buildPayload();

        loadRedeemHistory(r(), payload);

        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void a(int requestCode, int resultCode, Intent intent) {

        // Request code 1 is the one used every time the QR scanner is started from this fragment.
        if (requestCode == 1) {
            // -1 is the value of Activity.RESULT_OK; a cancelled scan leaves the address field as
            // it was.
            if (resultCode == -1) {
                // The scanned text replaces the field's whole contents, not just the current
                // selection.
                String contents = intent.getStringExtra(StringTable.decode(-8780929777632L));
                walletAddressInput.setText(contents);
            }
        }

        if (requestCode == REQUEST_APP_SETTINGS) {
            // On return from settings the camera permission is checked again; if granted the
            // scanner opens with request code 1, otherwise a long toast is shown and nothing else
            // happens.
            if (hasPermissions(StringTable.decode(-8974203305952L))) {
                Intent indent = new Intent(context, QrCodeActivity.class);
                startActivityForResult(indent, 1);
            } else {
                Toast.makeText(context,
                        StringTable.decode(-9085872455648L),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows a non-cancellable progress dialog, then posts the payload asynchronously; both
     * callbacks dismiss the dialog first. On success the balance and cache are updated, the
     * history is reloaded, and a final dialog ends the process; an error code of 405 gets the
     * weekend message and any other error code the connection message.
     */
    public void sendRedeemRequest(final Context context, JsonObject payload) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        // The dialog cannot be cancelled, so it stays up until one of the callbacks dismisses it.
        pDialog.getProgressHelper().setBarColor(u().getColor(R.color.colorAlertDialogBar));
        pDialog.setTitleText(a(R.string.dialog_title_request_withdrawal));
        pDialog.setCancelable(false);
        pDialog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(StringTable.decode(-9416584937440L))
                .client(ApiClient.getClient())
                .addConverterFactory(GsonConverterFactory.create()).build();

        ApiPaths service = retrofit.create(ApiPaths.class);

        service.callForRedeem(payload).enqueue(new Callback<RedeemResponse>() {
            @Override
            public void onResponse(Response<RedeemResponse> response, Retrofit retrofit) {

                pDialog.dismissWithAnimation();

                try {
                    // A null body throws here and is caught below, where it shows the server error
                    // message.
                    if (!response.body().isError()) {

                        // The new balance is stored as a string; confirmWithdrawal and the
                        // visibility refresh read it back from the singleton.
                        AppVariable.getInstance().setBalance(String.valueOf(response.body().getBalance()));

                        // The new entry is appended to the shared lists at once; the history
                        // reload started just below clears and refills every list when it returns.
                        RedeemCache.amounts.add(response.body().getRedeem().getAmount());
                        RedeemCache.statuses.add(response.body().getRedeem().getStatus());
                        RedeemCache.addresses.add(response.body().getRedeem().getAddress());
                        RedeemCache.dates.add(response.body().getRedeem().getDate());
                        RedeemCache.transactionIds.add(response.body().getRedeem().getTransactionId());

                        SecurePreferences.setValue(
                                StringTable.decode(-3936206667744L),
                                StringTable.decode(-3974861373408L));

                        JsonObject payload = buildPayload();

                        // Uses the context passed to this method rather than the fragment's field,
                        // so the reload runs against the same context as this request.
                        loadRedeemHistory(context, payload);

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);

                        builder.setMessage(context.getString(R.string.toast_request_success))
                                .setCancelable(false)
                                .setIcon(R.drawable.ic_withdrawal_wallet);

                        builder.setPositiveButton(StringTable.decode(-3983451308000L),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Restart the app
                                        Intent i = r().getPackageManager().getLaunchIntentForPackage(r().getPackageName());
                                        if (i != null) {
                                            WithdrawFragment.this.a(i);
                                        }
                                        // The process is killed after starting the launch intent,
                                        // so the app comes back up fresh and reloads its state
                                        // from the start.
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                });

                        AlertDialog dialog = builder.create();

                        dialog.show();
                    } else {

                        if (response.body().getErrorCode() == 405) {
                            ApiClient.showMessage(context,
                                    context.getString(R.string.error_weekend_request), 3);
                        } else {
                            // Every error code other than 405 is reported with the generic
                            // connection message.
                            ApiClient.showMessage(context,
                                    context.getString(R.string.error_connection), 3);
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    // Any exception in the success path, including a missing redeem object in the
                    // body, ends here with the server error message.
                    ApiClient.showError(context,
                            context.getString(R.string.error_server));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                pDialog.dismissWithAnimation();
                // Transport failures only show the connection message; no balance or cache state
                // is changed.
                ApiClient.showMessage(context,
                        context.getString(R.string.error_connection), 3);
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Returns false at the first permission not granted and true otherwise; below API 23 the loop
     * never returns false, and an empty argument list also returns true.
     */
    public boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {

                return false;
            }
        }
        return true;
    }

    /**
     * Posts the payload and, when the body has no error flag, clears all seven RedeemCache lists,
     * refills them from the response items, and binds a new RedeemAdapter built on those same list
     * objects. An error flag shows the authentication-failed message; exceptions and transport
     * failures show the server or connection message.
     */
    public void loadRedeemHistory(final Context context, JsonObject payload) {


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(StringTable.decode(-9584088661984L))
                .client(ApiClient.getClient())
                .addConverterFactory(GsonConverterFactory.create()).build();

        ApiPaths service = retrofit.create(ApiPaths.class);

        service.callForRedeemHistory(payload).enqueue(new Callback<RedeemHistoryResponse>() {
            @Override
            public void onResponse(Response<RedeemHistoryResponse> response, Retrofit retrofit) {
                try {
                    if (!response.body().isError()) {
                        // Clearing every list first keeps rows from earlier loads, and the single
                        // entry appended by sendRedeemRequest, from appearing twice.
                        RedeemCache.ids.clear();
                        RedeemCache.amounts.clear();
                        RedeemCache.statuses.clear();
                        RedeemCache.addresses.clear();
                        RedeemCache.dates.clear();
                        RedeemCache.transactionIds.clear();
                        RedeemCache.types.clear();
                        // An exception while reading items stops the loop but keeps the rows added
                        // so far, so the adapter shows a partial list instead of none.
                        try {
                            for (RedeemHistoryItem redeem : response.body().getRedeems()) {

                                // Each item is appended to all seven lists in the same pass,
                                // keeping index i in each list aligned with the same withdrawal.
                                RedeemCache.amounts.add(redeem.getAmount());
                                RedeemCache.statuses.add(redeem.getStatus());
                                RedeemCache.addresses.add(redeem.getAddress());
                                RedeemCache.dates.add(redeem.getDate());
                                RedeemCache.transactionIds.add(redeem.getTransactionId());
                                RedeemCache.types.add(redeem.getType());
                                RedeemCache.ids.add(redeem.getId());
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }

                        RedeemAdapter adapter = new RedeemAdapter(context,
                                RedeemCache.addresses,
                                RedeemCache.dates,
                                RedeemCache.amounts,
                                RedeemCache.statuses,
                                RedeemCache.transactionIds,
                                RedeemCache.types,
                                RedeemCache.ids);

                        redeemList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // The empty-history text is toggled from the adapter's item count, so a
                        // successful response with no items shows it.
                        if (adapter.getItemCount() == 0) {
                            noHistoryText.setVisibility(View.VISIBLE);
                        } else {
                            noHistoryText.setVisibility(View.GONE);
                        }


                    } else {
                        ApiClient.showMessage(context,
                                context.getString(R.string.error_auth_failed), 3);
                    }

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    ApiClient.showMessage(context,
                            context.getString(R.string.error_server), 3);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                ApiClient.showMessage(context,
                        context.getString(R.string.error_connection), 3);

                throwable.printStackTrace();
            }
        });
    }

    /**
     * Fetches the server messages with no payload and, when the check on r() and z() passes,
     * applies them to the views. A non-empty disabled message hides the redeem button and shows
     * the disabled card; otherwise the button returns and the card hides. The message card is
     * shown only when its text is non-empty, and failures are only printed.
     */
    public void loadMessages() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(StringTable.decode(-9927686045664L))
                .client(ApiClient.getClient())
                .addConverterFactory(GsonConverterFactory.create()).build();

        ApiPaths service = retrofit.create(ApiPaths.class);

        service.getMessages().enqueue(new Callback<MessagesModel>() {
            @Override
            public void onResponse(Response<MessagesModel> response, Retrofit retrofit) {
                try {
                    // Updates are skipped entirely when this check fails, so a late response
                    // leaves the views unchanged.
                    if (r() != null && z()) {
                        // TextUtils.isEmpty treats null and "" the same, so a missing field
                        // enables withdrawals just as an empty one does.
                        if (!TextUtils.isEmpty(response.body().getWithdrawalDisabledMessage())) {
                            redeemButton.setVisibility(View.GONE);
                            withdrawalDisabledCard.setVisibility(View.VISIBLE);

                            withdrawalDisabledInfo.setText(response.body().getWithdrawalDisabledMessage());
                            // The usual withdrawal info line is hidden whenever the disabled card
                            // is shown, and shown again in the else branch.
                            withdrawalInfo.setVisibility(View.GONE);
                        } else {
                            redeemButton.setVisibility(View.VISIBLE);
                            withdrawalDisabledCard.setVisibility(View.GONE);

                            withdrawalInfo.setVisibility(View.VISIBLE);
                        }

                        if (!TextUtils.isEmpty(response.body().getWithdrawalMessage())) {
                            withdrawalMessageCard.setVisibility(View.VISIBLE);
                            withdrawalMessage.setText(response.body().getWithdrawalMessage());
                        } else {
                            withdrawalMessageCard.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Errors here, including a null body, are only printed; the cards keep
                    // whatever state they had before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {

                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void e(boolean isVisibleToUser) {
        super.e(isVisibleToUser);
        // When visible, the balance label is rebuilt from the singleton so a balance changed by a
        // withdrawal shows without recreating the view; a missing or non-numeric balance throws
        // inside the try and leaves the label unchanged.
        if (isVisibleToUser) {
            try {
                final float userBalanceInBTC = Float.parseFloat(AppVariable.getInstance().getBalance()) / 100000000;

                // Set again here because this can run without the view setup path, which is the
                // other place the default locale is set.
                Locale.setDefault(Locale.ENGLISH);
                final DecimalFormat df = new DecimalFormat(StringTable.decode(-8252648800224L));
                final String formattedAmount = df.format(userBalanceInBTC);

                currentTokens.setText(String.format(StringTable.decode(-8287008538592L),
                        a(R.string.text_current_tokens), formattedAmount));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

    }

}
