/*
 * Shows a dialog-style screen asking the user to rate the app, taking its texts from string
 * resources and its question font from assets. The rate button tries to open the app's store page
 * and then closes the screen; the no button only closes it.
 */
package fake.call.girls.girlfriend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class StarsDialogo extends Activity implements View.OnClickListener{
	
	private TextView contenidoView;
	private Button rate;
	private Button no;
	
	private String contenido = "";
	private String botonRate = "", botonNo="";
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// From Honeycomb on, a touch outside the window does not close it, so only the two
			// buttons do.
			setFinishOnTouchOutside(false);
		}
		
		setContentView(R.layout.starsdialogo);

		//cogemos los textos de los recursos de strings
		this.contenido = getResources().getString(R.string.pregunta);
		this.botonRate = getResources().getString(R.string.rate);
		this.botonNo = getResources().getString(R.string.no);

		this.contenidoView = (TextView) this.findViewById(R.id.contenido);

		this.rate = (Button) this.findViewById(R.id.btn_rate);
		this.no = (Button) this.findViewById(R.id.btn_no);
		
		// roboto.ttf has to be in the assets folder; it is applied to the question text alone, not
		// the buttons.
		this.contenidoView.setTypeface(Typeface.createFromAsset(getAssets(), "roboto.ttf"));

		//establecemos los textos a los elementos
		
		this.contenidoView.setText(contenido);
		this.rate.setText(botonRate);
		this.no.setText(botonNo);

		//Listeners
		this.rate.setOnClickListener(this);
		this.no.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_rate:
			lanza_rate();
			break;
		case R.id.btn_no:
			finish();
			break;
		default:
			break;
		}		
	}
	

	//ir al market
	public void lanza_rate(){
		// This opens the app's store page through the market scheme. Without a store app to handle
		// it, the dialog just closes.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=fake.call.girls.girlfriend"));
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		finish();
	}

	/**
	 * Every key is reported as unhandled without calling super, so the back key does not close
	 * this screen and the buttons are the way out.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	

}
