/*
 * Robolectric tests that follow the real launch path: MainActivity runs its full lifecycle, its
 * next started intent must target Startactivity, and that intent is replayed to build the name
 * screen. openNameScreen is the shared entry point for StartactivityTest too.
 */
package imaginary.mynameringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Launches the app as Android does and opens the name screen that MainActivity starts. */
	static Startactivity openNameScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Startactivity.class.getName(), next.getComponent().getClassName());
		// Passing the captured intent gives the name screen exactly what MainActivity sent.
		return Robolectric.buildActivity(Startactivity.class, next).setup().get();
	}

	@Test
	public void launchOpensNameScreen() {
		Startactivity screen = openNameScreen();
		// The field is static, so this shows MainActivity.onCreate ran first.
		assertNotNull(MainActivity.shareprefkey);
		assertNotNull(screen.findViewById(R.id.etMessage));
	}
}
