/*
 * Records a voice clip to Temp.wav in the app folder's Data directory as soon as the screen opens,
 * then lets the user stop, play back, record again or keep it. Two flags drive the screen: grabar
 * is true while recording and reprod while playing. onRecord and onPlay switch the stop/play icon,
 * the save and repeat buttons and the animation to match. Saving returns RESULT_OK and sets
 * Edicion's flags, while back returns RESULT_CANCELED; both release the recorder and player first.
 */
package fake.call.girls.girlfriend;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.IOException;

public class RecordingActivity extends Anuncios
{

	ImageView btnStopPlay, btnSave, btnRepeat, btnAnim;
	private LinearLayout ban;

	private AnimationDrawable animationGrabar;

	/**
	 * When playback reaches its end, the flag is cleared and onPlay(false) releases the player and
	 * shows the play icon again, so the next stop tap starts a fresh playback.
	 */
	private MediaPlayer.OnCompletionListener completeListener = new MediaPlayer.OnCompletionListener()
	{
		@Override
		public void onCompletion(MediaPlayer mp)
		{
			reprod = false;
			onPlay(reprod);
		}
	};

	Vibrator vib;

	boolean grabar = false;
	boolean reprod = false;

	/**
	 * Static, so the path is shared by all instances; onCreate rebuilds it from the storage root
	 * each time.
	 */
	private static String mFileName = null;
	private MediaPlayer mPlayer = null;
	private AudioRecorderWav mRecorder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fake_recording);

		btnAnim = (ImageView) RecordingActivity.this.findViewById(R.id.btnAnim ); 
		
		ban = (LinearLayout) findViewById(R.id.hueco_banner);
		llamadaPubliBanner(ban);
		
		mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
		mFileName += "/" + PrincipalCall.CARPETACALL+ "/Data/";

		File file = new File(mFileName);
		if (!file.exists())
		{
			// The Data folder is made here because the recorder writes into it; mkdirs also
			// creates the app folder above it when needed.
			file.mkdirs();
		}

		mFileName += "Temp.wav";

		btnStopPlay = (ImageView) findViewById(R.id.btnStopPlay);
		btnSave = (ImageView) findViewById(R.id.btnSaveRecording);
		btnRepeat = (ImageView) findViewById(R.id.btnRepeatRecording);
		animationGrabar = (AnimationDrawable) btnAnim.getDrawable();
		// The animation is held still until onRecord(true) starts it a few lines below.
		animationGrabar.stop();
		
		grabar = true;
		onRecord(grabar);
		
	}

	public void doRepeat(View v)
	{
		if (reprod)
		{
			reprod = false;
			onPlay(reprod);
		}
		// Playback is stopped before recording again, since both use the same Temp.wav, which
		// startRecording deletes before the new take.
		if (!grabar)
		{
			grabar = true;
			onRecord(grabar);
		}
		// stopRecording hides the animation, so it is shown again for the new take.
		btnAnim.setVisibility(View.VISIBLE);

	}

	public void doSaveRecording(View v)
	{
		if (mRecorder != null)
		{
			mRecorder.release();
			mRecorder = null;
		}

		if (mPlayer != null)
		{
			mPlayer.release();
			mPlayer = null;
		}

		// The caller's own intent is sent back; StartRecordingActivity only checks the result
		// code.
		setResult(RESULT_OK, getIntent());

		Edicion.HA_GRABADO = true;
		Edicion.VOCES_ESTADO = true;

		finish();
	}

	public void doStop(View v)
	{
		// While recording, a tap ends the take; otherwise each tap flips between playing and
		// stopped. After a recording ends, reprod is false, so the next tap starts playback.
		if (grabar)
		{
			grabar = grabar ? false : true;
			onRecord(grabar);
		} else if (!grabar)
		{
			reprod = reprod ? false : true;
			onPlay(reprod);
		}
	}

	public void onBackPressed()
	{
		if (mRecorder != null)
		{
			mRecorder.release();
			mRecorder = null;
		}

		if (mPlayer != null)
		{
			mPlayer.release();
			mPlayer = null;
		}

		setResult(RESULT_CANCELED, getIntent());
		finish();
		super.onBackPressed();
	}

	private void onPlay(boolean start)
	{
		if (start)
		{
			startPlaying();
			Toast.makeText(this, "Playing...", Toast.LENGTH_SHORT).show();

			btnStopPlay.setImageDrawable(getResources().getDrawable(R.drawable.stop));
		} else
		{
			stopPlaying();
			btnStopPlay.setImageDrawable(getResources().getDrawable(R.drawable.play));

		}
	}

	private void onRecord(boolean start)
	{
		if (start)
		{
			startRecording();
			Toast.makeText(this, "Recording...", Toast.LENGTH_SHORT).show();
			btnStopPlay.setImageDrawable(getResources().getDrawable(R.drawable.stop));
			btnSave.setVisibility(View.GONE);
			btnRepeat.setVisibility(View.GONE);
			animationGrabar.start();

		} else
		{
			stopRecording();
			btnStopPlay.setImageDrawable(getResources().getDrawable(R.drawable.play));
			btnSave.setVisibility(View.VISIBLE);
			btnRepeat.setVisibility(View.VISIBLE);
			animationGrabar.stop();
		}
	}

	private void startPlaying()
	{
		mPlayer = new MediaPlayer();
		try
		{
			mPlayer.setDataSource(mFileName);
			mPlayer.setOnCompletionListener(completeListener);
			// prepare() runs synchronously; an IOException leaves the player created but not
			// started, and no message is shown.
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e)
		{
		}
	}

	private void startRecording()
	{
		File fTemp = new File(mFileName);
		if (fTemp.exists())
		{
			fTemp.delete();
		}

		// The flag passed to getInstance depends only on whether the device name contains this
		// model string.
		if (Build.DEVICE.contains("S5830i"))
		{
			mRecorder = AudioRecorderWav.getInstance(true);
		} else
		{
			mRecorder = AudioRecorderWav.getInstance(false);
		}
		mRecorder.setOutputFile(mFileName);

		mRecorder.prepare();
		mRecorder.start();
	}

	private void stopPlaying()
	{
		mPlayer.release();
		mPlayer = null;
	}

	private void stopRecording()
	{
		mRecorder.stop();
		// reset() keeps the recorder object, which doSaveRecording or onBackPressed releases
		// later.
		mRecorder.reset();
		btnAnim.setVisibility(View.GONE);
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
