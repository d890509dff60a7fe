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

public class ConfigGenerica2 extends Activity implements View.OnClickListener {

	private Animation pulsar;
	
	private TextView fin,add,teclado,nombre,telefono;
	private ImageView finish,fotito;
	private Bitmap bmFoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fake_params_generica2);		
		
		fin = (TextView)findViewById(R.id.fin_llamada_txtGen);
		add = (TextView)findViewById(R.id.tvAddGen);
		teclado = (TextView)findViewById(R.id.tvTecladoGen);
		nombre = (TextView)findViewById(R.id.tvNomGen2);
		telefono = (TextView)findViewById(R.id.tvNumGen2);
		finish = (ImageView)findViewById(R.id.config_fin_gen);
		fotito = (ImageView)findViewById(R.id.fotoGen2);
					
		fin.setOnClickListener(this);
		add.setOnClickListener(this);
		teclado.setOnClickListener(this);
		finish.setOnClickListener(this);
		
		rellena_iniciales();
		
	}
	
	public void rellena_iniciales() {
		
		// Same choice as in ConfigGenerica: the five fixed codes or a saved entry use
		// Photo/IMG<code>.png, and anything else uses establece_foto.
		if(Seleccion.CODIGO_PER.equals("0001") || Seleccion.CODIGO_PER.equals("0002")
				|| Seleccion.CODIGO_PER.equals("0003") || Seleccion.CODIGO_PER.equals("0004") 
				|| Seleccion.CODIGO_PER.equals("0005") || Tipo.ES_GUARDADO) {
			establece_personaje();
			
		} else {
			
			establece_foto();

		}

		establece_parametros();
		nombre.setText(Edicion.nom);
		telefono.setText(Edicion.num);

		 
		
	}	//fin rellena.
	
	@Override
	protected void onResume() {
		super.onResume();
		// Picks up a value that DialogoValue has just written; without this, the fields would keep
		// the text read in onCreate.
		establece_parametros();
	}	
	
	public void establece_parametros() {
		fin.setText(getLinea(4));
		add.setText(getLinea(5));
		teclado.setText(getLinea(6));		
		
	}	
	
	public void establece_personaje() {
		String ruta = Environment.getExternalStorageDirectory()+"/"+PrincipalCall.CARPETACALL+"/Photo/IMG"+Seleccion.CODIGO_PER+".png";
		File imgFile = new File(ruta);

	if (imgFile.exists()) {
		bmFoto =  BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		fotito.setImageBitmap(bmFoto);
	}		
	
}
	
	public void establece_foto() {
		
				// Without TIENE_FOTO, or while COMIENZA is set, the no_photo drawable is shown; a
				// missing Foto.png leaves the view untouched.
				if(Edicion.TIENE_FOTO  && !Edicion.COMIENZA) {
					String ruta = Environment.getExternalStorageDirectory()+"/"+PrincipalCall.CARPETACALL+"/Data/Foto.png";
					File imgFile = new File(ruta);
		       
					if (imgFile.exists()) {
						bmFoto =  BitmapFactory.decodeFile(imgFile.getAbsolutePath());
						fotito.setImageBitmap(bmFoto);
					}
				}else{
					fotito.setImageResource(R.drawable.no_photo);
				}
			
			
		} // fin establece_foto.

	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {

		case R.id.fin_llamada_txtGen:
			efecto_pulsacion(v);
			lanza_dialogo_valor(4);
			break;
		case R.id.tvAddGen:
			efecto_pulsacion(v);
			lanza_dialogo_valor(5);
			break;
		case R.id.tvTecladoGen:
			efecto_pulsacion(v);
			lanza_dialogo_valor(6);
			break;

		case R.id.config_fin_gen:
			lanza_siguiente();
			break;
			
		}
		
	}
	

	public void lanza_dialogo_valor(int numb){
		
		Edicion.LINEA_VALOR = getLinea(numb);
		Edicion.POSI = numb;
		
		Intent i=new Intent(this,DialogoValue.class);
        startActivity(i);
		
	}//fin lanza_dialogo_valor.	
	
	public void lanza_siguiente() {
		// The flag is cleared before Edicion starts, so that screen sees it already false.
		Edicion.ES_PARAM = false;
		
		efecto_pulsacion(finish);
		
        Intent i=new Intent(this,Edicion.class);
        startActivity(i);   
        
        finish();
	}	

    public void onBackPressed () {
		// super.onBackPressed finishes this screen; ConfigGenerica is restarted because it
		// finished itself when moving here.
		super.onBackPressed();
		Edicion.ES_PARAM = false;
    	Intent i =new Intent(ConfigGenerica2.this,ConfigGenerica.class);
        startActivity(i);
        finish();    	
    }//fin onbackpressed.      
	
	 public void efecto_pulsacion(View v) {
		 
		 pulsar = AnimationUtils.loadAnimation(this, R.anim.pulse);
		 v.startAnimation(pulsar);    
		 
	 }	
	 
		/**
		 * Reads params.txt line by line with cont starting at 1 and returns the line where cont
		 * equals num_linea. For 6 it reads six lines and returns the last one read. An unmounted
		 * or read-only state, or any exception, leaves "". A request past the end of the file
		 * yields null from readLine.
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
			// Analytics start for this screen; onStop sends the matching stop.
			EasyTracker.getInstance(this).activityStart(this);
		}
		
		@Override
		protected void onStop() {
			super.onStop();
			EasyTracker.getInstance(this).activityStop(this);
		}		
	
}//fin class.
