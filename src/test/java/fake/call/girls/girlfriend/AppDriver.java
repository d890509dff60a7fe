package fake.call.girls.girlfriend;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import com.parse.ParseTestReset;

import parseserver.ParseRestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part around the app: a new process on a device with mounted external storage and the
 * install-time permissions of a targetSdk 19 app, the launcher, the screens the app starts, time.
 */
public final class AppDriver {

	/**
	 * Names relative to fake.call.girls.girlfriend; their non-final statics are restored for each
	 * new process.
	 */
	private static final String[] APP_CLASSES = { "Aviso", "AnunciosNew", "PrincipalCall", "Seleccion", "Tipo",
			"Edicion", "StartRecordingActivity", "LlamadaGenerica2", "params.DialogoValue", "messages.Choose",
			"messages.EdicionSMS", "messages.Seleccion" };
	private static Map<Field, Object> initialStatics;
	private static ParseRestServer parse;

	private AppDriver() {
	}

	/** A new process (the app's statics as loaded) on a device with mounted storage. */
	public static void newProcess() throws Exception {
		// The snapshot is taken once, at the first call, before any test runs the app; later calls
		// restore it. Only references are kept, so an object a field points at is the same object
		// afterwards.
		if (initialStatics == null) {
			initialStatics = new HashMap<>();
			for (String name : APP_CLASSES) {
				for (Field f : Class.forName("fake.call.girls.girlfriend." + name).getDeclaredFields()) {
					// Static final fields cannot be set through reflection, so they are left out.
					if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
						f.setAccessible(true);
						initialStatics.put(f, f.get(null));
					}
				}
			}
		}
		for (Map.Entry<Field, Object> e : initialStatics.entrySet()) {
			e.getKey().set(null, e.getValue());
		}
		ParseTestReset.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		// Grants everything the manifest requests, as installing a targetSdk 19 app does.
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
	}

	/** Serves these objects of the Parse class Aviso on this machine, where the app looks for them. */
	public static void serveParse(String avisoObjects) throws Exception {
		stopParse();
		File data = File.createTempFile("parse", ".json");
		data.deleteOnExit();
		// avisoObjects goes into the JSON array as it is: comma-separated objects, or "" for none.
		Files.write(data.toPath(), ("{\"applicationId\":\"YOUR_PARSE_APPLICATION_ID\",\"classes\":{\"Aviso\":["
				+ avisoObjects + "]}}").getBytes("UTF-8"));
		// Stopping first frees port 1337 when a test serves a second set of objects.
		parse = new ParseRestServer(data.getPath(), 1337);
		parse.start();
	}

	public static void stopParse() {
		if (parse != null) {
			parse.stop();
			parse = null;
		}
	}

	/**
	 * Launches the app with no notice to show and returns the main screen once its loading dialog
	 * has closed; the caller stops the Parse server.
	 */
	public static PrincipalCall mainScreen() throws Exception {
		return mainScreen("");
	}

	/** The same, with these objects of the Parse class Aviso served. */
	public static PrincipalCall mainScreen(String avisoObjects) throws Exception {
		serveParse(avisoObjects);
		Activity aviso = launch();
		// Aviso finishes once it has moved on; the Parse query runs in the background, hence the
		// long timeout.
		idleUntil(aviso::isFinishing, 60000);
		PrincipalCall main = (PrincipalCall) next();
		// A null pDialog means the dialog was never shown.
		idleUntil(() -> main.pDialog == null || !main.pDialog.isShowing(), 10000);
		return main;
	}

	/** Starts the activity that the manifest gives MAIN/LAUNCHER, as the launcher does. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		assertNotNull("no launcher activity in the manifest", launcher);
		// An intent from outside an activity needs a new task, as the launcher's does.
		main.setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return start(main);
	}

	/** Creates, starts and resumes the activity that the intent names. */
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() runs create, start, postCreate and resume and makes the window visible.
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Robolectric's activity reports only the focus set on its shadow; a device reports the window's
		shadowOf(activity).setCurrentFocus(activity.getWindow().getCurrentFocus());
		return activity;
	}

	/** The intent of the next activity that the app started, or null. */
	public static Intent nextIntent() {
		// Each call removes the intent it returns, so a second call gives the following one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the next activity that the app started. */
	public static Activity next() throws Exception {
		Intent intent = nextIntent();
		assertNotNull("no activity was started", intent);
		return start(intent);
	}

	/** Runs the main looper, while background work goes on, until done holds. */
	public static void idleUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
		// The deadline is wall-clock time, because background threads run in real time while the
		// looper only runs tasks due now.
		long end = System.currentTimeMillis() + timeoutMillis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			// Gives background threads time to post their results.
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
		// Reached only after the condition has been checked at least once.
		throw new AssertionError("timed out");
	}

}
