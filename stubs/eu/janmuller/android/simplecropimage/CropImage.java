/*
 * Small working replacement for the simple-crop-image library's CropImage activity (the library is
 * not served by a package registry): it crops the image at IMAGE_PATH, centred, to the
 * ASPECT_X:ASPECT_Y ratio, writes it back to the same file and returns RESULT_OK with the path
 * under "image-path". It has no screen of its own.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

	public static final String IMAGE_PATH = "image-path";
	/**
	 * SCALE is never read here, and the user picks no crop area, unlike the library.
	 */
	public static final String SCALE = "scale";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra(IMAGE_PATH);
		Bitmap original = path == null ? null : BitmapFactory.decodeFile(path);
		if (original == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int aspectX = getIntent().getIntExtra(ASPECT_X, 0);
		int aspectY = getIntent().getIntExtra(ASPECT_Y, 0);
		int width = original.getWidth();
		int height = original.getHeight();
		if (aspectX > 0 && aspectY > 0) {
			if ((long) width * aspectY > (long) height * aspectX) {
				width = Math.max(1, height * aspectX / aspectY);
			} else {
				height = Math.max(1, width * aspectY / aspectX);
			}
		}
		Bitmap cropped = Bitmap.createBitmap(original, (original.getWidth() - width) / 2,
				(original.getHeight() - height) / 2, width, height);
		try {
			FileOutputStream out = new FileOutputStream(path);
			cropped.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
		finish();
	}

}
