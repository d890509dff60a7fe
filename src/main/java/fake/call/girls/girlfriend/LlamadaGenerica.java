package fake.call.girls.girlfriend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class LlamadaGenerica extends Activity implements OnClickListener {

	private TextView tvNombre, tvNumero, tvEntrante, coger, colgar;
	private ImageView fotito;
	private Vibrator vib;
	private MediaPlayer mMediaPlayer;
	private Ringtone ring;
	private Uri tono;

	private String nom = "";
	private String num = "";
	private Bitmap bmFoto;
	private boolean vi = false, au = false, fo = false, es_perdida = false;

	private Animation pulsar;
	private CountDownTimer temporizador;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Para mostrar el fake sobre el bloqueo de teclado:
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// COMPLETADO is set by termina_llamada and by LlamadaGenerica2.lanza_fin. If this activity
		// is created again after the call has ended, it goes back to PrincipalCall instead of
		// ringing a second time.
		if (PrincipalCall.COMPLETADO == true) {
			Intent i = new Intent(this, PrincipalCall.class);
			startActivity(i);
			finish();
		} else {

			setContentView(R.layout.fake_generica);

			nom = getIntent().getExtras().getString("nombre");
			num = getIntent().getExtras().getString("numero");
			vi = getIntent().getExtras().getBoolean("vibracion");
			au = getIntent().getExtras().getBoolean("audio");
			fo = getIntent().getExtras().getBoolean("foto");

			tvNombre = (TextView) findViewById(R.id.tvNombreGen);
			tvNumero = (TextView) findViewById(R.id.tvNumeroGen);
			tvEntrante = (TextView) findViewById(R.id.tvEntraGen);
			coger = (TextView) findViewById(R.id.tvCogeGen);
			colgar = (TextView) findViewById(R.id.tvCuelgaGen);
			fotito = (ImageView) findViewById(R.id.fotitoGen);

			coger.setOnClickListener(this);
			colgar.setOnClickListener(this);

			establece_parametros();
			tvNombre.setText(nom);
			tvNumero.setText(num);

			if (vi == true) {
				vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				// The pattern waits 1000 ms and vibrates for 1000 ms. Repeat index 0 loops it
				// until vib.cancel() is called.
				long[] pattern = { 1000, 1000 };
				vib.vibrate(pattern, 0); // START VIBRACION
			}

			// Codes 0001 to 0005 select a bundled character picture such as Photo/IMG0003.png. Any
			// other code uses the user's Data/Foto.png.
			if (Seleccion.CODIGO_PER.equals("0001")
					|| Seleccion.CODIGO_PER.equals("0002")
					|| Seleccion.CODIGO_PER.equals("0003")
					|| Seleccion.CODIGO_PER.equals("0004")
					|| Seleccion.CODIGO_PER.equals("0005")) {// ESTABLECE FOTO
																// PERSONAJES
				establece_personaje();
			} else {// ESTABLECE FOTO PERSONALIZADA

				establece_foto();

			}

			sonido_llamada();

			// The timer runs 15000 ms in total, and its 1000 ms ticks do nothing. If nobody
			// answers, onFinish ends the call and marks it as missed.
			temporizador = new CountDownTimer(15000, 1000) {

				public void onTick(long millisUntilFinished) {
					// Aqui se ejecutan cada cuanto se indique despues del
					// Start()
				}

				public void onFinish() {
					// Aqui se ejecuta al acabar el Timer de duracion en el
					// Start()

					termina_llamada();
					es_perdida = true;
				}
			}.start();

		}
	}

	public void establece_parametros() {
		tvEntrante.setText(getLinea(1));
		coger.setText(getLinea(2));
		colgar.setText(getLinea(3));
	}

	/**
	 * Returns line num_linea of params.txt, counted from 1. It returns "" when external storage is
	 * not mounted writable, or when opening or reading throws.
	 */
	public String getLinea(int num_linea) {

		String parametro = "";
		int cont = 1;

		String estado = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(estado)
				&& !Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)) {

			try {

				FileInputStream fis = new FileInputStream(
						Environment.getExternalStorageDirectory() + "/"
								+ PrincipalCall.CARPETACALL + "/Data/params.txt");
				BufferedReader br = new BufferedReader(new InputStreamReader(
						fis));

				String linea = br.readLine();
				while (br != null) {

					if (num_linea == cont) {
						parametro = linea;
						break;
					} else {
						linea = br.readLine();
						cont++;
					}

				}
				fis.close();

			} catch (Exception e) {

			}
		}
		return parametro;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This starts the looping vibration again whenever the activity comes back to the
		// foreground, which also happens right after onCreate.
		if (vi == true) {
			vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			long[] pattern = { 1000, 1000 };
			vib.vibrate(pattern, 0); // START VIBRACION
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// After the activity has been stopped and restarted, the ringtone is started again if it
		// is no longer playing.
		if (mMediaPlayer.isPlaying() == false)
			sonido_llamada();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An answered or declined call leaves no timer and no player behind.
		if (temporizador != null)
			temporizador.cancel();
		if (mMediaPlayer != null)
			mMediaPlayer.release();
	}

	/**
	 * This is the single exit for timeout, answer and decline. It stops vibration and ringtone,
	 * marks the call as completed, and closes the screen.
	 */
	public void termina_llamada() {
		if (vi == true)
			vib.cancel();
		if (mMediaPlayer.isPlaying())
			mMediaPlayer.stop();
		PrincipalCall.COMPLETADO = true;
		finish();

	}

	/**
	 * Any earlier player is released before a new one is built, so a restart does not leave a
	 * second player running. The ringtone plays only when the ring stream volume is not zero, so a
	 * silenced phone stays silent. Any exception is swallowed and the call simply has no sound.
	 */
	public void sonido_llamada() {

		try {

			tono = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			if (mMediaPlayer != null)
				mMediaPlayer.release();
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(this, tono);
			final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				mMediaPlayer.setLooping(true);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			}

		} catch (Exception e) {
		}

	}

	public void efecto_pulsacion(View v) {

		pulsar = AnimationUtils.loadAnimation(this, R.anim.pulse);
		v.startAnimation(pulsar);
	}

	public void establece_personaje() {

		String ruta = Environment.getExternalStorageDirectory() + "/"
				+ PrincipalCall.CARPETACALL + "/Photo/IMG"
				+ Seleccion.CODIGO_PER + ".png";
		File imgFile = new File(ruta);
		if (imgFile.exists()) {
			bmFoto = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			fotito.setImageBitmap(bmFoto);
		}

	}

	public void establece_foto() {

		String ruta = Environment.getExternalStorageDirectory() + "/"
				+ PrincipalCall.CARPETACALL + "/Data/Foto.png";
		File imgFile = new File(ruta);
		if (imgFile.exists()) {
			bmFoto = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			fotito.setImageBitmap(bmFoto);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tvCogeGen:
			if (vi == true)
				vib.cancel();
			efecto_pulsacion(v);
			// The button background switches to its pressed drawable for visual feedback.
			coger.setBackgroundResource(R.drawable.boton_generico_coger2);
			if (mMediaPlayer.isPlaying() == true)
				mMediaPlayer.stop();
			lanza_coger();
			break;
		case R.id.tvCuelgaGen:
			if (vi == true)
				vib.cancel();
			efecto_pulsacion(v);
			colgar.setBackgroundResource(R.drawable.boton_generico_colgar2);
			if (mMediaPlayer.isPlaying() == true)
				mMediaPlayer.stop();
			lanza_colgar();
			break;
		}
	}

	private void lanza_coger() {

		// Only name, number and the audio flag are passed on. LlamadaGenerica2 picks the picture
		// again from Seleccion.CODIGO_PER.
		Intent i = new Intent(this, LlamadaGenerica2.class);

		i.putExtra("nombre", nom);
		i.putExtra("numero", num);
		i.putExtra("audio", au);

		// we need some info from the source activity
		startActivity(i);
		// A zero transition makes the answered screen replace the ringing one without animation.
		// termina_llamada then closes this activity.
		overridePendingTransition(0, 0);

		termina_llamada();

	}

	private void lanza_colgar() {
		termina_llamada();

	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
