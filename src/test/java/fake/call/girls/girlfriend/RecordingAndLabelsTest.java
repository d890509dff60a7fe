/*
 * Checks voice recording for a fake call, and the call labels. Every AudioRecord reads a real-time
 * 440 Hz tone, so each recording can be checked byte by byte as a mono 16-bit 44.1 kHz WAV. The
 * recording flow runs Edicion, then StartRecordingActivity, then RecordingActivity, and because
 * Robolectric does not route activity results, each result is handed back by hand. The label flow
 * runs from Edicion through Info to ConfigGenerica and ConfigGenerica2, and each label edited in
 * DialogoValue is written to params.txt and then shown on LlamadaGenerica.
 */
package fake.call.girls.girlfriend;

import static fake.call.girls.girlfriend.CallJobsTest.choosePhoto;
import static fake.call.girls.girlfriend.CallJobsTest.click;
import static fake.call.girls.girlfriend.CallJobsTest.fromTipo;
import static fake.call.girls.girlfriend.CallJobsTest.storage;
import static fake.call.girls.girlfriend.CallJobsTest.text;
import static fake.call.girls.girlfriend.CallJobsTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import fake.call.girls.girlfriend.params.ConfigGenerica;
import fake.call.girls.girlfriend.params.ConfigGenerica2;
import fake.call.girls.girlfriend.params.DialogoValue;
import fake.call.girls.girlfriend.params.Info;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecordingAndLabelsTest extends AppTest {

	/** The device's microphone: a 440 Hz tone, delivered in real time like a real one. */
	private static final ShadowAudioRecord.AudioRecordSource TONE = new ShadowAudioRecord.AudioRecordSource() {
		// Counts samples across all reads, so the tone carries on without a gap from one buffer to
		// the next.
		private long sample;

		@Override
		public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
			try {
				// Sleeps for as long as the requested bytes take to play, at two bytes per mono
				// sample. At 44100 Hz that is 88200 bytes a second, so 8820 bytes sleep 100 ms.
				Thread.sleep(size * 1000L / (AudioRecorderWav.SAMPLE_RATE * 2));
			} catch (InterruptedException e) {
				return 0;
			}
			// Writes each 16-bit sample little-endian, low byte first. An odd last byte is left
			// unfilled and is not counted, so size 7 fills and returns 6.
			for (int i = 0; i + 1 < size; i += 2, sample++) {
				short value = tone(sample);
				data[offset + i] = (byte) value;
				data[offset + i + 1] = (byte) (value >> 8);
			}
			return size - size % 2;
		}
	};

	static short tone(long sample) {
		// An amplitude of 8000 stays well inside the short range of ±32767.
		return (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / AudioRecorderWav.SAMPLE_RATE));
	}

	@Before
	public void setUp() throws Exception {
		// Every AudioRecord that the app creates reads this one tone source.
		ShadowAudioRecord.setSourceProvider(record -> TONE);
	}

	private static int drawableOf(Activity screen, int id) {
		// Reads the resource id that an ImageView's drawable was loaded from, so that icon states
		// can be compared by id.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Checks the recording is a PCM WAV whose header sizes match its data; returns the data size. */
	private static int assertWav(File file) throws Exception {
		byte[] bytes = Files.readAllBytes(file.toPath());
		ByteBuffer wav = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
		// The RIFF chunk size counts every byte after its own 8-byte header.
		assertEquals(bytes.length - 8, wav.getInt(4));
		assertEquals("WAVEfmt ", new String(bytes, 8, 8, "US-ASCII"));
		// Format 1 is uncompressed PCM; the next field holds one channel.
		assertEquals(1, wav.getShort(20));
		assertEquals(1, wav.getShort(22));
		assertEquals(44100, wav.getInt(24));
		// Byte rate is 44100 samples × 1 channel × 2 bytes = 88200.
		assertEquals(88200, wav.getInt(28));
		assertEquals(16, wav.getShort(34));
		assertEquals("data", new String(bytes, 36, 4, "US-ASCII"));
		// The data size must match the bytes that follow the 44-byte header, which means the
		// header was rewritten once recording stopped.
		assertEquals(bytes.length - 44, wav.getInt(40));
		assertTrue(bytes.length > 44 + 1000);
		for (int i = 0; i < 100; i++) {
			assertEquals(tone(i), wav.getShort(44 + 2 * i));
		}
		return bytes.length - 44;
	}

	@Test
	public void recordPlayRepeatAndSaveGiveTheContactItsVoice() throws Exception {
		Activity editor = choosePhoto(fromTipo(R.id.cust), R.id.selec_foto, false);
		type(editor, R.id.Name_edit, "Laura");
		type(editor, R.id.number_edit, "600");
		// Turning voice on must switch the microphone icon to its active drawable before the
		// microphone can be tapped.
		editor.findViewById(R.id.voz_on_off).performClick();
		assertEquals(R.drawable.mic_act, drawableOf(editor, R.id.micro));
		Activity start = click(editor, R.id.micro);
		assertTrue(editor.isFinishing());
		assertEquals(StartRecordingActivity.class, start.getClass());

		start.findViewById(R.id.btnRecord).performClick();
		// The request is taken from the intents that were started and launched by hand, so that
		// its result can be fed back later.
		Intent recordRequest = AppDriver.nextIntent();
		RecordingActivity recorder = (RecordingActivity) AppDriver.start(recordRequest);
		File temp = storage("Data/Temp.wav");
		// The source delivers data in real time, so the recording needs wall-clock time. 300 ms
		// gives about 26000 bytes, well over the 1000 that assertWav requires.
		Thread.sleep(300);
		recorder.findViewById(R.id.btnStopPlay).performClick();
		assertWav(temp);
		assertEquals(R.drawable.play, drawableOf(recorder, R.id.btnStopPlay));

		// Derives the length in milliseconds from the data size. For example, 26460 data bytes ×
		// 1000 / 88200 = 300 ms.
		int duration = (int) (temp.length() - 44) * 1000 / 88200;
		// ShadowMediaPlayer can only play a source whose length was registered first, so Temp.wav
		// is given the duration just worked out.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(temp.getPath()), new MediaInfo(duration, 0));
		recorder.findViewById(R.id.btnStopPlay).performClick();
		assertEquals(R.drawable.stop, drawableOf(recorder, R.id.btnStopPlay));
		// Running the clock just past the end of the sound fires the completion, which puts the
		// play icon back.
		ShadowLooper.idleMainLooper(duration + 10, TimeUnit.MILLISECONDS);
		assertEquals(R.drawable.play, drawableOf(recorder, R.id.btnStopPlay));

		// Repeat starts a new recording at once: the button shows stop, and save is hidden until
		// that recording stops.
		recorder.findViewById(R.id.btnRepeatRecording).performClick();
		assertEquals(R.drawable.stop, drawableOf(recorder, R.id.btnStopPlay));
		assertEquals(View.GONE, recorder.findViewById(R.id.btnSaveRecording).getVisibility());
		Thread.sleep(200);
		recorder.findViewById(R.id.btnStopPlay).performClick();
		assertWav(temp);
		recorder.findViewById(R.id.btnSaveRecording).performClick();
		assertTrue(recorder.isFinishing());
		// The recorder's result is handed back to the start screen, which then moves on to the
		// editor.
		shadowOf(start).receiveResult(recordRequest, shadowOf(recorder).getResultCode(),
				shadowOf(recorder).getResultIntent());

		editor = AppDriver.next();
		assertEquals(Edicion.class, editor.getClass());
		// Coming back with a saved recording turns voice on and activates the play button, and the
		// typed name is kept.
		assertTrue(((ToggleButton) editor.findViewById(R.id.voz_on_off)).isChecked());
		assertEquals(R.drawable.play_act, drawableOf(editor, R.id.repro));
		assertEquals("Laura", text(editor, R.id.Name_edit));
		editor.findViewById(R.id.boton_ok).performClick();
		// The new contact gets code 0006, with 's' and AUD0006 in the fields after the number.
		assertEquals("0006*IMG0006*Laura*600*n*s*AUD0006*5", CallJobsTest.records().get(5));
		// The saved audio is a byte-for-byte copy of the last recording.
		assertArrayEquals(Files.readAllBytes(temp.toPath()), Files.readAllBytes(storage("Audio/AUD0006.wav").toPath()));

		// Five seconds after saving, the ring screen is started with its audio flag set.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		Intent ring = AppDriver.nextIntent();
		assertTrue(ring.getBooleanExtra("audio", false));
	}

	@Test
	public void backCancelsTheRecordingAndLeavesVoiceOff() throws Exception {
		Activity editor = fromTipo(R.id.cust);
		editor.findViewById(R.id.voz_on_off).performClick();
		Activity start = click(editor, R.id.micro);
		start.findViewById(R.id.btnRecord).performClick();
		Intent recordRequest = AppDriver.nextIntent();
		Activity recorder = AppDriver.start(recordRequest);
		Thread.sleep(100);
		// Back during recording finishes the recorder with RESULT_CANCELED, and that result leaves
		// the start screen open.
		recorder.onBackPressed();
		assertTrue(recorder.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());
		shadowOf(start).receiveResult(recordRequest, Activity.RESULT_CANCELED, null);
		assertFalse(start.isFinishing());

		// Leaving the start screen goes back to a new Edicion, with voice switched off and the
		// inactive microphone icon.
		start.onBackPressed();
		editor = AppDriver.next();
		assertEquals(Edicion.class, editor.getClass());
		assertFalse(((ToggleButton) editor.findViewById(R.id.voz_on_off)).isChecked());
		assertEquals(R.drawable.mic_desact, drawableOf(editor, R.id.micro));
	}

	@Test
	public void callLabelsAreEditedThroughInfoOnlyTheFirstTime() throws Exception {
		Activity editor = fromTipo(R.id.cust);
		type(editor, R.id.Name_edit, "Laura");
		type(editor, R.id.number_edit, "600");
		Activity info = click(editor, R.id.bt_config);
		assertEquals(Info.class, info.getClass());
		Activity labels = click(info, R.id.bt_go);
		assertEquals(ConfigGenerica.class, labels.getClass());
		// The labels screen shows the contact name typed in the editor, along with the current
		// labels read from params.txt.
		assertEquals("Laura", text(labels, R.id.tvNomGen));
		assertEquals("Incoming call", text(labels, R.id.tvEntranteGen));

		Activity dialog = click(labels, R.id.tvEntranteGen);
		assertEquals(DialogoValue.class, dialog.getClass());
		assertEquals("Incoming call", text(dialog, R.id.et_ov));
		type(dialog, R.id.et_nv, "Mum calling");
		dialog.findViewById(R.id.ok_verde).performClick();
		assertTrue(dialog.isFinishing());

		// OK with no new text keeps the old value, Decline.
		dialog = click(labels, R.id.cuelgaGen);
		assertEquals("Decline", text(dialog, R.id.et_ov));
		dialog.findViewById(R.id.ok_verde).performClick();

		Activity labels2 = click(labels, R.id.config_next_gen);
		assertEquals(ConfigGenerica2.class, labels2.getClass());
		dialog = click(labels2, R.id.tvAddGen);
		assertEquals("Add call", text(dialog, R.id.et_ov));
		type(dialog, R.id.et_nv, "Conference");
		dialog.findViewById(R.id.ok_verde).performClick();
		List<String> params = Files.readAllLines(storage("Data/params.txt").toPath());
		// Only the two labels that were changed differ from the seeded six, and the file keeps the
		// same line order.
		assertEquals(List.of("Mum calling", "Answer", "Decline", "End call", "Conference", "Keypad"), params);

		// Finishing returns to a new editor that still has the name and number typed earlier.
		editor = click(labels2, R.id.config_fin_gen);
		assertEquals(Edicion.class, editor.getClass());
		assertEquals("Laura", text(editor, R.id.Name_edit));
		assertEquals("600", text(editor, R.id.number_edit));
		// From the second time on, the config button goes straight to the labels and skips Info.
		assertEquals(ConfigGenerica.class, click(editor, R.id.bt_config).getClass());

		// The call screen is started directly, with the name and number as extras.
		Activity call = AppDriver.start(new Intent(editor, LlamadaGenerica.class).putExtra("nombre", "Laura")
				.putExtra("numero", "600"));
		assertEquals("Mum calling", text(call, R.id.tvEntraGen));
		CallJobsTest.recording(storage("Data/Temp.wav"));
		Activity answered = click(call, R.id.tvCogeGen);
		// The answered screen shows the edited label for adding a call.
		assertEquals("Conference", text(answered, R.id.tvAddGen2));
	}

}
