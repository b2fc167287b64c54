/*
 * Turns a typed name into speech for a ringtone. The name, with an optional spinner prefix and
 * postfix, can be spoken aloud or saved as an MP3 in a NameRingtone folder on external storage. A
 * saved file is registered with the MediaStore as a ringtone, and Player2 then opens on it. One
 * static TextToSpeech engine serves both paths: it is created in onCreate, given its language in
 * onInit and shut down in onDestroy. The text builder final_speak is shared, so each click clears
 * it before it is filled again.
 */
package imaginary.mynameringtone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public class Startactivity extends Activity implements OnInitListener {
	
	/**
	 * Static, so every instance of this activity shares one engine. A later onCreate replaces it,
	 * and onDestroy stops and shuts down whichever engine is current.
	 */
	public static TextToSpeech txtspeech;
	EditText etMessage;
	ImageView ivBack, ivSave, ivPlay;
	TextView textViewVolume;
	SeekBar seekBarVolume;
	Spinner spPostfix,spPrefix;
	/**
	 * Points to the NameRingtone folder, and is set again by each save task before it builds the
	 * output path.
	 */
	File f;
	
	/**
	 * Replaced with a fresh ad object on every save click.
	 */
	private InterstitialAd mInterstitialAd;
	int Enable_Text=1;

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			
			// The language comes from the "lng" preference, a language-region code with "en_US" when
			// it is unset; an unsupported language is only logged, and speaking still goes ahead.
			String[] lng = MainActivity.shareprefkey.getString("lng", "en_US").split("_");
			int result = txtspeech
					.setLanguage(new Locale(lng[0], lng.length > 1 ? lng[1] : ""));

			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "Language is not supported");
			}
		} else {
			Log.e("TTS", "Initilization Failed");
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startactivity);
		ivBack=findViewById(R.id.ivBack);
		ivSave=findViewById(R.id.ivSave);
		ivPlay=findViewById(R.id.ivPlay);
		etMessage=findViewById(R.id.etMessage);
		spPostfix=findViewById(R.id.spPostfix);
		spPrefix=findViewById(R.id.spPrefix);
		// Passing this activity as the listener means onInit runs once the engine has bound, and
		// only then is the language set.
		txtspeech = new TextToSpeech(this, this);
		Enable_Text=1;
		
		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		
		textViewVolume = findViewById(R.id.textViewVolume);
        seekBarVolume = findViewById(R.id.seekBarVolume);
        // Held in final locals so the seek bar listener below can keep using the same manager and
        // scale.
        final AudioManager AM = (AudioManager) getSystemService(Context.AUDIO_SERVICE);     
        final int maxVolume = AM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The scale is the music stream's maximum, so 9 of 15 steps shows 9*100/15 = 60%, and the
        // seek bar is set to 60.
        float currentVolumePercent = ( AM.getStreamVolume(AudioManager.STREAM_MUSIC )*100/(float) maxVolume);
        // The cast truncates the percentage, so 2 of 15 steps (13.33%) shows as 13%.
        textViewVolume.setText("" + (int)currentVolumePercent+"%");
        seekBarVolume.setProgress((int)currentVolumePercent);    
        
        seekBarVolume.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// This is the reverse of the mapping above, truncated to a whole step: with 15 steps,
				// progress 60 gives 9, and progress 50 gives 7.5, which becomes 7.
				float x =progress*maxVolume;
				Log.d("Volume", x+"'1");
				float y = x/100;
				Log.d("Volume", y+"'2");
				textViewVolume.setText("" + progress+"%");
				// Makes the hardware volume keys on this screen adjust the same music stream the
				// bar controls.
				Startactivity.this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				// Flag 0 changes the volume without showing the system volume panel.
				AM.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (y), 0);				
			}});
        
        
       
		// The ad request starts even when the name is blank. Any speech that is playing is stopped
		// before saving, and the builder is cleared because Save_RingTone appends the full text
		// into it.
		ivSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showFullAd();
                    if(txtspeech!=null)
					txtspeech.stop();
				if (etMessage.getText().toString().trim().isEmpty()) {
					
					Toast.makeText(getApplicationContext(), "Please Enter the name !", Toast.LENGTH_SHORT).show();
				} else {
					final_speak.setLength(0);
					new Save_RingTone().execute();
				}				
			}
		});		
		
		// Joins prefix, name and postfix with no separator, skipping a spinner whose item reads
		// "None" in any case, so prefix "None", name "Ann" and postfix "X" give "AnnX".
		// QUEUE_FLUSH drops anything still being spoken.
		ivPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final_speak.setLength(0);
				if (etMessage.getText().toString().trim().isEmpty()) {
					
					Toast.makeText(getApplicationContext(), "Please Enter the name !", Toast.LENGTH_SHORT).show();
				} else {
				if(!spPrefix.getSelectedItem().toString().equalsIgnoreCase("None"))
					final_speak.append(spPrefix.getSelectedItem().toString());
				final_speak.append(etMessage.getText().toString());
				if(!spPostfix.getSelectedItem().toString().equalsIgnoreCase("None"))
				final_speak.append(spPostfix.getSelectedItem().toString());	
				
				if(txtspeech!=null)
				{
					txtspeech.speak(final_speak.toString(),
							TextToSpeech.QUEUE_FLUSH, null);
				}
				else
				{
					Log.e("", "===Not Present Speech");
				}
				}				
			}
		});
	}
	 /**
	  * Builds and loads a new interstitial on each call, and the listener shows it only once
	  * loading finishes. If loading fails, nothing is shown.
	  */
	 private void showFullAd() {
	        mInterstitialAd = new InterstitialAd(Startactivity.this);
	        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
	        AdRequest adRequest = new AdRequest.Builder().build();
	        mInterstitialAd.loadAd(adRequest);
	        mInterstitialAd.setAdListener(new AdListener() {
	            @Override
	            public void onAdLoaded() {
	                showInterstitial();
	            }
	        });
	    }
	    private void showInterstitial() {
	        // Guards against showing an ad that is not ready.
	        if (mInterstitialAd.isLoaded()) {
	            mInterstitialAd.show();
	        }
	    }


	@Override
	public void onDestroy() {
		// Shutting down releases the engine's binding, and this activity then leaves the shared
		// static field pointing at the released engine.
		if (txtspeech != null) {
			txtspeech.stop();
			txtspeech.shutdown();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}


	/**
	 * Speaks only the raw name, with no prefix or postfix. It registers the file on the background
	 * thread right after synthesizeToFile returns. After a 3 second delay it opens Player rather
	 * than Player2.
	 */
	class Save_RingTone_2 extends
			AsyncTask<Void, Void, Boolean> {

		Cursor ecursor = null;
		ProgressDialog pd = null;
		String destinationFileName;

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(Startactivity.this);
			pd.setMessage("Please Wait , Creating Ringtone ...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			f = new File(Environment.getExternalStorageDirectory()
					+ "/NameRingtone");

			HashMap<String, String> myHashRender = new HashMap<String, String>();

			// A name "Ann" saved at millisecond 12345 becomes
			// ".../NameRingtone/ann12345_namering.mp3". The timestamp keeps repeated saves of the
			// same name from colliding.
			destinationFileName = f
					+ "/"
					+ etMessage.getText().toString().toLowerCase()
					+ System.currentTimeMillis() +"_namering"
					+ ".mp3";

			myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, etMessage
					.getText().toString());

			txtspeech.synthesizeToFile(etMessage.getText().toString(),
					myHashRender, destinationFileName);
			Set_Ringtone(destinationFileName);
			scanMedia(destinationFileName);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (pd != null && pd.isShowing()) {
				
				new Handler().postDelayed(new Runnable() {
					  
                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                    	
        				pd.dismiss();
        				Intent share = new Intent(Startactivity.this,
        						Player.class);
        					share.putExtra("audiourl", destinationFileName);
        					startActivity(share);
                    }
                }, 3000);
			}
		}
	}
	
	private Uri uri;
	private Uri shareuri;
	StringBuilder final_speak=new StringBuilder();
	/**
	 * Shows a dialog the user cannot cancel, then builds the text and writes the audio off the
	 * main thread. It registers the file on the main thread, and after 4 seconds hands the path to
	 * Player2 and closes this screen.
	 */
	class Save_RingTone extends
	AsyncTask<Void, Void, Boolean> {

Cursor ecursor = null;
ProgressDialog pd = null;
String destinationFileName;

@Override
protected void onPreExecute() {

	pd = new ProgressDialog(Startactivity.this);
	pd.setMessage("Please Wait , Creating Ringtone ...");
	pd.setCancelable(false);
	pd.show();
}

@Override
protected Boolean doInBackground(Void... params) {

	// Fills the builder that the save click just cleared, using the same prefix/name/postfix rule
	// as the play button.
	if(!spPrefix.getSelectedItem().toString().equalsIgnoreCase("None"))
		final_speak.append(spPrefix.getSelectedItem().toString());
		final_speak.append(etMessage.getText().toString());
	if(!spPostfix.getSelectedItem().toString().equalsIgnoreCase("None"))
	final_speak.append(spPostfix.getSelectedItem().toString());	
	f = new File(Environment.getExternalStorageDirectory()
			+ "/NameRingtone");
	// The folder must exist before the engine can write into it. The result is ignored, because
	// mkdirs returns false when the folder is already there.
	f.mkdirs();

	HashMap<String, String> myHashRender = new HashMap<String, String>();

	destinationFileName = f
			+ "/"
			+ etMessage.getText().toString().toLowerCase()
			+ System.currentTimeMillis() +"_namering"
			+ ".mp3";

	// The completion listener below is only called for utterances that carry an id. The text
	// itself serves as the id, and the latch ignores which id arrives.
	myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, final_speak.toString());

	// synthesizeToFile only queues the request and returns before the file is written, so the task
	// waits until the engine reports the utterance done, failed or stopped before onPostExecute
	// registers the file.
	final CountDownLatch written = new CountDownLatch(1);
	txtspeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
		@Override
		public void onUtteranceCompleted(String utteranceId) {
			written.countDown();
		}
	});
	// The task waits only if the request was queued. Otherwise it returns at once, and the later
	// steps run on a file that may not exist.
	if (txtspeech.synthesizeToFile(final_speak.toString(),
			myHashRender, destinationFileName) == TextToSpeech.SUCCESS) {
		try {
			written.await();
		} catch (InterruptedException e) {
			// An interruption is logged, and the task carries on as if the file were written.
			Log.e("", "Error" + e.getMessage());
		}
	}
	return true;
}

@Override
protected void onPostExecute(Boolean result) {
	// Registration and navigation run only while the dialog is still showing.
	if (pd != null && pd.isShowing()) {
		Set_Ringtone(destinationFileName);
		scanMedia(destinationFileName);
		// The Handler is created on the main thread, so the delayed run dismisses the dialog and
		// starts Player2 there. Finishing afterwards means Back from the player skips this screen.
		new Handler().postDelayed(new Runnable() {
			  
            @Override
            public void run() {
                // This method will be executed once the timer is over
            	
				pd.dismiss();
				Intent share = new Intent(Startactivity.this,
					Player2.class);
				share.putExtra("audiourl", destinationFileName);
					startActivity(share);

		    	Startactivity.this.finish();
            }
        }, 4000);

		
	}
}
}

	
	@SuppressLint({ "NewApi", "SdCardPath" })
	@SuppressWarnings("deprecation")
	private void scanMedia(String path) {

		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			Log.e("",
					"android Kitkat Version File "
							+ Build.VERSION.SDK_INT);
			String filename = path.substring(path.lastIndexOf("/") + 1);
			String Ringtonename = filename.substring(0, filename.lastIndexOf("."));
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, path);
			values.put(MediaStore.MediaColumns.TITLE, Ringtonename);
			values.put(MediaStore.MediaColumns.SIZE, new File(path).length());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			values.put(MediaStore.Audio.Media.ARTIST,
					getResources().getString(
							R.string.app_name));
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);

			// Insert it into the database
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
			Log.e("", "=====Enter ====" + uri);

			// Removing any row with this exact path first keeps one entry per file. After
			// Set_Ringtone has run on the same path, this replaces its row.
			getContentResolver().delete(
					uri,
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { path });

			Uri newUri = getApplicationContext()
					.getContentResolver().insert(uri, values);
			shareuri = newUri;

			Log.e("", "====file Scan path type%%%% path"+ newUri);
		} else {
			Log.e("",
					"android Version File" + Build.VERSION.SDK_INT);
			uri = Uri.fromFile(new File(path));
			Log.e("", "android uri :::" + uri);
			shareuri = uri;
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		}

	}
	
	
	/**
	 * Marks the file as a ringtone only, not as a notification, alarm or music. It replaces any
	 * existing row for the path and keeps the inserted URI in shareuri. Any exception is logged,
	 * and shareuri then keeps its earlier value.
	 */
	@SuppressWarnings("deprecation")
	public void Set_Ringtone(String filepath) {

		// File ringtone is ready. Let's insert it into the audio database.
		String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
		// Expects the path to contain a dot after its last slash, as the ".mp3" paths built here
		// do. Without one, lastIndexOf gives -1 and substring throws.
		String Ringtonename = filename.substring(0, filename.lastIndexOf("."));
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, filepath);
		values.put(MediaStore.MediaColumns.TITLE, Ringtonename);
		// File.length returns 0 if the file is not there yet.
		values.put(MediaStore.MediaColumns.SIZE, new File(filepath).length());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		try {

			// Insert it into the database
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(filepath);
			Log.e("", "=====Enter ====" + uri);

			getContentResolver().delete(uri,
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { filepath });

			Uri newUri = getApplicationContext().getContentResolver().insert(
					uri, values);
			shareuri = newUri;

			Log.e("", "File &&&&& uri " + newUri);

		} catch (Exception e) {
			Log.e("", "Error" + e.getMessage());
		}

	}

	/**
	 * Finds audio rows whose path contains songPath, newest _id first. The loop overwrites
	 * shareuri on each row, so it ends holding the oldest match. With no match, shareuri is left
	 * unchanged. The cursor comes from managedQuery, so the activity manages its lifecycle.
	 */
	public void ThumbAudio(Context c, String songPath) {
		Cursor cursor = managedQuery(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Audio.Media.DATA,
						MediaStore.Audio.Media._ID },
				MediaStore.Audio.Media.DATA + "  like ?",
				new String[] { "%" + songPath + "%" },
				" _id" + " DESC");

		int count = cursor.getCount();

		Log.e("", "count" + count);
		if (count > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				Uri uri = Uri.withAppendedPath(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						ContentUtill.getLong(cursor));

				Log.e("", "=== uri ===" + uri);

				shareuri = uri;

				cursor.moveToNext();
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void find_uri(String name) {
		// The "%" wrappers turn this into a substring match, and any "%" or "_" in name also acts
		// as a LIKE wildcard.
		Cursor cursor = managedQuery(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Audio.Media.DATA,
						MediaStore.Audio.Media._ID },
				MediaStore.Audio.Media.DATA + "  like ?",
				new String[] { "%" + name + "%" },
				" _id" + " DESC");

		// Only the first row is used, which is the match with the highest _id. If nothing matches,
		// shareuri keeps its earlier value.
		if (cursor.moveToFirst()) {
			Uri uri = Uri.withAppendedPath(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					ContentUtill.getLong(cursor));

			Log.e("", "=== Find Uri ===" + uri);

			shareuri = uri;
		}

	}
}
