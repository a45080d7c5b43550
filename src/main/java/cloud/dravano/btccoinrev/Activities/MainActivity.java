package cloud.dravano.btccoinrev.Activities;

import android.app.Activity;
import android.os.Bundle;

import cloud.dravano.btccoinrev.Models.AppVariable;
import cloud.dravano.btccoinrev.fragments.WithdrawFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

/** The start: hosts the withdraw screen. */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppVariable.eventLogger = FirebaseAnalytics.getInstance(this);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new WithdrawFragment()).commit();
        }
    }
}
