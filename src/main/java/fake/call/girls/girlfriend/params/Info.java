/*
 * Info screen shown before the parameter editor. onCreate records the "primeraVez1" preference as
 * false. The go image opens ConfigGenerica and finishes, and back returns to Edicion.
 */
package fake.call.girls.girlfriend.params;

import android.app.Activity;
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

import fake.call.girls.girlfriend.Edicion;
import fake.call.girls.girlfriend.R;

public class Info extends Activity implements View.OnClickListener{
	
	private ImageView go;
	private Animation pulsar;
	private LinearLayout ban;
	
	private SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fake_info);
	
		
		go = (ImageView)findViewById(R.id.bt_go);

		// Shown once: later settings taps in Edicion go straight to ConfigGenerica.
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		// commit writes synchronously, so the flag is stored before the user can leave this
		// screen.
		pref.edit().putBoolean("primeraVez1", false).commit();
		
		go.setOnClickListener(this);

		
	}//fin onCreate.
	
	
	@Override
	public void onClick(View v) {
		
	
		efecto_pulsacion(v);	
		
		
	   lanza_parametros();
					
	}

	
	public void lanza_parametros() {

			// Finishing here means back from ConfigGenerica goes to Edicion through its own
			// handler, not back to this screen.
			Intent i =new Intent(getApplicationContext(),ConfigGenerica.class);
            startActivity(i);

        finish(); 
	}
	
	 public void efecto_pulsacion(View v) {
		 
		 pulsar = AnimationUtils.loadAnimation(this, R.anim.pulse);
		 v.startAnimation(pulsar);    
		 
	 }
	 
	    public void onBackPressed () {
			// super.onBackPressed finishes this screen and Edicion is started explicitly; unlike
			// the config screens, ES_PARAM is left unchanged.
			super.onBackPressed();
	    	Intent i =new Intent(Info.this,Edicion.class);
	        startActivity(i);
	        finish();    	
	    }//fin onbackpressed.    
	    
	    @Override
	            protected void onStart() {
	                    super.onStart();
	                    // The onStart and onStop calls report this screen's visible span to
	                    // EasyTracker as a pair.
	                    EasyTracker.getInstance(this).activityStart(this);
	            }
	     
	    @Override
	            protected void onStop() {
	                    super.onStop();
	                    EasyTracker.getInstance(this).activityStop(this);
	            }

}//fin class.
