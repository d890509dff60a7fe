/*
 * Checks the screen the launcher opens against Aviso records that AppDriver serves locally.
 * Whether a notice shows depends on the record's Activo flag and its Pais list compared with the
 * device locale. Tipoaviso picks the title, and the text comes in the locale's language. The
 * ad-type fields end up in Aviso's statics. Each test sets locale qualifiers, serves a record
 * built on RECORD, launches, and then follows the intents the screen starts, which Robolectric
 * records rather than opening.
 */
package fake.call.girls.girlfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.startapp.android.publish.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AvisoTest extends AppTest {

	/**
	 * The shared start of every record: id, timestamps and Url. Each test appends the remaining
	 * fields and the closing brace, so the JSON is complete only after that concatenation.
	 */
	private static final String RECORD = "{\"objectId\":\"GHIGoVPc0S\",\"createdAt\":\"2015-03-01T10:00:00.000Z\","
			+ "\"updatedAt\":\"2015-03-02T10:00:00.000Z\",\"Url\":\"http://127.0.0.1/new\",";

	/** Launches the app and waits until Aviso has either shown the notice or moved on. */
	private Activity launch() throws Exception {
		Activity aviso = AppDriver.launch();
		// Aviso either finishes (no notice) or shows the layout that holds the title view. Waiting
		// for either covers both outcomes. The 60-second limit leaves room for the Parse query
		// that runs off the main thread.
		AppDriver.idleUntil(() -> aviso.isFinishing() || aviso.findViewById(R.id.titulo) != null, 60000);
		return aviso;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void updateNoticeInTheLocaleLanguageAndAdTypesFromTheRecord() throws Exception {
		RuntimeEnvironment.setQualifiers("es-rES");
		AppDriver.serveParse(RECORD + "\"Activo\":true,\"Pais\":\"todos\",\"Tipoaviso\":\"1\","
				+ "\"Interstitial\":\"s\",\"Banner\":\"s\",\"Interstitialsec\":\"s\"}");
		Activity aviso = launch();

		assertFalse(aviso.isFinishing());
		assertEquals("Oops", text(aviso, R.id.titulo));
		assertTrue(text(aviso, R.id.contenido).startsWith("Hay una nueva version disponible"));
		// The Interstitial, Banner and Interstitialsec values of the record are copied into these
		// three statics.
		assertEquals("s", Aviso.TIPOANUNCIO);
		assertEquals("s", Aviso.TIPOBANNER);
		assertEquals("s", Aviso.TIPOANUNCIOSEC);
	}

	@Test
	public void okOpensTheUrlThenTheMainScreen() throws Exception {
		RuntimeEnvironment.setQualifiers("fr-rFR");
		// Pais is a comma-separated list. It contains "fr", which the fr-rFR qualifiers match.
		// Tipoaviso "0" gives the "Stop" title.
		AppDriver.serveParse(RECORD + "\"Activo\":true,\"Pais\":\"de,fr\",\"Tipoaviso\":\"0\",\"Banner\":\"s\"}");
		Activity aviso = launch();
		assertEquals("Stop", text(aviso, R.id.titulo));
		assertTrue(text(aviso, R.id.contenido).startsWith("Vous devez télécharger"));

		aviso.findViewById(R.id.ok).performClick();
		Intent view = AppDriver.nextIntent();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/new", view.getDataString());
		// OK starts only the viewer for the record's Url. The main screen is not started until
		// that activity's result comes back.
		assertNull(AppDriver.nextIntent());

		// Delivering a cancelled result, as after the user leaves the browser, is what makes Aviso
		// go on and start PrincipalCall.
		shadowOf(aviso).receiveResult(view, Activity.RESULT_CANCELED, null);
		Activity main = AppDriver.next();
		assertEquals(PrincipalCall.class, main.getClass());
		// Banner "s" in the record makes the main screen put an ad banner as the first child of
		// hueco_banner.
		assertTrue(((LinearLayout) main.findViewById(R.id.hueco_banner)).getChildAt(0) instanceof Banner);
	}

	@Test
	public void okWithNoAppForTheLinkGoesOnToTheMainScreen() throws Exception {
		AppDriver.serveParse(RECORD + "\"Activo\":true,\"Pais\":\"todos\",\"Tipoaviso\":\"1\"}");
		Activity aviso = launch();
		// checkActivities(true) makes startActivity throw when nothing resolves the intent, as on
		// a device with no browser. The notice must then finish and still start PrincipalCall.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		aviso.findViewById(R.id.ok).performClick();
		assertTrue(aviso.isFinishing());
		assertEquals(PrincipalCall.class.getName(), AppDriver.nextIntent().getComponent().getClassName());
	}

	@Test
	public void closeShowsAfterTwoSecondsAndTheNoticeIsShownOnce() throws Exception {
		AppDriver.serveParse(RECORD + "\"Activo\":true,\"Pais\":\"todos\",\"Tipoaviso\":\"1\"}");
		Activity aviso = launch();
		View close = aviso.findViewById(R.id.button_close);
		assertEquals(View.GONE, close.getVisibility());
		// The close button starts hidden. Advancing the main looper's clock by two seconds runs
		// the delayed task that shows it.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, close.getVisibility());

		close.performClick();
		assertTrue(aviso.isFinishing());
		assertEquals(PrincipalCall.class.getName(), AppDriver.nextIntent().getComponent().getClassName());

		// The server keeps serving the same record, yet the fresh launch finishes at once. So the
		// app keeps the fact that this notice was shown somewhere other than the statics that
		// newProcess restores.
		AppDriver.newProcess();
		assertTrue(launch().isFinishing());
		assertEquals(PrincipalCall.class.getName(), AppDriver.nextIntent().getComponent().getClassName());
	}

	@Test
	public void goesStraightToTheMainScreenWithoutAMatchingActiveRecord() throws Exception {
		RuntimeEnvironment.setQualifiers("en-rUS");
		// Four cases: an inactive record, a country list without the en-rUS locale, a record with
		// no Pais, and an empty class. Each must send the app straight to the main screen.
		String[] cases = { RECORD + "\"Activo\":false,\"Pais\":\"todos\",\"Tipoaviso\":\"1\"}",
				RECORD + "\"Activo\":true,\"Pais\":\"es,fr\",\"Tipoaviso\":\"1\"}",
				RECORD + "\"Activo\":true,\"Tipoaviso\":\"1\"}",
				"" };
		for (String objects : cases) {
			// A new process for each case, so the statics left by one launch do not affect the
			// next.
			AppDriver.newProcess();
			AppDriver.serveParse(objects);
			assertTrue(objects, launch().isFinishing());
			assertEquals(PrincipalCall.class.getName(), AppDriver.nextIntent().getComponent().getClassName());
		}
		// With the server stopped the Parse query fails, and the app must still reach the main
		// screen.
		AppDriver.stopParse();
		AppDriver.newProcess();
		assertTrue(launch().isFinishing());
		assertEquals(PrincipalCall.class.getName(), AppDriver.nextIntent().getComponent().getClassName());
	}

}
