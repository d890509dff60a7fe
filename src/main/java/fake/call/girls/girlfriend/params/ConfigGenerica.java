package fake.call.girls.girlfriend.params;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import fake.call.girls.girlfriend.Edicion;
import fake.call.girls.girlfriend.PrincipalCall;
import fake.call.girls.girlfriend.R;
import fake.call.girls.girlfriend.Seleccion;
import fake.call.girls.girlfriend.Tipo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ConfigGenerica extends Activity implements View.OnClickListener{
	
	private Animation pulsar;
	
	private TextView entrante,colgar,coger,nombre,telefono;
	private ImageView next,fotito;
	private Bitmap bmFoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fake_params_generica);
		
		
		entrante = (TextView)findViewById(R.id.tvEntranteGen);
		colgar = (TextView)findViewById(R.id.cuelgaGen);
		coger = (TextView)findViewById(R.id.cogeGen);
		nombre = (TextView)findViewById(R.id.tvNomGen);
		telefono = (TextView)findViewById(R.id.tvNumGen);
		next = (ImageView)findViewById(R.id.config_next_gen);
		fotito = (ImageView)findViewById(R.id.fotoGenerica);
					
		entrante.setOnClickListener(this);
		coger.setOnClickListener(this);
		colgar.setOnClickListener(this);
		next.setOnClickListener(this);
		
		rellena_iniciales();
		
	}//Fin onCreate.
	
public void rellena_iniciales() {
		
		// Codes "0001" to "0005", or Tipo.ES_GUARDADO, use the per-code image under Photo; every
		// other case goes through establece_foto.
		if(Seleccion.CODIGO_PER.equals("0001") || Seleccion.CODIGO_PER.equals("0002")
				|| Seleccion.CODIGO_PER.equals("0003") || Seleccion.CODIGO_PER.equals("0004") 
				|| Seleccion.CODIGO_PER.equals("0005")  || Tipo.ES_GUARDADO ) {
			establece_personaje();
			
		} else {
			
			establece_foto();

		}
		
		// onResume runs right after onCreate, so the three lines are read twice when the screen
		// first opens.
		establece_parametros();
		nombre.setText(Edicion.nom);
		telefono.setText(Edicion.num);
		
	}	//fin rellena.
	
	@Override
	protected void onResume() {
		super.onResume();
		// DialogoValue writes only the file and never these views, so re-reading here is what
		// shows a saved value.
		establece_parametros();
	}
	
	public void establece_parametros() {
		entrante.setText(getLinea(1));
		coger.setText(getLinea(2));
		colgar.setText(getLinea(3));
	}
	
	public void establece_personaje() {
		// Example: code "0003" resolves to Photo/IMG0003.png inside the app folder; if that file
		// is missing the view keeps its layout image.
		String ruta = Environment.getExternalStorageDirectory()+"/"+PrincipalCall.CARPETACALL+"/Photo/IMG"+Seleccion.CODIGO_PER+".png";
		File imgFile = new File(ruta);

		if (imgFile.exists()) {
			bmFoto =  BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			fotito.setImageBitmap(bmFoto);
		}		
		
	}	
	
	public void establece_foto() {
		
		
			// The user photo is used only when Edicion.TIENE_FOTO is set and Edicion.COMIENZA is
			// not; if the file is then absent, nothing is set.
			if(Edicion.TIENE_FOTO && !Edicion.COMIENZA) {
				String ruta = Environment.getExternalStorageDirectory()+"/"+PrincipalCall.CARPETACALL+"/Data/Foto.png";
				File imgFile = new File(ruta);
				
				if (imgFile.exists()) {
					bmFoto =  BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					fotito.setImageBitmap(bmFoto);
				}
			}else{
				fotito.setImageResource(R.drawable.no_photo);
			}
		
		
	}	

	@Override
	public void onClick(View v) {
		// Each field passes the params.txt line it shows, as in establece_parametros:
		// tvEntranteGen 1, cogeGen 2, cuelgaGen 3.
		switch(v.getId()) {
		
		case R.id.tvEntranteGen:
			efecto_pulsacion(v);
			lanza_dialogo_valor(1);
			break;
			
		case R.id.cogeGen:
			efecto_pulsacion(v);
			lanza_dialogo_valor(2);
			break;
			
		case R.id.cuelgaGen:
			efecto_pulsacion(v);
			lanza_dialogo_valor(3);
			break;
			
		case R.id.config_next_gen:
			lanza_siguiente();
			break;
		
		}
		
	}
	
	public void lanza_dialogo_valor(int numb){
		
		// DialogoValue reads both statics in onCreate and on save, so they must be set before it
		// starts; POSI is 1-based.
		Edicion.LINEA_VALOR = getLinea(numb);
		Edicion.POSI = numb;
		
		Intent i=new Intent(this,DialogoValue.class);
        startActivity(i);
		
	}//fin lanza_dialogo_valor.
	
	public void lanza_siguiente() {
		
		efecto_pulsacion(next);
		
        Intent i=new Intent(this,ConfigGenerica2.class);
        startActivity(i);
        finish();
		
	}
	
    public void onBackPressed () {
		// super.onBackPressed already finishes this screen; Edicion is then started with ES_PARAM
		// cleared first.
		super.onBackPressed();
		Edicion.ES_PARAM = false;
    	Intent i =new Intent(ConfigGenerica.this,Edicion.class);
        startActivity(i);
        finish();    	
    }//fin onbackpressed.    
	
	 public void efecto_pulsacion(View v) {
		 
		 pulsar = AnimationUtils.loadAnimation(this, R.anim.pulse);
		 v.startAnimation(pulsar);    
		 
	 }	
	 
			/**
			 * Opens the file anew on each call and returns line num_linea, counting from 1.
			 * Example: for 2, the first line is read with cont 1 and skipped, then the second is
			 * read with cont 2 and returned. If storage is not mounted writable, or reading
			 * throws, the result is "". A number past the last line gives null, because readLine
			 * keeps returning null until cont reaches it.
			 */
			public String getLinea(int num_linea) {
				
				String parametro = "";
				int cont  = 1;
				
				String estado = Environment.getExternalStorageState();

			    if (Environment.MEDIA_MOUNTED.equals(estado) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado) ) {
			    	
			    
			    	try {
			    	
				    	FileInputStream fis=new FileInputStream(Environment.getExternalStorageDirectory()+"/"+PrincipalCall.CARPETACALL+"/Data/params.txt");
				    	
				    	BufferedReader br = new BufferedReader(new InputStreamReader(fis));
				    	
				    	String linea = br.readLine();
				    	
				    	while(true) {
				    		
				    		if(br==null) break;
				    		
				    		if(num_linea == cont) { parametro = linea; break; }
				    		
				    		linea = br.readLine();
				    		
				    		cont++;
				    		
				    	}//fin while.
				    	
				    	fis.close();
				    	
			    	} catch (Exception e) { }
			    	
			    }//FIN IF ESTADO.

				return parametro;
				
			}//fin getLinea.	
	
		@Override
		protected void onStart() {
			super.onStart();
			// The onStart and onStop calls report this screen's visible span to EasyTracker as a
			// pair.
			EasyTracker.getInstance(this).activityStart(this);
		}
		
		@Override
		protected void onStop() {
			super.onStop();
			EasyTracker.getInstance(this).activityStop(this);
		}
	
}//fin class.
