/*
 * A menu screen with two image buttons: one opens Edicion with ES_GUARDADO set to false, the other
 * opens Seleccion with ES_GUARDADO set to true. The first tap ever on either button does neither.
 * It stores "primeraV" as false in the default SharedPreferences and opens StarsDialogo, and this
 * screen stays open. Later taps play the pulse animation, set the flag, start the target and
 * finish this activity. Back leads to PrincipalCall, and analytics tracking follows onStart and
 * onStop.
 */
package fake.call.girls.girlfriend;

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

public class Tipo extends Anuncios implements View.OnClickListener {
	/**
	 * Static, so the value outlives this activity after finish(); only the click branches below
	 * set it.
	 */
	public static boolean ES_GUARDADO;
	private ImageView customize, creados;
	static boolean onresume;
	SharedPreferences prefe;
	private Animation pulsar;
	private LinearLayout ban;		

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fake_tipo);
		prefe = PreferenceManager.getDefaultSharedPreferences(this);
		onresume=false;
		ban = (LinearLayout) findViewById(R.id.hueco_banner);
		// The static flags of Edicion are reset each time this menu is created, before either
		// button can be tapped.
		Edicion.TIENE_FOTO=false;
		Edicion.COMIENZA = true;
		customize = (ImageView) findViewById(R.id.cust);
		creados = (ImageView) findViewById(R.id.calls);
		llamadaPubliBanner(ban);
		customize.setOnClickListener(this);
		creados.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cust:
				// "primeraV" defaults to true when absent, so only the first tap lands here.
				// commit() writes false synchronously, so the next tap takes the else branch.
				// Choose reads the same key, so a first tap in either screen uses it up.
				if(prefe.getBoolean("primeraV", true)) {
					prefe.edit().putBoolean("primeraV", false).commit();
						Intent i = new Intent(this,StarsDialogo.class);
						startActivity(i);
				}
				else {
					efecto_pulsacion(customize);
					ES_GUARDADO = false;
					Intent i = new Intent(this,Edicion.class);
					startActivity(i);
					finish();
				}
				break;
		case R.id.calls:
				if(prefe.getBoolean("primeraV", true)) {
					prefe.edit().putBoolean("primeraV", false).commit();
					Intent i = new Intent(this,StarsDialogo.class);
					startActivity(i);
				}
				else {
					efecto_pulsacion(creados);
					ES_GUARDADO=true;
					Intent in = new Intent(this,Seleccion.class);
					startActivity(in);
					finish();
				}
				break;
		default:
				break;
		}	
	}
	
	public void efecto_pulsacion(View iv) {
		pulsar = AnimationUtils.loadAnimation(this, R.anim.pulse);
		iv.startAnimation(pulsar);
	}	
	
	/**
	 * super finishes this activity as usual; PrincipalCall is then started explicitly, so Back
	 * leads there instead of to whatever screen lies beneath.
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
		// Paired with activityStop in onStop, so analytics sees only the span while this screen is
		// visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
}
