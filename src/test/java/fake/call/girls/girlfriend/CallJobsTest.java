/*
 * Drives the fake-call features end to end. It covers creating and editing contacts through Tipo,
 * Edicion and Seleccion, and the lines these write to Data/datos.txt with photos and recordings
 * stored beside them. It also covers the incoming-call screens LlamadaGenerica and
 * LlamadaGenerica2 with vibration, timer and playback. Helpers click a view and then start the
 * intent the app recorded, since Robolectric does not open started activities itself. picture,
 * choosePhoto and MediaScanner supply the gallery, camera and media store that a device would
 * provide. A fresh install holds five default contacts, 0001 to 0005, so a new contact gets 0006.
 */
package fake.call.girls.girlfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CallJobsTest extends AppTest {

	/**
	 * Every file the app keeps lives under FakeGirlFriendCallSMS on external storage, which
	 * AppDriver.newProcess marks as mounted.
	 */
	static File storage(String path) {
		return new File(Environment.getExternalStorageDirectory(), "FakeGirlFriendCallSMS/" + path);
	}

	static List<String> records() throws Exception {
		// Each line is one contact, with '*'-separated fields: code, photo name, name, number,
		// vibration flag, audio flag, recording name and delay in seconds.
		return Files.readAllLines(storage("Data/datos.txt").toPath());
	}

	static void idle() {
		// Runs only the main-looper tasks that are already due; it does not move the clock
		// forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Activity click(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		// performClick only records the intent. AppDriver.next builds, starts and resumes that
		// activity, and fails if nothing was started.
		return AppDriver.next();
	}

	/** Main screen, chooser, Tipo (its first tap rates the app), then the chosen button. */
	static Activity fromTipo(int button) throws Exception {
		// The first click on a Tipo button opens some other screen, which is opened and then
		// discarded here. The second click on the same button gives the screen the test wants.
		Activity tipo = click(click(AppDriver.mainScreen(), R.id.repro), R.id.fakecall);
		click(tipo, button);
		return click(tipo, button);
	}

	/** A picture the gallery or the camera hands over: 300 x 200, red. */
	static File picture(File file) throws Exception {
		// A size that is not square lets tests see that the crop step ran, since the editor later
		// shows a square bitmap.
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Answers the pick or capture request, then lets CropImage run; returns the reopened editor. */
	static Activity choosePhoto(Activity editor, int button, boolean camera) throws Exception {
		editor.findViewById(button).performClick();
		AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
		// Positive picks the camera and negative the gallery. idle then runs the main-looper work
		// that issues the request.
		options.getButton(camera ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		Intent request = AppDriver.nextIntent();
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
			// The capture target must be a media content URI rather than a file URI. MediaScanner
			// issued it after the app asked to scan Data/Foto.png.
			assertEquals("media", ((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
			assertEquals(storage("Data/Foto.png"), MediaScanner.scanned);
			// Writing the picture to the scanned path is what a camera would do with that URI. The
			// app then reads the photo from its own path once RESULT_OK arrives.
			picture(MediaScanner.scanned);
			shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent());
		} else {
			assertEquals(Intent.ACTION_PICK, request.getAction());
			File file = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png"));
			// A gallery result carries a file URI that points at a picture in the cache directory.
			shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		}
		Intent crop = AppDriver.nextIntent();
		// The crop activity completes during setup. Its result code and intent are read from its
		// shadow and delivered to the editor by hand.
		Activity cropper = AppDriver.start(crop);
		assertTrue(cropper.isFinishing());
		shadowOf(editor).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		// The editor finishes on the crop result and restarts with the cropped photo. The caller
		// gets that new instance, which still holds the typed fields.
		assertTrue(editor.isFinishing());
		return AppDriver.next();
	}

	/**
	 * The device's media store: a file URI that an old app hands to the camera becomes a content URI
	 * of the scanned file, which the camera then writes.
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Set by call and read by choosePhoto, which checks the path and writes the picture there.
		 */
		static File scanned;

		static Uri uriOf(File file) {
			// The id comes from the path's hash, so the same path always yields the same URI; abs
			// keeps the id free of a minus sign.
			return Uri.parse("content://media/external/images/media/" + Math.abs(file.getPath().hashCode()));
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// arg is taken as the path of the file to scan. The answer carries the matching
			// content URI under EXTRA_STREAM.
			scanned = new File(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, uriOf(scanned));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Only call is used by these tests; the other overrides return empty values.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void ok(Activity editor) {
		editor.findViewById(R.id.boton_ok).performClick();
	}

	@Test
	public void newCallIsSavedAndRingsAfterTheDelay() throws Exception {
		Activity editor = fromTipo(R.id.cust);
		assertEquals(Edicion.class, editor.getClass());
		type(editor, R.id.Name_edit, "Laura");
		type(editor, R.id.number_edit, "600123456");
		editor = choosePhoto(editor, R.id.selec_foto, false);
		assertEquals("Laura", text(editor, R.id.Name_edit));
		Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.fotaco)).getDrawable()).getBitmap();
		// Equal sides show that the 300 x 200 pick went through cropping before the editor showed
		// it.
		assertEquals(shown.getWidth(), shown.getHeight());
		editor.findViewById(R.id.vibra_on_off).performClick();
		((Spinner) editor.findViewById(R.id.segundos)).setSelection(0);
		ok(editor);

		assertTrue(editor.isFinishing());
		// Index 5 is the line after the five defaults. The fifth field is s because vibration was
		// switched on; the sixth is n because no recording was made.
		assertEquals("0006*IMG0006*Laura*600123456*s*n*AUD0006*5", records().get(5));
		Bitmap saved = BitmapFactory.decodeFile(storage("Photo/IMG0006.png").getPath());
		// A red centre pixel shows that the picked picture, not some default image, was saved as
		// IMG0006.
		assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
		// Nothing has rung after 4 s. The fifth second, the chosen delay, starts LlamadaGenerica
		// with the contact's name, number and photo, vibrating because vibration was on.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertNull(AppDriver.nextIntent());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Activity call = AppDriver.next();
		assertEquals(LlamadaGenerica.class, call.getClass());
		assertEquals("Laura", text(call, R.id.tvNombreGen));
		assertEquals("600123456", text(call, R.id.tvNumeroGen));
		assertTrue(((ImageView) call.findViewById(R.id.fotitoGen)).getDrawable() instanceof BitmapDrawable);
		assertTrue(shadowOf((Vibrator) call.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void cameraPhotoGivesTheSameContact() throws Exception {
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		Activity editor = choosePhoto(fromTipo(R.id.cust), R.id.selec_foto, true);
		type(editor, R.id.Name_edit, "Marta");
		type(editor, R.id.number_edit, "611");
		ok(editor);
		// The camera path yields the same line shape as the gallery path; vibration was left off,
		// so that field is n.
		assertEquals("0006*IMG0006*Marta*611*n*n*AUD0006*5", records().get(5));
		assertTrue(storage("Photo/IMG0006.png").exists());
	}

	@Test
	public void checksRunPhotoThenNameThenNumber() throws Exception {
		Activity editor = fromTipo(R.id.cust);
		type(editor, R.id.Name_edit, "Laura");
		type(editor, R.id.number_edit, "600");
		ok(editor);
		// With no photo the photo check fails first, even though name and number are filled in.
		assertEquals(editor.getString(R.string.no_foto), ShadowToast.getTextOfLatestToast());

		editor = choosePhoto(editor, R.id.selec_foto, false);
		type(editor, R.id.Name_edit, "");
		type(editor, R.id.number_edit, "");
		ok(editor);
		assertEquals(editor.getString(R.string.no_nombre), ShadowToast.getTextOfLatestToast());
		type(editor, R.id.Name_edit, "Laura");
		ok(editor);
		assertEquals(editor.getString(R.string.no_numero), ShadowToast.getTextOfLatestToast());
		// None of the failed checks wrote a line or closed the editor, and OK stays clickable for
		// another try.
		assertEquals(5, records().size());
		assertFalse(editor.isFinishing());
		assertTrue(editor.findViewById(R.id.boton_ok).isClickable());
	}

	@Test
	public void firstContactOfAnEmptyFileGetsCode0001() throws Exception {
		Activity tipo = click(click(AppDriver.mainScreen(), R.id.repro), R.id.fakecall);
		// Emptying datos.txt after the app has set up its files makes the next contact start at
		// 0001 instead of following the defaults.
		Files.write(storage("Data/datos.txt").toPath(), new byte[0]);
		click(tipo, R.id.cust);
		Activity editor = choosePhoto(click(tipo, R.id.cust), R.id.selec_foto, false);
		type(editor, R.id.Name_edit, "Laura");
		type(editor, R.id.number_edit, "600");
		ok(editor);
		assertEquals(List.of("0001*IMG0001*Laura*600*n*n*AUD0001*5"), records());
	}

	/** A recording that the device's media player can play. */
	static void recording(File file) throws Exception {
		// A header claiming no samples is enough on disk. addMediaInfo registers the path with
		// Robolectric's MediaPlayer as a 2000 ms source with no preparation delay, so it can
		// prepare and play.
		Files.write(file.toPath(), AudioRecorderWav.cabecera(0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new MediaInfo(2000, 0));
	}

	static Activity incomingCall(boolean vibration, boolean audio) throws Exception {
		AppDriver.mainScreen();
		// The extras carry what a scheduled call hands to the call screen: name, number, and the
		// vibration, audio and photo flags.
		Intent ring = new Intent(RuntimeEnvironment.getApplication(), LlamadaGenerica.class)
				.putExtra("nombre", "Sara").putExtra("numero", "532659874").putExtra("vibracion", vibration)
				.putExtra("audio", audio).putExtra("foto", true);
		Seleccion.CODIGO_PER = "0001";
		return AppDriver.start(ring);
	}

	@Test
	public void incomingCallShowsTheLabelsAndDeclineEndsIt() throws Exception {
		Activity call = incomingCall(true, true);
		assertEquals("Incoming call", text(call, R.id.tvEntraGen));
		assertEquals("Answer", text(call, R.id.tvCogeGen));
		assertEquals("Decline", text(call, R.id.tvCuelgaGen));
		Vibrator vibrator = (Vibrator) call.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());

		call.findViewById(R.id.tvCuelgaGen).performClick();
		assertTrue(call.isFinishing());
		// Declining stops the vibration, starts no other screen and sets PrincipalCall.COMPLETADO.
		assertFalse(shadowOf(vibrator).isVibrating());
		assertNull(AppDriver.nextIntent());
		assertTrue(PrincipalCall.COMPLETADO);
	}

	@Test
	public void answeredCallRunsTheTimerPlaysTheRecordingAndEndCallClosesIt() throws Exception {
		Activity call = incomingCall(false, true);
		recording(storage("Data/Temp.wav"));
		Activity answered = click(call, R.id.tvCogeGen);
		// sonido is read by reflection. Its playing shows that Data/Temp.wav was loaded because
		// audio was on.
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(answered, "sonido")).isPlaying());
		assertTrue(call.isFinishing());
		assertEquals(LlamadaGenerica2.class, answered.getClass());
		assertEquals("Sara", text(answered, R.id.tvNombreGen));
		assertEquals("End call", text(answered, R.id.fin_llamada_txtGen));
		assertEquals("Add call", text(answered, R.id.tvAddGen2));
		assertEquals("Keypad", text(answered, R.id.tvKeyGen2));
		Chronometer timer = answered.findViewById(R.id.cronoGen);
		// Advancing the clock three seconds moves the Chronometer, which updates from the main
		// looper, to 00:03.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("00:03", timer.getText().toString());

		answered.findViewById(R.id.fin_llamada_txtGen).performClick();
		assertTrue(answered.isFinishing());
	}

	/** A player that fails, as a device's does, when it is used in a state that does not allow it. */
	static void strictMediaPlayers() {
		// ASSERT makes any call made in a state the player does not allow fail the test. Tests
		// using this therefore also show that the screens never touch an unprepared player.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.ASSERT));
	}

	@Test
	public void answeredCallPlaysOnlyAChosenRecordingThatLoads() throws Exception {
		strictMediaPlayers();
		Activity answered = click(incomingCall(false, true), R.id.tvCogeGen);
		// Audio is on but Temp.wav does not exist: the player must stay stopped without a state
		// error.
		assertFalse(((MediaPlayer) ReflectionHelpers.getField(answered, "sonido")).isPlaying());

		AppDriver.newProcess();
		Activity call = incomingCall(false, false);
		recording(storage("Data/Temp.wav"));
		answered = click(call, R.id.tvCogeGen);
		// The recording exists but audio is off, so again nothing plays.
		assertFalse(((MediaPlayer) ReflectionHelpers.getField(answered, "sonido")).isPlaying());
	}

	@Test
	public void unansweredCallEndsAfterFifteenSecondsAndLaterStartsGoHome() throws Exception {
		Activity call = incomingCall(false, true);
		// The call is still up after fourteen seconds and finishes at the fifteenth.
		ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
		assertFalse(call.isFinishing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(call.isFinishing());

		// Opening the call screen again after it timed out finishes at once and starts
		// PrincipalCall instead.
		Activity again = AppDriver.start(new Intent(call, LlamadaGenerica.class));
		assertTrue(again.isFinishing());
		assertEquals(PrincipalCall.class, AppDriver.next().getClass());
	}

	static Activity openSaved(Activity gallery, String code) {
		PhotoSlider slider = gallery.findViewById(R.id.coverflow2);
		// Items are built straight from the adapter and matched by their tag, the contact code.
		// performItemClick then runs the slider's click handler for that position.
		for (int i = 0; i < slider.getAdapter().getCount(); i++) {
			View item = slider.getAdapter().getView(i, null, slider);
			if (code.equals(item.getTag())) {
				slider.performItemClick(item, i, i);
				return gallery;
			}
		}
		throw new AssertionError("no item " + code);
	}

	@Test
	public void defaultContactOpensInTheEditorAndKeepsItsCode() throws Exception {
		Activity gallery = fromTipo(R.id.calls);
		assertEquals(Seleccion.class, gallery.getClass());
		// Five slides, one per default contact.
		assertEquals(5, ((PhotoSlider) gallery.findViewById(R.id.coverflow2)).getAdapter().getCount());

		// A default contact opens straight in the editor, with no dialog, its fields loaded and
		// the photo button hidden.
		openSaved(gallery, "0002");
		Activity editor = AppDriver.next();
		assertEquals("Jessica", text(editor, R.id.Name_edit));
		assertEquals("659874523", text(editor, R.id.number_edit));
		assertFalse(((ToggleButton) editor.findViewById(R.id.vibra_on_off)).isChecked());
		assertEquals(1, ((Spinner) editor.findViewById(R.id.segundos)).getSelectedItemPosition());
		assertEquals(View.GONE, editor.findViewById(R.id.selec_foto).getVisibility());

		type(editor, R.id.Name_edit, "Jess");
		((Spinner) editor.findViewById(R.id.segundos)).setSelection(2);
		ok(editor);
		List<String> records = records();
		assertEquals(5, records.size());
		// Editing a default keeps its code and the line count. Spinner position 2 is stored as 30
		// seconds.
		assertTrue(records.contains("0002*IMG0002*Jess*659874523*n*n*AUD0002*30"));
		assertTrue(storage("Photo/IMG0002.png").exists());
	}

	@Test
	public void galleryShowsEveryRecordPastDashLinesAndMissingPhotos() throws Exception {
		Activity tipo = click(click(AppDriver.mainScreen(), R.id.repro), R.id.fakecall);
		List<String> lines = records();
		// A "-" line among the records and a deleted photo must neither drop nor shift any slide,
		// and every item must still get a drawable.
		lines.add(2, "-");
		Files.write(storage("Data/datos.txt").toPath(), lines);
		Files.delete(storage("Photo/IMG0003.png").toPath());
		// As in fromTipo, the first click on a Tipo button is spent on another screen.
		click(tipo, R.id.calls);
		PhotoSlider slider = click(tipo, R.id.calls).findViewById(R.id.coverflow2);
		List<Object> codes = new ArrayList<>();
		for (int i = 0; i < slider.getAdapter().getCount(); i++) {
			ImageView item = (ImageView) slider.getAdapter().getView(i, null, slider);
			assertNotNull(item.getDrawable());
			codes.add(item.getTag());
		}
		assertEquals(List.of("0001", "0002", "0003", "0004", "0005"), codes);
	}

	@Test
	public void savedContactWithoutItsLineOpensEmptyAndIsWrittenAgain() throws Exception {
		Activity gallery = fromTipo(R.id.calls);
		List<String> lines = records();
		// Removing index 1 deletes the line for 0002 while its photo stays, so the slider still
		// lists it. The editor opens empty, and OK writes a new line with code 0002 and the
		// default 5-second delay.
		lines.remove(1);
		Files.write(storage("Data/datos.txt").toPath(), lines);
		openSaved(gallery, "0002");
		Activity editor = AppDriver.next();
		assertEquals("", text(editor, R.id.Name_edit));
		type(editor, R.id.Name_edit, "Jess");
		type(editor, R.id.number_edit, "659");
		ok(editor);
		assertTrue(records().contains("0002*IMG0002*Jess*659*n*n*AUD0002*5"));
	}

	@Test
	public void playWithoutTheSavedRecordingStartsNothing() throws Exception {
		strictMediaPlayers();
		Activity tipo = click(click(AppDriver.mainScreen(), R.id.repro), R.id.fakecall);
		Files.copy(storage("Photo/IMG0001.png").toPath(), storage("Photo/IMG0006.png").toPath());
		// A sixth contact whose audio flag is s, although Audio/AUD0006.wav was never written.
		Files.write(storage("Data/datos.txt").toPath(), "0006*IMG0006*Eva*600*n*s*AUD0006*5\r\n".getBytes(),
				StandardOpenOption.APPEND);
		click(tipo, R.id.calls);
		openSaved(click(tipo, R.id.calls), "0006");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Activity editor = AppDriver.next();
		assertTrue(editor.findViewById(R.id.repro).isClickable());
		editor.findViewById(R.id.repro).performClick();
		// Play stays enabled yet starts nothing. esta_marchando stays false, and the strict player
		// raised no error.
		assertFalse(((Edicion) editor).esta_marchando);
	}

	@Test
	public void savedContactOpensUnderANewCodeOrIsRemoved() throws Exception {
		Activity editor = choosePhoto(fromTipo(R.id.cust), R.id.selec_foto, false);
		type(editor, R.id.Name_edit, "Laura");
		type(editor, R.id.number_edit, "600");
		ok(editor);
		// A one-byte file at the contact's recording path lets the test check later that it is
		// deleted.
		Files.write(storage("Audio/AUD0006.wav").toPath(), new byte[] { 1 });
		AppDriver.newProcess();
		Activity gallery = fromTipo(R.id.calls);
		assertEquals(6, ((PhotoSlider) gallery.findViewById(R.id.coverflow2)).getAdapter().getCount());

		openSaved(gallery, "0006");
		AlertDialog action = (AlertDialog) ShadowDialog.getLatestDialog();
		action.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		editor = AppDriver.next();
		assertEquals("Laura", text(editor, R.id.Name_edit));
		type(editor, R.id.number_edit, "601");
		ok(editor);
		List<String> records = records();
		assertEquals(6, records.size());
		// Saving a reopened user contact moves it to the next code, 0007. Its old line is
		// replaced, so the count stays six, and the files under the old code are removed.
		assertEquals("0007*IMG0007*Laura*601*n*n*AUD0007*5", records.get(5));
		assertFalse(storage("Photo/IMG0006.png").exists());
		assertFalse(storage("Audio/AUD0006.wav").exists());
		assertTrue(storage("Photo/IMG0007.png").exists());

		AppDriver.newProcess();
		gallery = fromTipo(R.id.calls);
		openSaved(gallery, "0007");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Seleccion.class, AppDriver.next().getClass());
		assertEquals(5, records().size());
		assertFalse(storage("Photo/IMG0007.png").exists());
		// Only the five default lines remain.
		assertNotNull(records().get(4));
	}

}
