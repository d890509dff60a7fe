/*
 * Drives the fake-message screens end to end, all of them working in the FakeGirlFriendCallSMSText
 * folder. A new or edited message is saved as a '*'-separated line in datos.txt, and a
 * notification is posted once the chosen delay has passed. Tapping that notification opens the
 * Mensajes chat, where each line the user sends is answered by the next stored message on a timer.
 * The helpers reach screens through the static helpers of CallJobsTest and through AppDriver, so a
 * test simply chains taps and reads the files back.
 */
package fake.call.girls.girlfriend;

import static fake.call.girls.girlfriend.CallJobsTest.click;
import static fake.call.girls.girlfriend.CallJobsTest.idle;
import static fake.call.girls.girlfriend.CallJobsTest.openSaved;
import static fake.call.girls.girlfriend.CallJobsTest.text;
import static fake.call.girls.girlfriend.CallJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Vibrator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import fake.call.girls.girlfriend.messages.Choose;
import fake.call.girls.girlfriend.messages.EdicionSMS;
import fake.call.girls.girlfriend.messages.Mensajes;
import fake.call.girls.girlfriend.messages.Seleccion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends AppTest {

	/**
	 * Unlike the helper in MainScreenTest, this one already points inside the message folder.
	 */
	static File storage(String path) {
		return new File(Environment.getExternalStorageDirectory(), "FakeGirlFriendCallSMSText/" + path);
	}

	/**
	 * Returns one string per record, in file order, so index 5 is the first record after the five
	 * seeded ones.
	 */
	static List<String> records() throws Exception {
		return Files.readAllLines(storage("Data/datos.txt").toPath());
	}

	/** Main screen, chooser, Choose (its first tap rates the app), then the chosen button. */
	static Activity fromChoose(int button) throws Exception {
		// Each click returns the activity that the tap started, so this chain goes main screen,
		// then Elegir, then Choose.
		Activity choose = click(click(AppDriver.mainScreen(), R.id.repro), R.id.fakemessage);
		// This first tap on the button only opens the rating screen. Its result is dropped and the
		// same Choose screen is tapped again.
		click(choose, button);
		return click(choose, button);
	}

	static void messages(Activity editor, String first, String second, String third) {
		type(editor, R.id.mensaje1_sms, first);
		type(editor, R.id.mensaje2_sms, second);
		type(editor, R.id.mensaje3_sms, third);
	}

	/** Waits out the delay, then taps the message notification. */
	static Activity openNotification(int seconds) throws Exception {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The clock stops one millisecond short of the delay, and no notification may exist yet.
		// For seconds = 5 it runs 4999 ms; the next millisecond must post notification id 1.
		ShadowLooper.idleMainLooper(seconds * 1000 - 1, TimeUnit.MILLISECONDS);
		assertEquals(0, shadowOf(nm).size());
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		Notification n = shadowOf(nm).getNotification(1);
		// Robolectric does not fire a PendingIntent, so the intent saved inside it is started by
		// hand, just as a tap would.
		return AppDriver.start(shadowOf(n.contentIntent).getSavedIntent());
	}

	/**
	 * Each row of the chat list is read as either a received or a sent bubble, written "< text" or
	 * "> text". A row with neither view is skipped, so the list holds bubbles only.
	 */
	static List<String> bubbles(Activity chat) {
		LinearLayout list = chat.findViewById(R.id.llscroll);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView received = list.getChildAt(i).findViewById(R.id.contenido_recibido);
			TextView sent = list.getChildAt(i).findViewById(R.id.contenido_enviado);
			if (received != null) {
				texts.add("< " + received.getText());
			} else if (sent != null) {
				texts.add("> " + sent.getText());
			}
		}
		return texts;
	}

	static void send(Activity chat, String text) {
		type(chat, R.id.et_mensaje, text);
		chat.findViewById(R.id.bt_enviar).performClick();
	}

	@Test
	public void newMessageIsSavedAndNotifiesAfterTheDelay() throws Exception {
		Activity editor = fromChoose(R.id.messa);
		assertEquals(EdicionSMS.class, editor.getClass());
		type(editor, R.id.nombre_sms_nuevo, "Ana");
		messages(editor, "Hi", "How are you?", "Bye");
		((Spinner) editor.findViewById(R.id.segundos)).setSelection(0);
		editor.findViewById(R.id.boton_ok_sms).performClick();

		assertTrue(editor.isFinishing());
		// After five seeded records the new one gets the next code, 0006, and an image of the same
		// number. The three messages close with a trailing '*'.
		assertEquals("0006*IMG0006*Ana*n*5*3*Hi*How are you?*Bye*", records().get(5));
		assertTrue(storage("Photo/IMG0006.png").exists());
		NotificationManager nm = (NotificationManager) editor.getSystemService(Context.NOTIFICATION_SERVICE);
		Activity chat = openNotification(5);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("New message", shadowOf(n).getContentTitle().toString());
		assertEquals("Ana says: Hi", shadowOf(n).getContentText().toString());
		assertEquals(Mensajes.class, chat.getClass());
		assertEquals("Ana", text(chat, R.id.nombre_perfil));
		assertTrue(((ImageView) chat.findViewById(R.id.foto_perfil)).getDrawable() instanceof BitmapDrawable);
		// Only the first message is shown when the chat opens; the other two wait for the user's
		// replies.
		assertEquals(List.of("< Hi"), bubbles(chat));
	}

	@Test
	public void leavingANewEditorBeforeTheMessageArrivesSendsNothing() throws Exception {
		Activity editor = fromChoose(R.id.messa);
		type(editor, R.id.nombre_sms_nuevo, "Ana");
		messages(editor, "Hi", "How are you?", "Bye");
		editor.findViewById(R.id.boton_ok_sms).performClick();
		// A new editor is opened and left with back before the five seconds pass. After that delay
		// no notification may appear.
		click(AppDriver.start(new Intent(editor, Choose.class)), R.id.messa).onBackPressed();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		NotificationManager nm = (NotificationManager) editor.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void galleryPhotoIsCroppedAndSaved() throws Exception {
		Activity editor = CallJobsTest.choosePhoto(fromChoose(R.id.messa), R.id.selec_foto_sms, false);
		type(editor, R.id.nombre_sms_nuevo, "Ana");
		messages(editor, "a", "b", "c");
		editor.findViewById(R.id.boton_ok_sms).performClick();
		assertEquals("0006*IMG0006*Ana*n*5*3*a*b*c*", records().get(5));
		Bitmap photo = BitmapFactory.decodeFile(storage("Photo/IMG0006.png").getPath());
		// The saved photo is cropped to a square, and its centre pixel must keep the picked
		// picture's red.
		assertEquals(photo.getWidth(), photo.getHeight());
		assertEquals(Color.RED, photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
	}

	@Test
	public void checksRunNameThenAllMessages() throws Exception {
		Activity editor = fromChoose(R.id.messa);
		messages(editor, "a", "b", "c");
		editor.findViewById(R.id.boton_ok_sms).performClick();
		// The name is checked before the messages, so with no name the toast is the no_nombre
		// string even though all three messages are filled in.
		assertEquals(editor.getString(R.string.no_nombre), ShadowToast.getTextOfLatestToast());
		type(editor, R.id.nombre_sms_nuevo, "Ana");
		type(editor, R.id.mensaje2_sms, "");
		editor.findViewById(R.id.boton_ok_sms).performClick();
		assertEquals("Complete all SMS fields!", ShadowToast.getTextOfLatestToast());
		// Neither failed save appends a line or closes the editor.
		assertEquals(5, records().size());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void chatRepliesWithEachMessageThenShowsLastSeen() throws Exception {
		Activity gallery = fromChoose(R.id.saved);
		// A sixth record is added by hand, with a copied photo, so that the gallery shows a
		// message outside the default codes. Opening it then asks first, through a dialog.
		Files.copy(storage("Photo/IMG0001.png").toPath(), storage("Photo/IMG0006.png").toPath());
		Files.write(storage("Data/datos.txt").toPath(), "0006*IMG0006*Eva*s*5*3*Hi*Fine*See you*\r\n".getBytes(),
				StandardOpenOption.APPEND);
		// A new Seleccion is started so that it reads datos.txt again and includes record 0006.
		openSaved(AppDriver.start(new Intent(gallery, Seleccion.class)), "0006");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Activity editor = AppDriver.next();
		editor.findViewById(R.id.boton_ok_sms).performClick();
		Activity chat = openNotification(5);
		Vibrator vibrator = (Vibrator) chat.getSystemService(Context.VIBRATOR_SERVICE);
		TextView status = chat.findViewById(R.id.estado_perfil);

		// Sending empty text adds no bubble and starts no reply.
		send(chat, "");
		assertEquals(List.of("< Hi"), bubbles(chat));
		send(chat, "Hello");
		// The reply comes in two steps: after 5 s the status reads typing, and 2.5 s later it is
		// back to online, with the next stored message shown and a 150 ms vibration.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals("typing...", status.getText().toString());
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		assertEquals("online", status.getText().toString());
		assertEquals(List.of("< Hi", "> Hello", "< Fine"), bubbles(chat));
		assertEquals(150, shadowOf(vibrator).getMilliseconds());

		send(chat, "Great");
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		assertEquals(List.of("< Hi", "> Hello", "< Fine", "> Great", "< See you"), bubbles(chat));
		send(chat, "Bye");
		// After the third send no stored message is left, so within 3 s the status changes to a
		// "last seen today at h:mm" time.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(status.getText().toString().matches("last seen today at \\d{1,2}:\\d\\d"));
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		// Ten more seconds add nothing, so the chat ends with three received and three sent
		// bubbles.
		assertEquals(6, bubbles(chat).size());
	}

	@Test
	public void bubblesGrowWithTheirLines() throws Exception {
		Activity editor = fromChoose(R.id.messa);
		type(editor, R.id.nombre_sms_nuevo, "Ana");
		messages(editor, "one line", "b", "c");
		editor.findViewById(R.id.boton_ok_sms).performClick();
		Activity chat = openNotification(5);
		send(chat, "first\nsecond\nthird");
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		LinearLayout list = chat.findViewById(R.id.llscroll);
		// Converts dp to pixels the way Android does. At 160 dpi the factor is 1.0, so the heights
		// expected are 35 and 90 pixels, and at 320 dpi 70 and 180.
		float dp = chat.getResources().getDisplayMetrics().densityDpi / 160f;
		// A one-line text keeps the 35 dp height, while the three-line text sent above must grow
		// to 90 dp.
		assertEquals((int) (35 * dp), list.getChildAt(1).findViewById(R.id.texto_recibido).getLayoutParams().height);
		assertEquals((int) (90 * dp), list.getChildAt(3).findViewById(R.id.texto_yo1).getLayoutParams().height);
	}

	@Test
	public void savedMessageWithoutItsPhotoStillOpens() throws Exception {
		Activity choose = click(click(AppDriver.mainScreen(), R.id.repro), R.id.fakemessage);
		// The photo of seeded record 0002 is deleted before the gallery opens.
		Files.delete(storage("Photo/IMG0002.png").toPath());
		// This is the rating tap; the second tap below opens the gallery.
		click(choose, R.id.saved);
		openSaved(click(choose, R.id.saved), "0002");
		// The editor still opens, with the record's name, even though its picture is missing.
		assertEquals("Jessica", text(AppDriver.next(), R.id.nombre_sms_nuevo));
	}

	@Test
	public void savedMessagesKeepDefaultCodesAndMoveOthers() throws Exception {
		Activity gallery = fromChoose(R.id.saved);
		// The slider starts with one entry for each of the five seeded records.
		assertEquals(5, ((PhotoSlider) gallery.findViewById(R.id.coverflow2)).getAdapter().getCount());
		openSaved(gallery, "0003");
		Activity editor = AppDriver.next();
		assertEquals(EdicionSMS.class, editor.getClass());
		assertEquals("Anna", text(editor, R.id.nombre_sms_nuevo));
		// A seeded record with a 15-second delay selects spinner position 1.
		assertEquals(1, ((Spinner) editor.findViewById(R.id.segundos)).getSelectedItemPosition());
		messages(editor, "x", "y", "z");
		editor.findViewById(R.id.boton_ok_sms).performClick();
		List<String> records = records();
		assertEquals(5, records.size());
		// Saving a default code rewrites its line in place, so there are still five records, and
		// 0003 keeps its code.
		assertTrue(records.contains("0003*IMG0003*Anna*n*15*3*x*y*z*"));

		// A new process is started before each pass, so fromChoose meets its rating tap again on
		// the next screen it opens.
		AppDriver.newProcess();
		editor = fromChoose(R.id.messa);
		type(editor, R.id.nombre_sms_nuevo, "Ana");
		messages(editor, "a", "b", "c");
		editor.findViewById(R.id.boton_ok_sms).performClick();
		AppDriver.newProcess();
		gallery = fromChoose(R.id.saved);
		// A code above the defaults asks first; the positive button opens it for editing.
		openSaved(gallery, "0006");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		editor = AppDriver.next();
		assertEquals("a", text(editor, R.id.mensaje1_sms));
		type(editor, R.id.mensaje3_sms, "ciao");
		editor.findViewById(R.id.boton_ok_sms).performClick();
		// Saving an edited non-default record moves it to the next free code, 0006 to 0007. Its
		// line and photo are renamed, and the count stays at six.
		assertEquals("0007*IMG0007*Ana*n*5*3*a*b*ciao*", records().get(5));
		assertEquals(6, records().size());
		assertFalse(storage("Photo/IMG0006.png").exists());
		assertTrue(storage("Photo/IMG0007.png").exists());

		gallery = AppDriver.start(new Intent(gallery, Seleccion.class));
		openSaved(gallery, "0007");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Seleccion.class, AppDriver.next().getClass());
		assertEquals(5, records().size());
		assertFalse(storage("Photo/IMG0007.png").exists());
		assertNull(AppDriver.nextIntent());
	}

}
