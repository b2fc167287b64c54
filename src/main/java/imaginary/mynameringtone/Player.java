/*
 * Plays the file at the path in the "audiourl" extra as soon as the screen is created and shows
 * only its file name. prepare() runs synchronously on the main thread, and onDestroy releases the
 * player.
 */
package imaginary.mynameringtone;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.io.File;

/** Shows the saved ringtone's file name and plays the file given as "audiourl". */
public class Player extends Activity {

	MediaPlayer mp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String audiourl = getIntent().getStringExtra("audiourl");
		TextView tvName = new TextView(this);
		// A missing extra passes null to File, which throws NullPointerException before any view
		// is set.
		tvName.setText(new File(audiourl).getName());
		setContentView(tvName);
		mp = new MediaPlayer();
		try {
			mp.setDataSource(audiourl);
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			Log.e("", "Error" + e.getMessage());
		}
	}

	@Override
	public void onDestroy() {
		mp.release();
		super.onDestroy();
	}
}
