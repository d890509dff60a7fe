/*
 * Edits one line of params.txt. onCreate shows Edicion.LINEA_VALOR in a read-only field; the ok
 * tap saves the new text, if any, and closes the dialog. guarda_cambios first copies the file to
 * partemp.txt, then almacena_info loads every line into the static INFO array and puts the new
 * text at index POSI-1. The file is then rewritten from INFO and the temporary copy deleted.
 * ConfigGenerica and ConfigGenerica2 pick up the change in onResume.
 */
package fake.call.girls.girlfriend.params;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;

import fake.call.girls.girlfriend.Edicion;
import fake.call.girls.girlfriend.PrincipalCall;
import fake.call.girls.girlfriend.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;

public class DialogoValue extends Activity implements View.OnClickListener{
	
	private Animation pulsar;
	
	/**
	 * Shared across instances and never cleared, so slots filled by an earlier, longer file stay
	 * in place for the next save.
	 */
	public static String[] INFO=new String[10];
	
	private EditText viejo,nuevo;
	private ImageView ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fake_dialogovalue);
		

		
		viejo = (EditText)findViewById(R.id.et_ov);
		nuevo = (EditText)findViewById(R.id.et_nv);
		ok = (ImageView)findViewById(R.id.ok_verde);
		
		ok.setOnClickListener(this);
		
		viejo.setText(Edicion.LINEA_VALOR);
		// Removing the key listener stops typing in the old-value field while it still shows the
		// text.
		viejo.setKeyListener(null);
	
	}//fin onCreate.

	@Override
	public void onClick(View v) {
		
		efecto_pulsacion(v);
		
		// An empty new value skips saving entirely, so the dialog just closes and the file is left
		// as it was.
		if(!String.valueOf(nuevo.getText()).equals(""))	 {		
		
			guarda_cambios(Edicion.POSI);	
		
		}
		
		finish();
		
	}
	
	public void guarda_cambios(int n) {
		
  
        // The copy is made before the file is read and overwritten; guarda_cambios deletes it once
        // the rewrite is done.
        copia_fichero();
        almacena_info();
        
		 String ruta = Environment.getExternalStorageDirectory()+"/"+PrincipalCall.CARPETACALL+"/Data/params.txt";		

		    String estado = Environment.getExternalStorageState();

		    if (Environment.MEDIA_MOUNTED.equals(estado) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado) ) {                   
		        	try {
						FileOutputStream fos = new FileOutputStream(ruta,false);

						   // Writing stops at the first null slot, so a line is written only if
						   // every slot before it holds text. Each line ends with CRLF.
						   for(int i=0;i<INFO.length&&INFO[i]!=null;i++) {
						   fos.write(INFO[i].getBytes());
						   fos.write("\r\n".getBytes());
						   }	
							
						   fos.close();  
						   
					
						
		        	} catch (Exception e) { }
		    
		        
		    }//fin if estado.
		    
		 //Borra fichero temporal.
		    
			File param = new File(Environment.getExternalStorageDirectory()+"/"+PrincipalCall.CARPETACALL+"/Data/partemp.txt");
			if(param.exists()) param.delete();		    
		                       
	}//fin guarda_cambios.

	
	public void copia_fichero(){
		
			
		try {
			    FileInputStream inStream = new FileInputStream(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+PrincipalCall.CARPETACALL+"/Data/params.txt");
		         
		        
		        FileOutputStream outStream = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+PrincipalCall.CARPETACALL+"/Data/partemp.txt");
		        

		        FileChannel inChannel = inStream.getChannel();
		        FileChannel outChannel = outStream.getChannel();
		        // Copies the whole file in one transferTo call; any failure, such as a missing
		        // params.txt, is swallowed and no copy is made.
		        inChannel.transferTo(0, inChannel.size(), outChannel);
		        inStream.close();
		        outStream.close();
		      } catch (Exception e) { }
			
	}//Fin copia_fichero temporal.


	
	public void almacena_info() { 
		
		int cont = 0; 

		String estado = Environment.getExternalStorageState();

	    if (Environment.MEDIA_MOUNTED.equals(estado) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado) ) {
	    
	    	try {
	    	
		    	FileInputStream fis=new FileInputStream(Environment.getExternalStorageDirectory()+"/"+PrincipalCall.CARPETACALL+"/Data/params.txt");
		    	
		    	BufferedReader br = new BufferedReader(new InputStreamReader(fis));
		    	
		    	
		    	String linea = br.readLine();
		    	
		    	while(true) {
		    		
		    		// The loop ends at the end of the file, or with an exception at the end of the
		    		// array or from a read error.
		    		if(linea==null) break;
		    		
		    		// More than ten lines would overrun INFO; the exception is caught and the
		    		// lines already stored are kept.
		    		INFO[cont] = linea;
		    		
		    		cont++;
		    		
		    		linea = br.readLine();
		    		
		    	}//fin while.
		    	
		    	fis.close();
		    	
	    	} catch (Exception e) { }
	    	
	    }//FIN IF ESTADO.		   

		// The replacement happens even when the file read failed. For example, with POSI 2 it
		// lands in INFO[1], and the rewrite then writes only up to the first null slot.
		INFO[Edicion.POSI-1] = String.valueOf(nuevo.getText());
		
	}//Fin almacena_info.
	

	public void efecto_pulsacion(View v) {
		 
		 pulsar = AnimationUtils.loadAnimation(this, R.anim.pulse);
		 v.startAnimation(pulsar);    
		 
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
	
	
}//FIN CLASS.
