/*
 * Entry screen for recording a voice: a tap starts RecordingActivity for a result, and a saved
 * recording leads on to Edicion. Going back instead clears Edicion's recording and microphone
 * flags before opening Edicion.
 */
package fake.call.girls.girlfriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

public class StartRecordingActivity extends Anuncios
{

	/**
	 * Request code checked in onActivityResult to recognise the answer from the recording screen.
	 */
	public static int RECORD_AUDIO = 1;
	private Animation pulsar;
	private LinearLayout ban;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fake_start_recording);
		
		ban = (LinearLayout) findViewById(R.id.hueco_banner);
		llamadaPubliBanner(ban);
	}

	public void doRecord(View v)
	{
		efecto_pulsacion(v);
		Intent intent = new Intent(this, RecordingActivity.class);
		startActivityForResult(intent, RECORD_AUDIO);

	}

	public void efecto_pulsacion(View v) {
		pulsar = AnimationUtils.loadAnimation(this, R.anim.pulse);
		v.startAnimation(pulsar);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a save moves on; a cancel from the recorder's back button leaves this screen open
		// for another try.
		if (resultCode == RESULT_OK && requestCode == RECORD_AUDIO)
		{
			Intent intent = new Intent(this, Edicion.class);
			startActivity(intent);
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onBackPressed()
	{
		super.onBackPressed();

		// The flags are cleared before Edicion starts, so it opens with no recording and no
		// microphone.
		Edicion.HA_GRABADO = false;
		Edicion.TIENE_MICRO = false;

		Intent i = new Intent(this, Edicion.class);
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
