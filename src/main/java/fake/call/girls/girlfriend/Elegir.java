/*
 * Presents the choice between a fake call and a fake message. It shows advertising through the
 * Anuncios base class and reports activity start and stop to EasyTracker. Each button plays a
 * pulse animation and opens its flow. It then closes this screen, so the back key from the next
 * screen does not return here.
 */
package fake.call.girls.girlfriend;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

import fake.call.girls.girlfriend.messages.Choose;

public class Elegir extends Anuncios implements OnClickListener {

	private LinearLayout ban;
	private ImageView fakecall,fakemessage;
	SharedPreferences prefe;

	private Animation pulsar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.comun_elegir);

		prefe = PreferenceManager.getDefaultSharedPreferences(this);
		ban = (LinearLayout) findViewById(R.id.hueco_banner);
		fakecall = (ImageView) findViewById(R.id.fakecall);
		fakemessage = (ImageView) findViewById(R.id.fakemessage);

		// Both ad calls are inherited from Anuncios; the banner is placed inside the hueco_banner
		// layout.
		llamadaPubliIntest();
		llamadaPubliBanner(ban);

		fakecall.setOnClickListener(this);
		fakemessage.setOnClickListener(this);


	}

	@Override
	public void onClick(View v) {

		// Each branch calls finish() right after startActivity, so this chooser leaves the back
		// stack.
		switch (v.getId()) {
		case R.id.fakecall:
			efecto_pulsacion(fakecall);			
			Intent i = new Intent(this, Tipo.class);
			startActivity(i);
			finish();
			break;
		case R.id.fakemessage:
			efecto_pulsacion(fakemessage);	
			Intent in = new Intent(this, Choose.class);
			startActivity(in);
			finish();
			break;
		}
	}

	public void efecto_pulsacion(View iv) {
		pulsar = AnimationUtils.loadAnimation(this, R.anim.pulse);
		iv.startAnimation(pulsar);
	}

	@Override
	public void onBackPressed() {
		// The default handling already finishes this activity; the extra intent then returns to
		// PrincipalCall instead of whatever screen lay below.
		super.onBackPressed();
		Intent i = new Intent(this, PrincipalCall.class);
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
