/*
 * Starts the app by storing the default SharedPreferences in a static field shared app-wide, then
 * opening Startactivity and finishing itself so Back never returns here.
 */
package imaginary.mynameringtone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class MainActivity extends Activity {

	public static SharedPreferences shareprefkey;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareprefkey = PreferenceManager.getDefaultSharedPreferences(this);
		startActivity(new Intent(this, Startactivity.class));
		finish();
	}
}
