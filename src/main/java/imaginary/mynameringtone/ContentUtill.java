/*
 * Converts a media cursor row's id to text; the cursor must sit on a row, and a missing _id column
 * throws.
 */
package imaginary.mynameringtone;

import android.database.Cursor;
import android.provider.MediaStore;

public class ContentUtill {

	/** The _id of the cursor's current row, as the String that Uri.withAppendedPath takes. */
	public static String getLong(Cursor cursor) {
		return String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
	}
}
