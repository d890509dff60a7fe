/*
 * Checks the main screen of PrincipalCall. The first run fills two storage folders, one for calls
 * and one for messages, and later runs keep whatever files are already there. The loading dialog
 * waits at least five seconds, whether the device is offline or the ad network never answers. Back
 * asks before leaving, and the Elegir chooser leads on to Tipo, to Choose, or back to the main
 * screen. Every path is driven through AppDriver, whose next() returns the activity that the
 * previous screen started.
 */
package fake.call.girls.girlfriend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import fake.call.girls.girlfriend.messages.Choose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

	/**
	 * Paths are resolved under the external storage root, so "X/Data/datos.txt" points into folder
	 * X.
	 */
	private static File storage(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	private static List<String> lines(String path) throws Exception {
		return Files.readAllLines(storage(path).toPath());
	}

	@Test
	public void firstRunSeedsBothFoldersAndLaterRunsKeepThem() throws Exception {
		AppDriver.mainScreen();
		for (String folder : new String[] { "FakeGirlFriendCallSMS", "FakeGirlFriendCallSMSText" }) {
			assertTrue(storage(folder + "/Data/.nomedia").exists());
			assertTrue(storage(folder + "/Photo/.nomedia").exists());
			List<String> records = lines(folder + "/Data/datos.txt");
			assertEquals(5, records.size());
			for (int i = 1; i <= 5; i++) {
				// Each seeded record starts with its code and its image name, so i = 3 must begin
				// "0003*IMG0003*", and IMG0003.png must decode as a real bitmap.
				assertTrue(records.get(i - 1).startsWith("000" + i + "*IMG000" + i + "*"));
				assertTrue(BitmapFactory.decodeFile(storage(folder + "/Photo/IMG000" + i + ".png").getPath()) != null);
			}
		}
		assertEquals("0001*IMG0001*Sara*532659874*n*n*AUD0001*15", lines("FakeGirlFriendCallSMS/Data/datos.txt").get(0));
		assertEquals("0002*IMG0002*Jessica*n*15*3****", lines("FakeGirlFriendCallSMSText/Data/datos.txt").get(1));
		assertArrayEquals(new String[] { "Incoming call", "Answer", "Decline", "End call", "Add call", "Keypad" },
				lines("FakeGirlFriendCallSMS/Data/params.txt").toArray());

		// Each file is cut down to one record and one label before a new process starts. A second
		// run that seeded the files again would bring them back to five and six lines.
		Files.write(storage("FakeGirlFriendCallSMS/Data/datos.txt").toPath(), "0001*IMG0001*Ana*1*n*n*AUD0001*5\r\n".getBytes());
		Files.write(storage("FakeGirlFriendCallSMS/Data/params.txt").toPath(), "Ring\r\n".getBytes());
		AppDriver.newProcess();
		AppDriver.mainScreen();
		assertEquals(1, lines("FakeGirlFriendCallSMS/Data/datos.txt").size());
		assertEquals(1, lines("FakeGirlFriendCallSMS/Data/params.txt").size());
		// Nothing was changed in the message folder, so it still holds its five seeded records.
		assertEquals(5, lines("FakeGirlFriendCallSMSText/Data/datos.txt").size());
	}

	@Test
	public void loadingDialogWaitsFiveSecondsOffline() throws Exception {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity aviso = AppDriver.launch();
		assertTrue(aviso.isFinishing());
		// The clock starts before next(), so the 5000 ms bound also covers the time it takes to
		// create PrincipalCall.
		long start = System.currentTimeMillis();
		PrincipalCall main = (PrincipalCall) AppDriver.next();
		assertTrue(main.pDialog.isShowing());
		AppDriver.idleUntil(() -> !main.pDialog.isShowing(), 10000);
		assertTrue(System.currentTimeMillis() - start >= 5000);
	}

	@Test
	public void loadingDialogClosesWhenTheAdNetworkNeverAnswers() throws Exception {
		// The interstitial gets a listener whose callbacks do nothing, so no ad event reaches the
		// app. The dialog must still close, and mainScreen() must take at least five seconds.
		AnunciosNew ads = AnunciosNew.getInstance(RuntimeEnvironment.getApplication());
		((InterstitialAd) ReflectionHelpers.getField(ads, "interstitialAd")).setAdListener(new AdListener() {
		});
		long start = System.currentTimeMillis();
		AppDriver.mainScreen();
		assertTrue(System.currentTimeMillis() - start >= 5000);
	}

	@Test
	public void startOpensTheChooserAndBackAsksBeforeLeaving() throws Exception {
		PrincipalCall main = AppDriver.mainScreen();
		main.onBackPressed();
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Do you want to Exit?", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The click on a dialog button only posts its work, so the main looper must run before the
		// dialog and activity states can be checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());

		// A second back press answers with the positive button, and this time the main screen
		// finishes.
		main.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());

		// A fresh main screen is needed because the previous one finished.
		main = AppDriver.mainScreen();
		// Start replaces the main screen with the chooser, finishing PrincipalCall rather than
		// stacking Elegir on top of it.
		main.findViewById(R.id.repro).performClick();
		assertTrue(main.isFinishing());
		assertEquals(Elegir.class, AppDriver.next().getClass());
	}

	@Test
	public void chooserOpensCallsOrMessagesAndBackReturnsToMain() throws Exception {
		AppDriver.mainScreen().findViewById(R.id.repro).performClick();
		Activity elegir = AppDriver.next();
		elegir.findViewById(R.id.fakecall).performClick();
		assertTrue(elegir.isFinishing());
		assertEquals(Tipo.class, AppDriver.next().getClass());

		// Each branch starts a new Elegir because the earlier one finished when it opened its
		// target.
		elegir = AppDriver.start(new Intent(elegir, Elegir.class));
		elegir.findViewById(R.id.fakemessage).performClick();
		assertEquals(Choose.class, AppDriver.next().getClass());

		elegir = AppDriver.start(new Intent(elegir, Elegir.class));
		// Back from the chooser does not just close it: it finishes Elegir and starts
		// PrincipalCall again.
		elegir.onBackPressed();
		assertTrue(elegir.isFinishing());
		assertEquals(PrincipalCall.class, AppDriver.next().getClass());
	}

}
