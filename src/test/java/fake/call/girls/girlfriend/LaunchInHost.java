package fake.call.girls.girlfriend;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import parseserver.ParseRestServer;

/**
 * Starts the app in its host, as Android does (README: the start command): the Parse server
 * stand-in on its data file, the launcher activity of the manifest, then each activity the app
 * starts in its place; prints the screen that stays open and saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchInHost {

	private ParseRestServer server;

	@Before
	public void startServer() throws Exception {
		// Port 1337 and the data file go to the server; a new process is created only after the
		// server is running.
		server = new ParseRestServer("stubs/parseserver/parse-data.json", 1337);
		server.start();
		AppDriver.newProcess();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void run() throws Exception {
		Activity screen = AppDriver.launch();
		// Each launched activity may finish itself and start the next; the loop stops at the first
		// one that stays open.
		while (true) {
			final Activity current = screen;
			// Waits until the activity either finishes or has put a view into its content frame,
			// with a limit of 60000.
			AppDriver.idleUntil(() -> current.isFinishing()
					|| ((ViewGroup) current.findViewById(android.R.id.content)).getChildCount() > 0, 60000);
			// The condition is already met, so this is one more idle pass: a finish queued after
			// the layout appears is seen by the check below.
			AppDriver.idleUntil(() -> true, 0);
			if (!current.isFinishing()) {
				break;
			}
			screen = AppDriver.next();
		}
		View root = screen.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("Screen: " + screen.getClass().getName() + texts);
		// Needs a laid-out window: createBitmap throws IllegalArgumentException when the width or
		// height is zero.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The path is relative to the working directory; FileOutputStream throws
		// FileNotFoundException if the target folder is missing.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/screen.png");
	}

	/**
	 * Depth-first, in child order. An invisible or gone view hides its whole subtree, and empty
	 * TextViews add nothing.
	 */
	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

}
