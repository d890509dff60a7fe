/*
 * The message-side counterpart of Tipo's menu. Its saved button opens Seleccion with ES_GUARDADO
 * true, and its message button opens EdicionSMS with ES_GUARDADO false. A tap reloads the default
 * SharedPreferences and pulses the tapped view before branching. If "primeraV" is still unset, the
 * tap only stores false and opens StarsDialogo over this screen; otherwise the target starts and
 * this activity finishes. Mensajes.establece_foto reads ES_GUARDADO to decide whether to replace
 * Seleccion.CODIGO_PER before loading the contact photo.
 */
package fake.call.girls.girlfriend.messages;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

import fake.call.girls.girlfriend.Anuncios;
import fake.call.girls.girlfriend.PrincipalCall;
import fake.call.girls.girlfriend.R;
import fake.call.girls.girlfriend.StarsDialogo;

public class Choose extends Anuncios implements View.OnClickListener {

	/**
	 * When true, Mensajes.establece_foto may overwrite Seleccion.CODIGO_PER with the last code in
	 * datos.txt, unless it is 0001 to 0005.
	 */
	public static boolean ES_GUARDADO;
	private SharedPreferences prefe;
	private ImageView creados, mensaje; 
	private Animation pulsar;
	static boolean onresume, modFotGuardada;
	private LinearLayout ban;		

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_choose);
		// Both static flags are cleared on every creation of this screen.
		onresume=false;
		modFotGuardada=false;
		ban = (LinearLayout) findViewById(R.id.hueco_banner);
		llamadaPubliBanner(ban);
				
		creados = (ImageView) findViewById(R.id.saved);
		mensaje = (ImageView) findViewById(R.id.messa);
		creados.setOnClickListener(this);
		mensaje.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// This is the same default preferences file and "primeraV" key that Tipo uses, so a first
		// tap on either screen counts for both.
		prefe = PreferenceManager.getDefaultSharedPreferences(this);
		// Unlike Tipo, the pulse runs on every tap, including the first-run branch that only opens
		// the dialog.
		efecto_pulsacion(v);
		switch (v.getId()) {
		case R.id.saved:
				// A missing key reads as true. commit() stores false before the dialog opens, so
				// any later tap navigates instead.
				if(prefe.getBoolean("primeraV", true)) {
					prefe.edit().putBoolean("primeraV", false).commit();
					lanza_dialogo_per();
				}
				else {
					ES_GUARDADO=true;
					Intent in = new Intent(this,Seleccion.class);
					startActivity(in);
					finish();
				}
				break;
		case R.id.messa:
				if(prefe.getBoolean("primeraV", true)) {
					prefe.edit().putBoolean("primeraV", false).commit();
					lanza_dialogo_per();
				}
				else {
					ES_GUARDADO = false;
					Intent inte = new Intent(this,EdicionSMS.class);
					startActivity(inte);
					finish();
				}
				break;
		default:
				break;
		}	
	}
	
	/**
	 * This activity is not finished here, so closing the dialog returns to this menu.
	 */
	public void lanza_dialogo_per() {
		Intent i = new Intent(this,StarsDialogo.class);
		startActivity(i);
	}
	
	public void efecto_pulsacion(View iv) {
		pulsar = AnimationUtils.loadAnimation(this, R.anim.pulse);
		iv.startAnimation(pulsar);
	}	
	
	/**
	 * Back finishes as usual, then explicitly starts PrincipalCall so the user lands there.
	 */
	public void onBackPressed()
	{
		 super.onBackPressed();
		
		Intent i = new Intent (this, PrincipalCall.class);
		startActivity(i);
		finish();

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
