/*
 * Edits one fake-call entry and then schedules the call: it fills the form for a new entry or from
 * a saved line of Data/datos.txt, lets the user record voice, pick and crop a photo, and on OK
 * stores the entry and starts LlamadaGenerica after the chosen delay. Each entry is a line
 * "code*IMGcode*name*number*s|n*s|n*AUDcode*seconds" whose four-digit code also names
 * Photo/IMG<code>.png and Audio/AUD<code>.wav. The screen finishes itself when it opens the
 * recorder or the config screens, and it restarts itself after a crop, so its state travels in
 * public static fields that onCreate reads back. Photo and audio pass through the scratch files
 * Data/Foto.png and Data/Temp.wav before being stored under an entry code.
 */
package fake.call.girls.girlfriend;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;

import eu.janmuller.android.simplecropimage.CropImage;

import fake.call.girls.girlfriend.params.ConfigGenerica;
import fake.call.girls.girlfriend.params.Info;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Handles every click through one onClick switch on view ids, and is its own playback completion
 * listener so the play icon resets when a recording ends.
 */
@SuppressLint("SdCardPath")
public class Edicion extends Anuncios implements OnClickListener,
		OnCompletionListener {

	private EditText nombre;
	private EditText numero;
	private ToggleButton vibra;
	private ToggleButton voces;
	private Vibrator vib;
	private ImageView ok;
	/**
	 * Delay spinner whose positions 0 to 4 hold 5, 15, 30, 60 and 300 seconds; SEG_TEMP and the
	 * stored duration are converted to and from these positions.
	 */
	private Spinner segundos;
	private ImageView micro;
	private ImageView reproducir;
	private ImageView foto;
	private ImageView seleccion;
	private ImageView config;
	private List<String> lista;

	/**
	 * True while the voice toggle is on; it is copied into VOCES_ESTADO before the photo dialog
	 * opens.
	 */
	public static boolean TIENE_MICRO = false;

	public static boolean TIENE_REPRO = false;
	/**
	 * While true, guarda_info keeps Data/Temp.wav instead of overwriting it with the saved audio,
	 * playback uses Temp.wav, and the voice and play buttons stay active; going back, turning
	 * voices off and starting the call reset it.
	 */
	public static boolean HA_GRABADO = false;
	/**
	 * Set once a gallery image or camera shot reaches Data/Foto.png; a new entry cannot be saved
	 * without it, and after the restart it makes onCreate show that scratch photo.
	 */
	public static boolean TIENE_FOTO = false;

	public static boolean VOCES_ESTADO = false;
	public static boolean VIBRA_ESTADO = false;
	/**
	 * While true and ES_PARAM is false, recupera_campos clears name, number and photo; it is set
	 * false before leaving for the recorder or photo picker so typed text survives the restart,
	 * and true again after a successful OK.
	 */
	public static boolean COMIENZA = true;
	public static boolean ES_PARAM = false;

	/**
	 * Scratch photo Data/Foto.png; the gallery copy, the camera output and the crop result are all
	 * written here before guarda_foto stores it under the entry code.
	 */
	private File mFileTemp;

	/**
	 * Request codes matched in onActivityResult; gallery and camera results both lead to the
	 * cropper, whose result restarts this screen.
	 */
	public static final int REQUEST_CODE_GALLERY = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	public static final int REQUEST_CODE_CROP_IMAGE = 0x3;

	public static String NOMBRE = "";

	public static int TELEFONO = 0;
	/**
	 * Full path of the scratch recording Data/Temp.wav, set in onCreate.
	 */
	private static String mFileName = null;
	/**
	 * Stored recording Audio/AUD<code>.wav for the current code, built in onCreate after
	 * CODIGO_PER is assigned, so for a new entry it points at the next free code.
	 */
	private static String audioFile = null;
	/**
	 * Makes the play button toggle between reproduce_sonido and detiene_sonido; cleared on stop
	 * and on completion.
	 */
	public boolean esta_marchando = false;
	private Bitmap bmFoto;

	/**
	 * Replaced on every play and set to null on stop, so any use has to allow for null.
	 */
	private MediaPlayer sonido = new MediaPlayer();

	private String texto_valor = "";
	/**
	 * Name and number copied from the form before this screen finishes; recupera_campos puts them
	 * back and selecciona_modelo sends them to the call screen.
	 */
	public static String nom = "";
	public static String num = "";
	public static String LINEA_VALOR = "";

	/**
	 * Delay in seconds parsed from the spinner text by lanza_ok; selecciona_modelo waits dur *
	 * 1000 ms, so 30 gives 30000 ms.
	 */
	private int dur = 0;

	private LinearLayout titulo;
	private LinearLayout ban;
	private Animation pulsar;
	/**
	 * Vibration flag sent with the call and written as s or n in the entry line; lanza_ok copies
	 * it from VIBRA_ESTADO.
	 */
	private boolean vi = false;

	public static int POSI = 0;
	TextView Name;
	TextView number;
	TextView tvcolgarLG;

	/**
	 * True when a recording is pending or the code already has a saved audio file; sent as the
	 * call's audio extra.
	 */
	private boolean au = false;
	/**
	 * Set by both photo loaders even when their file is missing, and sent as the call's photo
	 * extra.
	 */
	private boolean fo = false;

	TextView TextView01;
	TextView TextView02;
	TextView spNombre;

	private SharedPreferences pref;

	/**
	 * True from opening config until OK or back; while true, onCreate finally reloads the form
	 * from the *_TEMP fields written by guarda_prametros_temp.
	 */
	public static boolean ESTA_EDITANDO = false;
	public static String NOMBRE_TEMP = "";
	public static String NUMERO_TEMP = "";
	public static boolean VIBRA_TEMP = false;
	public static boolean VOCES_TEMP = false;
	public static boolean REPRO_TEMP = false;
	public static int SEG_TEMP = 0;

	private String nombreTemp = "";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fake_edicion);

		ban = (LinearLayout) findViewById(R.id.hueco_banner);
		llamadaPubliBanner(ban);

		// The interstitial is skipped when Tipo.onresume is set, which the crop result does just
		// before restarting this screen.
		if (Tipo.onresume == false) {
			llamadaPubliIntest();
		}

		// The Roboto font is loaded from the assets and applied to the four labels.
		Typeface face = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

		lista = new ArrayList<String>();

		TextView02 = (TextView) findViewById(R.id.TextParam);
		spNombre = (TextView) findViewById(R.id.spNombre);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		tvcolgarLG = (TextView) findViewById(R.id.tvcolgarLG);
		TextView02.setTypeface(face);
		spNombre.setTypeface(face);
		TextView01.setTypeface(face);
		tvcolgarLG.setTypeface(face);

		// obtiene los controles
		nombre = (EditText) findViewById(R.id.Name_edit);
		numero = (EditText) findViewById(R.id.number_edit);
		vibra = (ToggleButton) findViewById(R.id.vibra_on_off);
		voces = (ToggleButton) findViewById(R.id.voz_on_off);
		ok = (ImageView) findViewById(R.id.boton_ok);

		segundos = (Spinner) findViewById(R.id.segundos);
		titulo = (LinearLayout) findViewById(R.id.titulo_ed);
		micro = (ImageView) findViewById(R.id.micro);
		reproducir = (ImageView) findViewById(R.id.repro);
		foto = (ImageView) findViewById(R.id.fotaco);
		seleccion = (ImageView) findViewById(R.id.selec_foto);
		config = (ImageView) findViewById(R.id.bt_config);

		ok.setClickable(true);

		// For a new entry the code is one above the largest in datos.txt, zero-padded to four
		// digits: a largest code of 9 gives 10 and "0010", and a missing file gives 0 and then
		// "0001".
		if (Tipo.ES_GUARDADO == false) {
			int aux = ultimo_codigo();
			aux = aux + 1;

			if (aux > 0 && aux < 10) {
				Seleccion.CODIGO_PER = "000" + String.valueOf(aux);
			} else if (aux >= 10 && aux < 100) {
				Seleccion.CODIGO_PER = "00" + String.valueOf(aux);
			} else if (aux >= 100 && aux < 1000) {
				Seleccion.CODIGO_PER = "0" + String.valueOf(aux);
			} else {
				Seleccion.CODIGO_PER = String.valueOf(aux);
			}

			if (TIENE_MICRO == true) {
				micro.setImageResource(R.drawable.mic_act);
			}

			if (HA_GRABADO == false) {
				voces.setChecked(false);
				micro.setImageResource(R.drawable.mic_desact);

				TIENE_REPRO = false;
			}

			// This if/else sets the final state over the two checks above: voice, mic and play end
			// active only when a recording is pending and voices were on before leaving.
			if (HA_GRABADO == true && VOCES_ESTADO == true) {
				voces.setChecked(true);
				micro.setImageResource(R.drawable.mic_act);
				reproducir.setImageResource(R.drawable.play_act);

				TIENE_REPRO = true;
			} else {
				voces.setChecked(false);
				micro.setImageResource(R.drawable.mic_desact);
				reproducir.setImageResource(R.drawable.play_desact);

				TIENE_REPRO = false;
			}

			if (VIBRA_ESTADO == true) {
				vibra.setChecked(true);
			} else {
				vibra.setChecked(false);
			}

			// TIENE_FOTO survives the restart after a crop, so the scratch photo is shown again.
			if (TIENE_FOTO == true) {
				establece_foto();
			}
		}

		// Paths are built only after CODIGO_PER is known, because audioFile includes it.
		mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
		mFileName += "/" + PrincipalCall.CARPETACALL + "/" + "Data"
				+ "/Temp.wav";

		audioFile = Environment.getExternalStorageDirectory().getAbsolutePath();
		audioFile += "/" + PrincipalCall.CARPETACALL + "/" + "Audio" + "/AUD"
				+ Seleccion.CODIGO_PER + ".wav";

		// rellena lista de spinner
		lista.add("5 seconds");
		lista.add("15 seconds");
		lista.add("30 seconds");
		lista.add("60 seconds");
		lista.add("300 seconds");

		ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, lista);

		adaptador
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		segundos.setAdapter(adaptador);

		vibra.setOnClickListener(this);
		voces.setOnClickListener(this);
		ok.setOnClickListener(this);
		micro.setOnClickListener(this);
		reproducir.setOnClickListener(this);
		seleccion.setOnClickListener(this);
		config.setOnClickListener(this);

		// With the voice toggle off, the mic and play buttons stay usable only when a recording is
		// pending.
		if (TIENE_MICRO == false) {
			if (HA_GRABADO == true) {
				micro.setClickable(true);
				reproducir.setClickable(true);
			} else {
				micro.setClickable(false);
				reproducir.setClickable(false);
			}
		}

		// For a saved entry the photo picker is hidden, so its photo comes from
		// Photo/IMG<code>.png.
		if (Tipo.ES_GUARDADO == true) {

			seleccion.setVisibility(View.GONE);

			establece_foto_guardada(Seleccion.CODIGO_PER);

			// A fresh open with nothing pending reads every field from datos.txt; coming back from
			// the recorder while editing only switches voice and play on and leaves the rest to
			// obtiene_parametros_temp; other mixes use obtiene_datos_parciales.
			if (HA_GRABADO == false && ESTA_EDITANDO == false) {
				obtiene_datos_completos();
			} else if (HA_GRABADO == true && ESTA_EDITANDO == true) {

				voces.setChecked(true);
				micro.setImageResource(R.drawable.mic_act);
				reproducir.setImageResource(R.drawable.play_act);

				TIENE_REPRO = true;
			} else if (Tipo.ES_GUARDADO == false && ESTA_EDITANDO == false) {
				obtiene_datos_completos();
			} else {
				obtiene_datos_parciales();
			}

		}

		nombreTemp = Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETACALL + "/Data/Foto.png";
		mFileTemp = new File(nombreTemp);

		// Runs only for new entries, where it clears the form unless the user is coming back from
		// a step that set COMIENZA false or from config.
		if (Tipo.ES_GUARDADO == false)
			recupera_campos();

		// Runs last so the values saved before config win over anything loaded above.
		if (ESTA_EDITANDO == true) {
			obtiene_parametros_temp();
		}
	}

	/**
	 * Snapshots the form into the *_TEMP statics before config finishes this screen; play counts
	 * as available only when voices are on and the play button is clickable.
	 */
	public void guarda_prametros_temp() {
		NOMBRE_TEMP = String.valueOf(nombre.getText());
		NUMERO_TEMP = String.valueOf(numero.getText());
		if (vibra.isChecked())
			VIBRA_TEMP = true;
		else
			VIBRA_TEMP = false;
		if (voces.isChecked()) {
			VOCES_TEMP = true;
			if (reproducir.isClickable())
				REPRO_TEMP = true;
			else
				REPRO_TEMP = false;
		} else {
			VOCES_TEMP = false;
			REPRO_TEMP = false;
		}

		// Any position other than 0 to 3 is stored as 4, the 300 seconds item.
		if ((segundos.getSelectedItemPosition()) == 0)
			SEG_TEMP = 0;
		else if ((segundos.getSelectedItemPosition()) == 1)
			SEG_TEMP = 1;
		else if ((segundos.getSelectedItemPosition()) == 2)
			SEG_TEMP = 2;
		else if ((segundos.getSelectedItemPosition()) == 3)
			SEG_TEMP = 3;
		else
			SEG_TEMP = 4;

	}

	/**
	 * Restores the snapshot made by guarda_prametros_temp and reloads the saved photo; the voice
	 * flag decides the mic state, and REPRO_TEMP only matters while voices are on.
	 */
	public void obtiene_parametros_temp() {
		establece_foto_guardada(Seleccion.CODIGO_PER);
		nombre.setText(NOMBRE_TEMP);
		numero.setText(NUMERO_TEMP);

		if (VIBRA_TEMP)
			vibra.setChecked(true);
		else
			vibra.setChecked(false);

		if (VOCES_TEMP) {
			voces.setChecked(true);
			micro.setImageResource(R.drawable.mic_act);
			micro.setClickable(true);
			if (REPRO_TEMP) {
				reproducir.setImageResource(R.drawable.play_act);
				reproducir.setClickable(true);
			} else {
				reproducir.setImageResource(R.drawable.play_desact);
				reproducir.setClickable(false);
			}
		} else {
			voces.setChecked(false);
			micro.setImageResource(R.drawable.mic_desact);
			reproducir.setImageResource(R.drawable.play_desact);
			micro.setClickable(false);
			reproducir.setClickable(false);
		}
		int posicion;
		if (SEG_TEMP == 0)
			posicion = 0;
		else if (SEG_TEMP == 1)
			posicion = 1;
		else if (SEG_TEMP == 2)
			posicion = 2;
		else if (SEG_TEMP == 3)
			posicion = 3;
		else
			posicion = 4;

		segundos.setSelection(posicion);
	}

	/**
	 * Loads every field of the saved line for CODIGO_PER into the form, including the voice flag.
	 */
	public void obtiene_datos_completos() {

		String info = "";

		// Reads only when storage is mounted writable; otherwise info stays empty and the method
		// returns before touching the form.
		String estado = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(estado)
				&& !Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)) {
			try {
				FileInputStream fis = new FileInputStream(
						Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETACALL + "/" + "Data"
								+ "/datos.txt");

				BufferedReader br = new BufferedReader(new InputStreamReader(
						fis));

				String linea = br.readLine();

				// When several lines carry the code, the last one read is used.
				while (linea != null) {

					if (linea.substring(0, 4).equals(Seleccion.CODIGO_PER)) {
						info = linea;
					}
					linea = br.readLine();
				}
				fis.close();
			} catch (Exception ex) {
			}
		}

		// With no line for the code, or a failed read, the fields are left as they are.
		if (info.length() == 0)
			return;

		// This drops the "code*IMGcode*" prefix, which is 4+1+7+1 = 13 characters long only while
		// the code is exactly four digits.
		info = info.substring(13, info.length());

		establece_foto_guardada(Seleccion.CODIGO_PER);
		// almacena el nombre
		nombre.setText(info.substring(0, info.indexOf("*")));
		info = info.substring(info.indexOf("*") + 1, info.length());

		// almacena el telefono
		numero.setText(info.substring(0, info.indexOf("*")));
		info = info.substring(info.indexOf("*") + 1, info.length());

		// almacena el estado de vibrar
		if (info.substring(0, 1).equals("s")) {
			vibra.setChecked(true);
		} else {
			vibra.setChecked(false);
		}
		info = info.substring(2, info.length());

		// A voice flag of s turns voice, mic and play on together and makes both buttons
		// clickable.
		if ((info.substring(0, 1).equals("s"))) {

			voces.setChecked(true);
			micro.setImageResource(R.drawable.mic_act);
			reproducir.setImageResource(R.drawable.play_act);

			micro.setClickable(true);
			reproducir.setClickable(true);

		} else {
			voces.setChecked(false);
			micro.setImageResource(R.drawable.mic_desact);
			reproducir.setImageResource(R.drawable.play_desact);

			micro.setClickable(false);
			reproducir.setClickable(false);

		}

		info = info.substring(2, info.length());

		// After "n*" is cut, the eight characters of "AUD0007*" are dropped, leaving only the
		// duration text, here "30".
		info = info.substring(8, info.length());

		int posicion;

		// Durations map to spinner positions; any other text, such as "300", selects position 4.
		if (info.equals("5"))
			posicion = 0;
		else if (info.equals("15"))
			posicion = 1;
		else if (info.equals("30"))
			posicion = 2;
		else if (info.equals("60"))
			posicion = 3;
		else
			posicion = 4;

		segundos.setSelection(posicion);

	}

	/**
	 * Same parsing as obtiene_datos_completos, except the stored voice flag is skipped and the
	 * voice state comes from HA_GRABADO.
	 */
	public void obtiene_datos_parciales() {

		String info = "";

		String estado = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(estado)
				&& !Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)) {
			try {
				FileInputStream fis = new FileInputStream(
						Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETACALL + "/" + "Data"
								+ "/datos.txt");

				BufferedReader br = new BufferedReader(new InputStreamReader(
						fis));

				String linea = br.readLine();

				while (linea != null) {

					if (linea.substring(0, 4).equals(Seleccion.CODIGO_PER)) {
						info = linea;
					}
					linea = br.readLine();
				}
				fis.close();
			} catch (Exception ex) {
			}
		}

		if (info.length() == 0)
			return;

		info = info.substring(13, info.length());

		establece_foto_guardada(Seleccion.CODIGO_PER);
		// almacena el nombre
		nombre.setText(info.substring(0, info.indexOf("*")));
		info = info.substring(info.indexOf("*") + 1, info.length());

		// almacena el telefono
		numero.setText(info.substring(0, info.indexOf("*")));
		info = info.substring(info.indexOf("*") + 1, info.length());

		// almacena el estado de vibrar
		if (info.substring(0, 1).equals("s")) {
			vibra.setChecked(true);
		} else {
			vibra.setChecked(false);
		}
		// Both flags and their separators go at once, so "s*n*AUD0007*30" becomes "AUD0007*30".
		info = info.substring(4, info.length());

		// Voice is only switched on here, when a recording is pending; otherwise the toggle keeps
		// its current state.
		if (HA_GRABADO == true) {

			voces.setChecked(true);
			micro.setImageResource(R.drawable.mic_act);
			reproducir.setImageResource(R.drawable.play_act);

		}

		info = info.substring(8, info.length());

		int posicion;

		if (info.equals("5"))
			posicion = 0;
		else if (info.equals("15"))
			posicion = 1;
		else if (info.equals("30"))
			posicion = 2;
		else if (info.equals("60"))
			posicion = 3;
		else
			posicion = 4;

		segundos.setSelection(posicion);

	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.repro:

			efecto_pulsacion(v);

			// The same button starts or stops playback depending on esta_marchando.
			if (!esta_marchando) {
				reproduce_sonido();
			} else {
				detiene_sonido();
			}

			break;

		case R.id.selec_foto:

			efecto_pulsacion(v);

			// Records the voice toggle in VOCES_ESTADO and keeps the typed fields, since the crop
			// result restarts this screen.
			if (TIENE_MICRO == true) {
				VOCES_ESTADO = true;
			} else {
				VOCES_ESTADO = false;
			}

			COMIENZA = false;
			almacena_campos();
			dialogo_camera_gallery();

			break;

		case R.id.bt_config:

			efecto_pulsacion(v);

			// Marks editing and snapshots the form before config finishes this screen, so onCreate
			// can restore it on return.
			ESTA_EDITANDO = true;
			guarda_prametros_temp();

			ES_PARAM = true;
			nom = String.valueOf(nombre.getText());
			num = String.valueOf(numero.getText());

			pref = PreferenceManager.getDefaultSharedPreferences(this);
			// primeraVez1 defaults to true, so Info is shown until that preference holds false.
			boolean mostrar = pref.getBoolean("primeraVez1", true);

			if (mostrar) {
				lanza_info();
			} else {
				lanza_parametros();
			}
			break;

		case R.id.vibra_on_off:

			// The toggle has already flipped when onClick runs, so text "on" means it was just
			// switched on; that case gives a 50 ms buzz.
			if (vibra.getText().toString().equals("on")) {

				vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vib.vibrate(50);
				VIBRA_ESTADO = true;
				vi = true;
			} else {
				VIBRA_ESTADO = false;
				vi = false;
			}

			break;

		case R.id.voz_on_off:

			if (voces.getText().toString().equals("on")) {
				vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vib.vibrate(50);

				micro.setImageResource(R.drawable.mic_act);
				micro.setClickable(true);
				TIENE_MICRO = true;
			} else {
				// Turning voices off greys both buttons and clears the pending recording flag.
				micro.setImageResource(R.drawable.mic_desact);
				reproducir.setImageResource(R.drawable.play_desact);
				micro.setClickable(false);
				reproducir.setClickable(false);

				TIENE_MICRO = false;
				TIENE_REPRO = false;
				HA_GRABADO = false;
			}

			break;

		case R.id.micro:

			efecto_pulsacion(v);

			// COMIENZA false keeps the typed fields when onCreate runs again after recording.
			COMIENZA = false;
			almacena_campos();

			Intent i = new Intent(this, StartRecordingActivity.class);
			startActivity(i);
			finish();
			break;

		case R.id.boton_ok:

			efecto_pulsacion(v);
			try {
				// The OK button is disabled to prevent double submission, and enabled again when
				// the screen stays open after a failed check or an error.
				ok.setClickable(false);
				lanza_ok();
			} catch (IOException e) {
				e.printStackTrace();
			}
			ok.setClickable(!isFinishing());
			break;

		}
	}

	/**
	 * Opens the Info screen and finishes this one; the form has already been saved into the *_TEMP
	 * fields.
	 */
	public void lanza_info() {

		Intent i = new Intent(this, Info.class);
		startActivity(i);
		finish();

	}

	/**
	 * Appends six string resources to Data/params.txt, each ended by CRLF; because it appends,
	 * each call adds the lines again, and an unmounted storage or a write error leaves the file as
	 * it was.
	 */
	public void inicia_fichero_gen() {
		String ruta = Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETACALL + "/" + "Data"
				+ "/params.txt";

		String estado = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(estado)
				&& !Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)) {
			try {

				FileOutputStream fos = new FileOutputStream(ruta, true);
				fos.write((this.getResources().getString(R.string.entrante))
						.getBytes());
				fos.write(("\r\n").getBytes());
				fos.write((this.getResources().getString(R.string.responde))
						.getBytes());
				fos.write(("\r\n").getBytes());
				fos.write((this.getResources().getString(R.string.rechaza))
						.getBytes());
				fos.write(("\r\n").getBytes());
				fos.write((this.getResources().getString(R.string.fin))
						.getBytes());
				fos.write(("\r\n").getBytes());
				fos.write((this.getResources().getString(R.string.addcall))
						.getBytes());
				fos.write(("\r\n").getBytes());
				fos.write((this.getResources().getString(R.string.teclado))
						.getBytes());
				fos.write(("\r\n").getBytes());
				fos.close();

			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Opens the generic config screen and finishes this one.
	 */
	public void lanza_parametros() {
		Intent i = new Intent(getApplicationContext(), ConfigGenerica.class);
		startActivity(i);
		finish();
	}

	// se utiliza para almacenar las opciones elegidas para reproducir al
	// seleccionar la galeria u otra aplicacion
	public void almacena_campos() {

		nom = String.valueOf(nombre.getText());
		num = String.valueOf(numero.getText());

	}

	/**
	 * Puts nom and num back, then blanks the form and shows the default photo when a fresh start
	 * is flagged: COMIENZA true and not returning from config.
	 */
	public void recupera_campos() {
		nombre.setText(nom);
		numero.setText(num);

		if((COMIENZA == true)&&(ES_PARAM == false)){
			nombre.setText("");
			numero.setText("");

			foto.setImageResource(R.drawable.foto);
		}

	}

	/**
	 * Validates and stores the entry, then schedules the call; a failed check only shows a toast
	 * and leaves the screen open.
	 */
	public void lanza_ok() throws IOException {

		boolean tiene_audio = false;
		// au becomes true when this code already has a stored recording, even if no new one was
		// made.
		File fileAudio = new File(Environment.getExternalStorageDirectory()
				+ "/" + PrincipalCall.CARPETACALL + "/" + "Audio"
				+ "/AUD" + Seleccion.CODIGO_PER + ".wav");
		if (fileAudio.exists()) {
			tiene_audio = true;
		}

		ESTA_EDITANDO = false;

		nom = String.valueOf(nombre.getText());
		num = String.valueOf(numero.getText());

		vi = VIBRA_ESTADO;

		if ((HA_GRABADO == true) || (tiene_audio == true)) {
			au = true;
		} else {
			au = false;
		}

		// The number comes from the start of the item text: "5 seconds" gives 5, "300 seconds"
		// gives 300, and "15", "30" and "60" take two characters; "30 seconds" does not start with
		// "300", so it falls to the two-character case.
		texto_valor = segundos.getSelectedItem().toString();

		if (texto_valor.startsWith("5")) {
			dur = Integer.parseInt(texto_valor.substring(0, 1));
		} else if (texto_valor.startsWith("300")) {
			dur = Integer.parseInt(texto_valor.substring(0, 3));
		} else {
			dur = Integer.parseInt(texto_valor.substring(0, 2));
		}

		// A photo is required only for a new entry; a saved entry keeps its stored one.
		if ((TIENE_FOTO == false) && (Tipo.ES_GUARDADO == false))
			Toast.makeText(getApplicationContext(), getString(R.string.no_foto),
					Toast.LENGTH_SHORT).show();
		else if (nom.equals(""))
			Toast.makeText(getApplicationContext(),
					getString(R.string.no_nombre), Toast.LENGTH_SHORT).show();
		else if (num.equals(""))
			Toast.makeText(getApplicationContext(),
					getString(R.string.no_numero), Toast.LENGTH_SHORT).show();
		else {

			COMIENZA = true;

			// A new entry is appended under the next free code. A saved entry outside 0001-0005 is
			// appended under a new code first, while its old files still exist to copy from, and
			// only then is the old line removed with its files. Codes 0001-0005 keep their code:
			// the old line goes first, with no files deleted, and guarda_infoPre writes the
			// replacement.
			if (!Tipo.ES_GUARDADO) {
				guarda_info();
			} else {
				if (!(Seleccion.CODIGO_PER.equals("0001")
						|| Seleccion.CODIGO_PER.equals("0002")
						|| Seleccion.CODIGO_PER.equals("0003")
						|| Seleccion.CODIGO_PER.equals("0004") || Seleccion.CODIGO_PER
							.equals("0005"))) {
					guarda_info();
					elimina_info(
							obtiene_linea(),
							Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETACALL
									+ "/" + "Data" + "/datos.txt");

				} else {
					elimina_info(
							obtiene_linea(),
							Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETACALL
									+ "/" + "Data" + "/datos.txt");

					guarda_infoPre(Seleccion.CODIGO_PER);

				}
			}

			selecciona_modelo();

		}
	}

	/**
	 * Returns the largest code at the start of the lines of datos.txt, or 0 when storage is not
	 * writable or the file cannot be opened.
	 */
	public int ultimo_codigo() {

		int codigo = 0;
		FileInputStream fis = null;
		int codigoAux = 0;

		String estado = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(estado)
				&& !Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)) {
			try {
				fis = new FileInputStream(Environment
						.getExternalStorageDirectory()
						+ "/" + PrincipalCall.CARPETACALL + "/" + "Data"
						+ "/datos.txt");
			} catch (Exception ex) {
				return codigo;
			}

			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						fis));

				String linea = br.readLine();

				while (linea != null) {
					// Leading zeros are cut before parsing, so "0042" loses "00" and yields 42.
					String aux = linea.substring(0, 4);
					if (aux.startsWith("000") == true)
						aux = aux.substring(3, 4);
					else if (aux.startsWith("00") == true)
						aux = aux.substring(2, 4);
					else if (aux.startsWith("0") == true)
						aux = aux.substring(1, 4);
					codigoAux = Integer.parseInt(aux);
					if (codigoAux > codigo) {
						codigo = codigoAux;
					}
					linea = br.readLine();
				}
				fis.close();

			} catch (Exception ex) {
				// A read error or a line that cannot be parsed ends the scan and returns the
				// largest code seen so far.
				return codigo;
			}

		}

		return codigo;

	}

	/**
	 * Re-encodes the scratch Data/Foto.png as a PNG at quality 100 into Photo/IMG<codigo>.png; a
	 * missing output folder only logs the FileNotFoundException.
	 */
	public void guarda_foto(String codigo) throws IOException {

		Bitmap bitmap = BitmapFactory.decodeFile(Environment
				.getExternalStorageDirectory()
				+ "/" + PrincipalCall.CARPETACALL + "/Data/Foto.png");

		File f = new File(Environment.getExternalStorageDirectory() + "/"
				+ PrincipalCall.CARPETACALL + "/Photo/IMG" + codigo + ".png");
		try {
			FileOutputStream outStream = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		File ft = new File(Environment.getExternalStorageDirectory()
				+ PrincipalCall.CARPETACALL + "/Data/Foto.png");
		ft.delete();
	}

	/**
	 * Copies Data/Temp.wav into Audio/AUD<codigo>.wav; the input is opened first, so when Temp.wav
	 * is missing no audio file is created for the code.
	 */
	public void guarda_audio(String codigo) {

		try {
			FileInputStream inStream = new FileInputStream(
					Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/"
							+ PrincipalCall.CARPETACALL
							+ "/" + "Data" + "/Temp.wav");
			FileOutputStream outStream = new FileOutputStream(
					Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/"
							+ PrincipalCall.CARPETACALL
							+ "/"
							+ "Audio" + "/AUD" + codigo + ".wav");

			FileChannel inChannel = inStream.getChannel();
			FileChannel outChannel = outStream.getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
			inStream.close();
			outStream.close();
		} catch (Exception ex) {
		}

	}

	/**
	 * Returns the last line of datos.txt that starts with CODIGO_PER, or an empty string when
	 * there is none or the file cannot be read; elimina_info matches on this exact text.
	 */
	public String obtiene_linea() {

		String elegida = "";
		FileInputStream fis = null;

		String estado = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(estado)
				&& !Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)) {
			try {
				fis = new FileInputStream(Environment
						.getExternalStorageDirectory()
						+ "/" + PrincipalCall.CARPETACALL + "/" + "Data"
						+ "/datos.txt");
			} catch (Exception ex) {

				return elegida;
			}

			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						fis));

				String linea = br.readLine();

				while (linea != null) {
					if (linea.startsWith(Seleccion.CODIGO_PER)) {
						elegida = linea;
					}
					linea = br.readLine();
				}
				fis.close();

			} catch (Exception ex) {
				return elegida;
			}

		}

		return elegida;
	}

	/**
	 * Removes every line equal to line, ignoring case, by writing all other lines to temp<name>
	 * beside the file and copying that back over it.
	 */
	public static void elimina_info(String line, String filePath) {

		// to remove a line it is copied to a new temporary file
		// then the original file is overwritten with the new file

		// With no line for the code there is nothing to remove.
		if (line.length() == 0)
			return;

		String codigo = line.substring(0, 4);

		// Files of codes 0001-0005 are kept; for any other code the audio and photo named by the
		// removed line are deleted too.
		if (!(Seleccion.CODIGO_PER.equals("0001")
				|| Seleccion.CODIGO_PER.equals("0002")
				|| Seleccion.CODIGO_PER.equals("0003")
				|| Seleccion.CODIGO_PER.equals("0004") || Seleccion.CODIGO_PER
					.equals("0005"))) {

			elimina_ficheros(codigo);
		}

		File file = new File(filePath);
		File file2 = new File(file.getParent() + "/temp" + file.getName());

		PrintWriter pw = null;
		Scanner read = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel src = null;
		FileChannel dest = null;
		try {
			pw = new PrintWriter(file2);
			read = new Scanner(file);
			String currline;
			while (read.hasNextLine()) {
				currline = read.nextLine();
				if (!line.equalsIgnoreCase(currline)) {
					pw.println(currline);
				}
			}

			pw.flush();
			fis = new FileInputStream(file2);
			src = fis.getChannel();
			fos = new FileOutputStream(file);
			dest = fos.getChannel();
			// Opening the original for writing truncates it, then it is refilled from the temp
			// copy, so the file keeps its path.
			dest.transferFrom(src, 0, src.size());

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			pw.close();
			read.close();
			try {
				fis.close();
				fos.close();
				src.close();
				dest.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The temp copy is deleted afterwards and the outcome is printed to the console.
			if (file2.delete())
				System.out.println("File is deleted");
			else
				System.out.println("Error occured! File: " + file2.getName()
						+ " is not deleted!");

		}

	}

	/**
	 * Deletes Audio/AUD<cod>.wav and Photo/IMG<cod>.png when they exist.
	 */
	public static void elimina_ficheros(String cod) {

		File fileAudio = new File(Environment.getExternalStorageDirectory()
				+ "/" + PrincipalCall.CARPETACALL + "/" + "Audio" + "/AUD"
				+ cod + ".wav");
		if (fileAudio.exists()) {
			fileAudio.delete();
		}

		File filePhoto = new File(Environment.getExternalStorageDirectory()
				+ "/" + PrincipalCall.CARPETACALL + "/" + "Photo" + "/IMG"
				+ cod + ".png");
		if (filePhoto.exists()) {
			filePhoto.delete();
		}
	}

	/**
	 * Copies the stored photo of codigo into Data/Foto.png so guarda_foto can store it again under
	 * another code; a missing source fails before the output opens and leaves the scratch file
	 * untouched.
	 */
	public void sustituye_foto_temporal(String codigo) {
		FileInputStream inStream;
		try {
			inStream = new FileInputStream(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/"
					+ PrincipalCall.CARPETACALL
					+ "/"
					+ "Photo"
					+ "/IMG"
					+ codigo + ".png");
			FileOutputStream outStream = new FileOutputStream(
					Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/"
							+ PrincipalCall.CARPETACALL
							+ "/"
							+ "Data" + "/Foto.png");
			FileChannel inChannel = inStream.getChannel();
			FileChannel outChannel = outStream.getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
			inStream.close();
			outStream.close();
		} catch (Exception ex) {
		}

	}

	/**
	 * Copies the stored recording of codigo into Data/Temp.wav; callers use it only when no
	 * recording is pending, so a fresh Temp.wav is not overwritten.
	 */
	public void sustituye_audio_temporal(String codigo) {
		FileInputStream inStream;
		try {
			inStream = new FileInputStream(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/"
					+ PrincipalCall.CARPETACALL
					+ "/"
					+ "Audio"
					+ "/AUD" + codigo + ".wav");
			FileOutputStream outStream = new FileOutputStream(
					Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/"
							+ PrincipalCall.CARPETACALL
							+ "/"
							+ "Data" + "/Temp.wav");
			FileChannel inChannel = inStream.getChannel();
			FileChannel outChannel = outStream.getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
			inStream.close();
			outStream.close();
		} catch (Exception ex) {
		}

	}

	/**
	 * Writes the form as a new datos.txt line under the next free code; the current code's photo
	 * and, with no pending recording, its audio are staged into the scratch files and then stored
	 * under the new code.
	 */
	public void guarda_info() throws IOException {

		sustituye_foto_temporal(Seleccion.CODIGO_PER);

		if (!HA_GRABADO) {
			sustituye_audio_temporal(Seleccion.CODIGO_PER);
		}

		String ruta = Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETACALL + "/" + "Data"
				+ "/datos.txt";

		// The code is recomputed here rather than taken from CODIGO_PER, so an edited entry gets a
		// fresh code: a largest code of 0007 gives 0008.
		int cod = ultimo_codigo();
		cod++;
		String co;
		if (cod > 0 && cod < 10) {
			co = "000" + cod;
		} else if (cod >= 10 && cod < 100) {
			co = "00" + cod;
		} else if (cod >= 100 && cod < 1000) {
			co = "0" + cod;
		} else {
			co = String.valueOf(cod);
		}

		guarda_foto(co);
		String pho = "IMG" + co;
		String v1;
		if (vi == true)
			v1 = "s";
		else
			v1 = "n";

		String v2;
		// With voices off the scratch recording is deleted, so guarda_audio finds nothing and no
		// AUD file is made for the new code.
		if (voces.isChecked()) {
			v2 = "s";
		} else {
			v2 = "n";

			File fileAudio = new File(Environment
					.getExternalStorageDirectory()
					+ "/" + PrincipalCall.CARPETACALL + "/" + "Data"
					+ "/Temp.wav");
			if (fileAudio.exists()) {
				fileAudio.delete();
			}

		}

		guarda_audio(co);
		String aud = "AUD" + co;
		// Example line: 0008*IMG0008*Ann*555*s*n*AUD0008*30 followed by CRLF; the AUD name is
		// written even when no audio file exists.
		String cadena = (co + "*" + pho + "*" + nom + "*" + num + "*" + v1
				+ "*" + v2 + "*" + aud + "*" + dur + "\r\n");

		String estado = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(estado)
				&& !Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)) {
			try {

				// The file is opened in append mode, so an edit writes a new line and the old line
				// must be removed separately through elimina_info. A failed write is passed on, so
				// the old line stays.
				FileOutputStream fos = new FileOutputStream(ruta, true);
				fos.write(cadena.getBytes());
				fos.close();

			} catch (IOException ex) {
				throw ex;
			}
		}

	}

	/**
	 * Finishes this screen at once and posts the call screen on a Handler of the current thread,
	 * dur seconds later; the runnable uses the application context, which outlives this finished
	 * activity.
	 */
	public void selecciona_modelo() {

		finish();

		Handler hilo = new Handler();
		hilo.postDelayed(new Runnable() {

			public void run() {

				Intent in = new Intent(getApplicationContext(),
						LlamadaGenerica.class);

				in.putExtra("nombre", nom);
				in.putExtra("numero", num);
				in.putExtra("vibracion", vi);
				in.putExtra("audio", au);
				in.putExtra("foto", fo);
				startActivity(in);
				// The recording flag is reset only when the call screen is actually started.
				PrincipalCall.COMPLETADO = false;
				HA_GRABADO = false;
			}
		}, ((dur) * 1000));

	}

	/**
	 * Shows the scratch photo when it exists; fo is set either way.
	 */
	public void establece_foto() {

		String ruta = Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETACALL + "/" + "Data"
				+ "/Foto.png";

		File imgFile = new File(ruta);
		if (imgFile.exists()) {

			bmFoto = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

			foto.setImageBitmap(bmFoto);

		}

		fo = true;
	}

	/**
	 * Shows Photo/IMG<cod>.png when it exists; fo is set either way.
	 */
	public void establece_foto_guardada(String cod) {

		String ruta = Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETACALL + "/" + "Photo"
				+ "/IMG" + cod + ".png";

		File imgFile = new File(ruta);
		if (imgFile.exists()) {

			bmFoto = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

			foto.setImageBitmap(bmFoto);

		}

		fo = true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Clears editing, vibration and recording state and the current code, so the next entry
		// starts fresh from Tipo.
		ESTA_EDITANDO = false;

		VIBRA_ESTADO = false;
		HA_GRABADO = false;

		Intent i = new Intent(this, Tipo.class);
		startActivity(i);
		finish();

		Seleccion.CODIGO_PER = "";

		// the player is released and set to null once playback is stopped
		if (sonido != null && sonido.isPlaying()) {
			detiene_sonido();
		}
	}

	/**
	 * The dialog cannot be cancelled, so the user must choose camera or gallery; both lead to the
	 * cropper through onActivityResult.
	 */
	public void dialogo_camera_gallery() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("Choose a photo option...");
		builder.setPositiveButton("Camera",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						takePicture();
					}
				});
		builder.setNegativeButton("Gallery",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						openGallery();
					}
				});
		builder.show();
	}

	/**
	 * Releases any previous player and creates a fresh one for each play.
	 */
	private void reproduce_sonido() {

		if (sonido != null)
			sonido.release();
		sonido = new MediaPlayer();

		try {

			// A saved entry with no pending recording plays its stored AUD file; every other case
			// plays the scratch Temp.wav.
			if (HA_GRABADO == false)
				if (Tipo.ES_GUARDADO == true)
					sonido.setDataSource(audioFile);
				else
					sonido.setDataSource(mFileName);
			else
				sonido.setDataSource(mFileName);

			sonido.setOnCompletionListener(this);

			sonido.prepare();

		} catch (Exception e) {
			// Without a playable recording nothing starts.
			e.printStackTrace();
			return;
		}

		Toast.makeText(getApplicationContext(), "Playing...",
				Toast.LENGTH_SHORT).show();

		sonido.start();

		// The play button turns into a stop icon until detiene_sonido or onCompletion resets it.
		reproducir.setImageResource(R.drawable.stop_act);
		esta_marchando = true;
	}

	/**
	 * Releases and nulls the player; reproduce_sonido creates a new one next time.
	 */
	private void detiene_sonido() {

		sonido.release();
		sonido = null;
		reproducir.setImageResource(R.drawable.play_act);

		esta_marchando = false;

	}

	public void efecto_pulsacion(View v) {

		pulsar = AnimationUtils.loadAnimation(this, R.anim.pulse);
		v.startAnimation(pulsar);

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		reproducir.setImageResource(R.drawable.play_act);
		esta_marchando = false;

	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed, which is left to
	 * the caller.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case REQUEST_CODE_GALLERY:

			try {

				// The picked image is copied from its content Uri into mFileTemp so the cropper
				// works on a local file.
				InputStream inputStream = getContentResolver()
						.openInputStream(data.getData());
				FileOutputStream fileOutputStream = new FileOutputStream(
						mFileTemp);
				copyStream(inputStream, fileOutputStream);
				fileOutputStream.close();
				inputStream.close();
				TIENE_FOTO = true;
				startCropImage();

			} catch (Exception e) {

				Log.e("Candi", "Error while creating temp file", e);
			}

			break;
		// The camera wrote straight into mFileTemp through EXTRA_OUTPUT, so only the cropper is
		// started.
		case REQUEST_CODE_TAKE_PICTURE:
			TIENE_FOTO = true;
			startCropImage();
			break;
		case REQUEST_CODE_CROP_IMAGE:

			String path = data.getStringExtra("image-path");
			// A crop result without image-path does nothing.
			if (path != null) {

				Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp
						.getAbsolutePath());
				// Shrinks each side by 1.5, so 300x300 becomes 200x200, and overwrites the scratch
				// file.
				bitmap = Bitmap.createScaledBitmap(bitmap,
						(int) (bitmap.getWidth() / 1.5),
						(int) (bitmap.getHeight() / 1.5), true);

				FileOutputStream fileOutputStream;
				try {
					fileOutputStream = new FileOutputStream(mFileTemp);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100,
							fileOutputStream);
					fileOutputStream.close();
				} catch (FileNotFoundException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}

				// The restarted screen skips the interstitial and shows the photo, because
				// TIENE_FOTO is already set.
				Tipo.onresume = true;
				Intent i = new Intent(getBaseContext(), Edicion.class);
				startActivity(i);
				finish();
			}

		}
	}

	/**
	 * Opens an image picker; its result arrives as REQUEST_CODE_GALLERY.
	 */
	private void openGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
	}

	/**
	 * Asks the cropper to edit mFileTemp in place with a 2:2, that is square, frame and scaling
	 * on.
	 */
	private void startCropImage() {

		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getAbsolutePath());
		intent.putExtra(CropImage.SCALE, true);
		intent.putExtra(CropImage.ASPECT_X, 2);
		intent.putExtra(CropImage.ASPECT_Y, 2);

		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	/**
	 * Does nothing unless storage is mounted; if no camera app handles the intent, only a debug
	 * log is written.
	 */
	private void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				Uri mImageCaptureUri = Uri.fromFile(mFileTemp);

				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
			}
		} catch (ActivityNotFoundException e) {
			Log.d("Candi", "cannot take picture", e);
		}

	}

	@Override
	protected void onStart() {
	    super.onStart();
	    // Reports activity start and stop to the EasyTracker analytics instance.
	    EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
		protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
		}

	/**
	 * Same steps as guarda_info but keeps the given code instead of allocating a new one, and
	 * ignores write errors instead of passing them on; lanza_ok uses it for codes 0001-0005.
	 */
	public void guarda_infoPre(String cod )
			throws IOException {

		sustituye_foto_temporal(Seleccion.CODIGO_PER);

		if (!HA_GRABADO) {
			sustituye_audio_temporal(Seleccion.CODIGO_PER);
		}

		String ruta = Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETACALL + "/" + "Data"
				+ "/datos.txt";

		guarda_foto(cod);
		String pho = "IMG" + cod;
		String v1;
		if (vi == true)
			v1 = "s";
		else
			v1 = "n";

		String v2;
		if (voces.isChecked()) {
			v2 = "s";
		} else {
			v2 = "n";

			File fileAudio = new File(Environment
					.getExternalStorageDirectory()
					+ "/" + PrincipalCall.CARPETACALL + "/" + "Data"
					+ "/Temp.wav");
			if (fileAudio.exists()) {
				fileAudio.delete();
			}

		}

		guarda_audio(cod);
		String aud = "AUD" + cod;

		String cadena = (cod + "*" + pho + "*" + nom + "*" + num + "*" + v1
				+ "*" + v2 + "*" + aud + "*" + dur + "\r\n");

		String estado = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(estado)
				&& !Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)) {
			try {

				FileOutputStream fos = new FileOutputStream(ruta, true);
				fos.write(cadena.getBytes());
				fos.close();

			} catch (Exception ex) {
			}
		}

	}

}
