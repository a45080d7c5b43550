/*
 * Declares an Activity subclass with no members, so platform defaults apply.
 */
package cloud.dravano.btccoinrev.Activities;

import android.app.Activity;

public class SplashScreenActivity extends Activity {
}
