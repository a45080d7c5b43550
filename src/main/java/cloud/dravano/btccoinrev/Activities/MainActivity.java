/*
 * Opens the app's first screen: on creation it stores the analytics logger in AppVariable's static
 * field, then places a WithdrawFragment as the whole content view.
 */
package cloud.dravano.btccoinrev.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cloud.dravano.btccoinrev.Models.AppVariable;
import cloud.dravano.btccoinrev.fragments.WithdrawFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

/** The start: hosts the withdraw screen. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static, so code without a reference to this Activity can log events; the field is
        // replaced on every creation.
        AppVariable.eventLogger = FirebaseAnalytics.getInstance(this);
        // Only on a fresh start, because after recreation the fragment manager restores the
        // fragment it already holds, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new WithdrawFragment()).commit();
        }
    }
}
