package fake.call.girls.girlfriend;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LlamadaGenerica2 extends Activity implements OnClickListener {

	/**
	 * Holds the path of the played recording. It is set each time reproduce_sonido runs.
	 */
	public static String mFileName = null; // Nombre del fichero de audio

	/**
	 * Creating the player at field initialisation lets lanza_fin and onDestroy use it even when no
	 * recording was played.
	 */
	private MediaPlayer sonido = new MediaPlayer();
	private TextView tvNombre, tvNumero, fin_llamada_txt, add, teclado;
	private LinearLayout fondacoGen;
	private Chronometer crono;
	private ImageView foto;
	private String nom, num;
	private boolean au = false;
	private Bitmap bmFoto;

	private Animation pulsar;
	private static String audioFile=null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fake_generica2);

		nom = getIntent().getExtras().getString("nombre");
		num = getIntent().getExtras().getString("numero");
		au = getIntent().getExtras().getBoolean("audio");

		fin_llamada_txt = (TextView) findViewById(R.id.fin_llamada_txtGen);
		add = (TextView) findViewById(R.id.tvAddGen2);
		teclado = (TextView) findViewById(R.id.tvKeyGen2);

		tvNombre = (TextView) findViewById(R.id.tvNombreGen);
		tvNumero = (TextView) findViewById(R.id.tvNumeroGen);
		fondacoGen = (LinearLayout) findViewById(R.id.fondacoGen);
		crono = (Chronometer) findViewById(R.id.cronoGen);
		foto = (ImageView) findViewById(R.id.fotitoGen);

		establece_parametros();
		tvNombre.setText(nom);
		tvNumero.setText(num);

		// The chronometer shows the elapsed call time on screen.
		crono.start();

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

		fin_llamada_txt.setOnClickListener(this);

		// The recording plays only when the call has audio. Reflection failures are only logged;
		// the screen still shows, without audio routing or playback.
		try {

			if (au)
				reproduce_sonido();

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	public void establece_parametros() {
		fin_llamada_txt.setText(getLinea(4));
		add.setText(getLinea(5));
		teclado.setText(getLinea(6));
	}

	/**
	 * Same lookup as in LlamadaGenerica: it returns the 1-based line of params.txt, or "" when
	 * storage is not writable or reading fails.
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

	public void reproduce_sonido() throws ClassNotFoundException,
			NoSuchMethodException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {

		// AudioSystem is not part of the public SDK, so it is found by name. setForceUse is looked
		// up with an (int, int) signature. It is static, which is why invoke receives a null
		// target.
		Class<?> audioSystemClass = Class.forName("android.media.AudioSystem");

		Method setForceUse = audioSystemClass.getMethod("setForceUse",
				int.class, int.class);

		// AudioSystem.setForceUse(FOR_COMMUNICATION, FORCE_NONE) por reflexion
		setForceUse.invoke(null, 0, 0);

		// This releases and replaces the player created at field initialisation.
		sonido.release();
		sonido = new MediaPlayer();

		mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ PrincipalCall.CARPETACALL + "/Data/Temp.wav";

		try {
			// The stream type has to be set before prepare(). That makes the recording play on the
			// voice-call stream, like a real conversation.
			sonido.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			sonido.setDataSource(mFileName);
			sonido.prepare();
			sonido.start();

		} catch (Exception e) {
			// A missing or unreadable Temp.wav is only logged here, and nothing plays.
			e.printStackTrace();
		}

	}

	

	public void establece_personaje() {

		String ruta = Environment.getExternalStorageDirectory() + "/"+ PrincipalCall.CARPETACALL + "/Photo/IMG"+ Seleccion.CODIGO_PER + ".png";
		File imgFile = new File(ruta);
		if (imgFile.exists()) {
			bmFoto = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			foto.setImageBitmap(bmFoto);
		}

	}

	public void establece_foto() {

		String ruta = Environment.getExternalStorageDirectory() + "/"
				+ PrincipalCall.CARPETACALL + "/Data/Foto.png";
		File imgFile = new File(ruta);
		if (imgFile.exists()) {
			bmFoto = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			foto.setImageBitmap(bmFoto);
		}

	}

	public void efecto_pulsacion(View v) {
		pulsar = AnimationUtils.loadAnimation(this, R.anim.pulse);
		v.startAnimation(pulsar);
	}

	@Override
	public void onClick(View v) {
		efecto_pulsacion(v);
		fin_llamada_txt.setBackgroundResource(R.drawable.boton_generico_colgar2);
		lanza_fin();
	}

	public void lanza_fin() {

		fondacoGen.setBackgroundResource(R.drawable.degradado_generico_rojo);

		// Pausing and rewinding only happen while audio is playing. The player itself is released
		// later, in onDestroy.
		if (sonido.isPlaying()) {
			sonido.pause();
			sonido.seekTo(0);
		}
		// Setting this flag keeps LlamadaGenerica from ringing again if it is recreated.
		PrincipalCall.COMPLETADO = true;
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This frees the player, whether or not a recording was ever played.
		sonido.release();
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
