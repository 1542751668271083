/*
 * Wraps a Bitmap and reports its pixel byte size, or zero when it holds none.
 */
package app.cache;

import android.graphics.Bitmap;

public class BitmapHolder
{
	public Bitmap bitmap;
	public int getSizeInBytes()
	{
		if (bitmap != null)
			return bitmap.getRowBytes() * bitmap.getHeight();
		return 0;
	}
}
