/*
 * Robolectric tests of the name screen, each reached through MainActivity's real launch path. They
 * type a name, pick prefix and postfix spinner entries, click the icons and inspect the shadows of
 * the static Startactivity.txtspeech engine, the toast, the dialog, the content resolver and the
 * broadcasts. Saving is driven by swapping the AsyncTask executor and advancing the paused main
 * looper, so the order of engine write, MediaStore insert, scan broadcast and player launch can be
 * checked step by step.
 */
package imaginary.mynameringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartactivityTest {

	/**
	 * Sets only the name field; both spinners keep their first entries unless a test changes them.
	 */
	static Startactivity screenWithName(String name) {
		Startactivity screen = MainActivityTest.openNameScreen();
		((EditText) screen.findViewById(R.id.etMessage)).setText(name);
		return screen;
	}

	@Test
	public void playSpeaksPrefixNameAndPostfix() {
		Startactivity screen = screenWithName("Sam");
		((Spinner) screen.findViewById(R.id.spPrefix)).setSelection(1);
		screen.findViewById(R.id.ivPlay).performClick();
		assertEquals("Hello Sam", shadowOf(Startactivity.txtspeech).getLastSpokenText());
	}

	@Test
	public void blankNameIsNeitherSpokenNorSaved() {
		// Two spaces must count as no name for both Play and Save.
		Startactivity screen = screenWithName("  ");
		screen.findViewById(R.id.ivPlay).performClick();
		screen.findViewById(R.id.ivSave).performClick();
		assertEquals("Please Enter the name !", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(Startactivity.txtspeech).getLastSpokenText());
		// No dialog means Save stopped before showing its ProgressDialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void initSetsLanguageFromPreferenceAndOnlyLogsUnsupported() {
		MainActivityTest.openNameScreen();
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		// The init callback is invoked by hand with SUCCESS; with no "lng" value stored yet, the
		// screen falls back to Locale.US.
		shadowOf(Startactivity.txtspeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(Locale.US, shadowOf(Startactivity.txtspeech).getCurrentLanguage());

		ShadowTextToSpeech.addLanguageAvailability(Locale.FRENCH);
		// commit() writes synchronously, so the next init already sees "fr".
		MainActivity.shareprefkey.edit().putString("lng", "fr").commit();
		shadowOf(Startactivity.txtspeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(Locale.FRENCH, shadowOf(Startactivity.txtspeech).getCurrentLanguage());

		MainActivity.shareprefkey.edit().putString("lng", "xx").commit();
		shadowOf(Startactivity.txtspeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// An unsupported code is only logged under the tag "TTS" and throws nothing; get(0) also
		// shows the earlier inits logged nothing there.
		assertEquals("Language is not supported", ShadowLog.getLogsForTag("TTS").get(0).msg);
	}

	@Test
	public void volumeShowsAndSetsMusicStreamInPercent() {
		AudioManager am = (AudioManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.AUDIO_SERVICE);
		// 9 showing as 60% implies a music stream maximum of 15: 9 * 100 / 15 = 60, on both the
		// label and the bar.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		Startactivity screen = MainActivityTest.openNameScreen();
		TextView label = screen.findViewById(R.id.textViewVolume);
		SeekBar bar = screen.findViewById(R.id.seekBarVolume);
		assertEquals("60%", label.getText().toString());
		assertEquals(60, bar.getProgress());

		// Moving the bar writes back 50 * 15 / 100 = 7.5, truncated to 7, and relabels with the
		// bar's own value.
		bar.setProgress(50);
		assertEquals(7, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("50%", label.getText().toString());
	}

	@Test
	public void backIconAndBackKeyCloseTheScreen() {
		Startactivity screen = MainActivityTest.openNameScreen();
		screen.findViewById(R.id.ivBack).performClick();
		assertTrue(screen.isFinishing());

		screen = MainActivityTest.openNameScreen();
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	/** Saves "Sam is calling you", the engine finishing the file, and returns the intent that opens the player. */
	static Intent save(Startactivity screen) {
		((Spinner) screen.findViewById(R.id.spPostfix)).setSelection(1);
		// Runs AsyncTask work on the calling thread, so the background step finishes inside
		// performClick.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Makes the shadow engine write the text to the file and report success, so the save does
		// not wait as it does in the blocking test below.
		shadowOf(Startactivity.txtspeech).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
		screen.findViewById(R.id.ivSave).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Advances the paused main looper four seconds so the delayed steps after saving, up to
		// starting the player, run before the intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void saveWritesRegistersScansAndOpensPlayer() throws Exception {
		Startactivity screen = screenWithName("Sam");
		Intent player = save(screen);

		File file = shadowOf(Startactivity.txtspeech).getLastSynthesizeToFile();
		String path = file.getPath();
		// The name is lowercased and followed by digits, e.g. sam1234_namering.mp3 inside a
		// NameRingtone folder.
		assertTrue(path.matches(".*/NameRingtone/sam\\d+_namering\\.mp3"));
		// The shadow engine writes the spoken text itself, so the file holds the full phrase
		// rather than audio.
		assertEquals("Sam is calling you", Files.readString(file.toPath()).trim());

		ContentValues values = shadowOf(screen.getContentResolver()).getInsertStatements().get(0)
				.getContentValues();
		assertEquals(path, values.getAsString(MediaStore.MediaColumns.DATA));
		// The title is the file name without its extension.
		assertEquals(file.getName().replace(".mp3", ""), values.getAsString(MediaStore.MediaColumns.TITLE));
		assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
		assertEquals("My Name Ringtone", values.getAsString(MediaStore.Audio.Media.ARTIST));
		assertEquals("audio/mp3", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));

		// The media scanner broadcast must name the same file as the insert.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(file), scan.getData());

		// The player gets the absolute path, not a content Uri, and the name screen finishes
		// behind it.
		assertEquals(Player2.class.getName(), player.getComponent().getClassName());
		assertEquals(path, player.getStringExtra("audiourl"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void saveRegistersTheFileOnlyOnceTheEngineHasWrittenIt() throws Exception {
		Startactivity screen = screenWithName("Sam");
		// A real thread lets the save's background step block while the main thread checks what
		// has happened so far.
		ExecutorService background = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(background);
		screen.findViewById(R.id.ivSave).performClick();
		background.shutdown();
		// A second after shutdown the thread is still busy: the task is waiting for the engine to
		// report the file done.
		assertFalse(background.awaitTermination(1, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing is inserted while the engine has not finished the file.
		assertTrue(shadowOf(screen.getContentResolver()).getInsertStatements().isEmpty());

		// The utterance id is the typed name; reporting it done releases the waiting task.
		shadowOf(Startactivity.txtspeech).getUtteranceProgressListener().onDone("Sam");
		assertTrue(background.awaitTermination(5, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one row appears once the task has ended and the main looper has idled.
		assertEquals(1, shadowOf(screen.getContentResolver()).getInsertStatements().size());
	}

	@Test
	public void playerShowsAndPlaysTheSavedFile() {
		Intent intent = save(screenWithName("Sam"));
		// Player2 is built from the very intent the save started, so the extra holds the real
		// path.
		Player player = Robolectric.buildActivity(Player2.class, intent).setup().get();
		String name = new File(intent.getStringExtra("audiourl")).getName();
		// Player's only view is the TextView given to setContentView, the first child of
		// android.R.id.content.
		assertEquals(name, ((TextView) ((ViewGroup) player.findViewById(android.R.id.content))
				.getChildAt(0)).getText().toString());
		// mp is package-private and reachable because the test shares the package.
		assertTrue(player.mp.isPlaying());
	}

	@Test
	public void lookUpsPickHighestAndLowestMatchingRow() throws Exception {
		// Registers a fake MediaStore under the "media" authority so inserts and queries return
		// rows with real ids.
		Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
		Startactivity screen = MainActivityTest.openNameScreen();
		Uri[] rows = new Uri[3];
		String[] names = { "sam1.mp3", "other.mp3", "sam2.mp3" };
		for (int i = 0; i < 3; i++) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, names[i]);
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
			rows[i] = screen.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		}
		// shareuri is private, so reflection reads it.
		Field shareuri = Startactivity.class.getDeclaredField("shareuri");
		shareuri.setAccessible(true);

		screen.find_uri("sam");
		// The last path segment is the row id; find_uri must pick the highest-id match, sam2's,
		// and skip other.mp3.
		assertEquals(rows[2].getLastPathSegment(), ((Uri) shareuri.get(screen)).getLastPathSegment());
		screen.ThumbAudio(screen, "sam");
		// ThumbAudio must pick the lowest-id match, sam1's.
		assertEquals(rows[0].getLastPathSegment(), ((Uri) shareuri.get(screen)).getLastPathSegment());
		screen.find_uri("nobody");
		// With no match, shareuri keeps its previous value instead of being cleared.
		assertEquals(rows[0].getLastPathSegment(), ((Uri) shareuri.get(screen)).getLastPathSegment());
	}
}
