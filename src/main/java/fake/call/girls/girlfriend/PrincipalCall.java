/*
 * Builds the start screen and, on each creation, prepares two folder trees on external storage
 * that the call and message screens share: one under CARPETACALL and one under CARPETA. Each tree
 * has Data and Photo folders (the call tree also has Audio), .nomedia markers, five sample PNGs
 * and a star-separated datos.txt. Sample files are written only when datos.txt or params.txt does
 * not yet exist, so later launches keep whatever those files hold. Tapping the start image clears
 * the selection state and opens Elegir, and the back key asks before closing. When
 * Aviso.TIPOANUNCIO is "a", LoadInterstitial blocks the screen with a dialog while ads load.
 */
package fake.call.girls.girlfriend;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

import fake.call.girls.girlfriend.messages.EdicionSMS;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Acts as its own click listener; only the start image is registered, so onClick does not check
 * which view was tapped.
 */
public class PrincipalCall extends Anuncios implements View.OnClickListener {
	
	private ImageView start;
	private SharedPreferences preferencias2;

	private String marca = "";
	private String modelo = "";
	
	private int contadorsalida = 0;
	
	/**
	 * Shared through the class rather than an instance; onClick sets it back to false before
	 * opening Elegir.
	 */
	public static boolean COMPLETADO = false;

	private Animation pulsar;

	ProgressDialog pDialog;
	
	/**
	 * Folder names under the external storage root: CARPETACALL holds the call tree and CARPETA
	 * the message tree; being public static, other classes can build the same paths.
	 */
	public static String CARPETACALL = "FakeGirlFriendCallSMS";
	public static String CARPETA = "FakeGirlFriendCallSMSText";
	
	private LinearLayout ban;
	
	 int contador = 0;
	
@Override
protected void onCreate(Bundle savedInstanceState) {
	
	super.onCreate(savedInstanceState);
	setContentView(R.layout.comun_principal);
	
	
	
	ban = (LinearLayout) findViewById(R.id.hueco_banner);
    llamadaPubliBanner(ban);   
	
	start = (ImageView)findViewById(R.id.repro);
	start.setOnClickListener(this);
	
	// The loading dialog and the ad wait run only for this ad type; with any other value the
	// screen is usable at once.
	if (Aviso.TIPOANUNCIO.equals("a") ){
		 new LoadInterstitial().execute();
	}
	
		// Order matters: call folders first, then the shared EdicionSMS state is reset (no photo,
		// fields emptied), then message folders; both folder steps do nothing unless storage is
		// mounted.
		inicia_carpetas();
		EdicionSMS.TIENE_FOTO = false;
		EdicionSMS.limpia_campos_completo();
		inicia_carpetasSMS();
	 
	}
	


/**
 * Crea las carpetas de llamadas
 */
public void inicia_carpetas() 
{
	marca = Build.MANUFACTURER;
	modelo = Build.MODEL;
	// Every step below needs MEDIA_MOUNTED; in any other state nothing is created, and the whole
	// setup is tried again on the next onCreate.
	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
	{
		File dir = new File(Environment.getExternalStorageDirectory()+"/"+CARPETACALL+"/Data/");
		// mkdirs also creates the missing CARPETACALL root and returns false without error when
		// the folder already exists, so repeated launches are harmless.
		dir.mkdirs();
		
		File dir2 = new File(Environment.getExternalStorageDirectory()+"/"+CARPETACALL+"/Photo/");
		dir2.mkdirs();
		
		File dir3 = new File(Environment.getExternalStorageDirectory()+"/"+CARPETACALL+"/Audio/");
		dir3.mkdirs();

		// A .nomedia file keeps the media scanner from listing these files in galleries; Data and
		// Photo get one here, Audio does not.
		File archivo = new File(Environment.getExternalStorageDirectory()+"/"+CARPETACALL+"/Data/.nomedia");

		if(!archivo.exists())
		{
			try {
				archivo.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		File archivo2 = new File(Environment.getExternalStorageDirectory()+"/"+CARPETACALL+"/Photo/.nomedia");

		if(!archivo2.exists())
		{
			try {
				archivo2.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
			
		}
		
		File f = new File(Environment.getExternalStorageDirectory()+"/"+CARPETACALL+"/Data/datos.txt");
		
		// Seeding depends only on datos.txt being absent: the empty file is created first, then
		// the PNGs and default records are written. Once it exists, later launches skip this
		// block, even if an image or record write failed, so user edits survive restarts.
		if (!f.exists()) 
		{
			try {
				f.createNewFile();
				copia_imagenes();
				inicia_fichero();
				} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Checked on its own, so if only params.txt is deleted the labels are regenerated and
		// contacts and photos are left untouched.
		File f2 = new File(Environment.getExternalStorageDirectory()+"/"+CARPETACALL+"/Data/params.txt");
		
		if (!f2.exists()) 
		{
			try {
				f2.createNewFile();
				inicia_fichero_gen();
				} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

/**
 * Writes six localized labels to params.txt, one per CRLF-terminated line, in the fixed order
 * entrante, responde, rechaza, fin, addcall, teclado. Readers of the file depend on that order.
 */
public void inicia_fichero_gen() 
{
	String filePath = Environment.getExternalStorageDirectory()+"/"+CARPETACALL+"/Data/params.txt";
    
    String estado = Environment.getExternalStorageState();

    // Only the MEDIA_MOUNTED state reaches the write branch; any other state writes nothing and
    // reports nothing.
    if (!Environment.MEDIA_MOUNTED.equals(estado) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)) 
    
    {
    }else
    
    {
		try {
			FileOutputStream f1 = new FileOutputStream(filePath, true);
			
			// getBytes() uses the platform default charset, so labels with non-ASCII characters
			// are stored in that encoding.
			f1.write(this.getResources().getString(R.string.entrante).getBytes());
			f1.write("\r\n".getBytes());
			f1.write(this.getResources().getString(R.string.responde).getBytes());
			f1.write("\r\n".getBytes());
			f1.write(this.getResources().getString(R.string.rechaza).getBytes());
			f1.write("\r\n".getBytes());
			f1.write(this.getResources().getString(R.string.fin).getBytes());
			f1.write("\r\n".getBytes());
			f1.write(this.getResources().getString(R.string.addcall).getBytes());
			f1.write("\r\n".getBytes());
			f1.write(this.getResources().getString(R.string.teclado).getBytes());
			f1.write("\r\n".getBytes());
			f1.close();
				
			}
		catch (Exception ex) 
		{
			
		}
    }
	
}

/**
 * Decodes the five bundled photo drawables and saves each one as IMG0001.png to IMG0005.png in the
 * call Photo folder. These names, without the extension, match the image field of the records
 * inicia_fichero writes. A single try covers all five, so an exception on one file leaves the
 * later files unwritten.
 */
public void copia_imagenes() 
{
	Bitmap bm1 = BitmapFactory.decodeResource(getResources(), R.drawable.photo1);
	Bitmap bm2 = BitmapFactory.decodeResource(getResources(), R.drawable.photo2);
	Bitmap bm3 = BitmapFactory.decodeResource(getResources(), R.drawable.photo3);
	Bitmap bm4 = BitmapFactory.decodeResource(getResources(), R.drawable.photo4);
	Bitmap bm5 = BitmapFactory.decodeResource(getResources(), R.drawable.photo5);
	

    try {
    			File file = new File(Environment.getExternalStorageDirectory()+"/"+CARPETACALL+"/Photo/", "IMG0001.png");
    	        FileOutputStream outStream = new FileOutputStream(file);
    	        // PNG is lossless, so the quality value 100 has no effect on the output.
    	        bm1.compress(Bitmap.CompressFormat.PNG, 100, outStream);
    	        Bitmap.createScaledBitmap(bm1,  bm1.getWidth()/2,  bm1.getHeight()/2, true);
    	        outStream.flush();
    	        outStream.close();
    	        
    	        File file2 = new File(Environment.getExternalStorageDirectory()+"/"+CARPETACALL+"/Photo/", "IMG0002.png");
	    	    FileOutputStream outStream2 = new FileOutputStream(file2);
	    	    bm2.compress(Bitmap.CompressFormat.PNG, 100, outStream2);
	    	    Bitmap.createScaledBitmap(bm2,  bm2.getWidth()/2, bm2.getHeight()/2, true);
	    	    outStream2.flush();
	    	    outStream2.close();
	    	    
	    	    File file3 = new File(Environment.getExternalStorageDirectory()+"/"+CARPETACALL+"/Photo/", "IMG0003.png");
    	        FileOutputStream outStream3 = new FileOutputStream(file3);
    	        bm3.compress(Bitmap.CompressFormat.PNG, 100, outStream3);
    	        Bitmap.createScaledBitmap(bm3,  bm3.getWidth()/2,  bm3.getHeight()/2, true);
    	        outStream3.flush();
    	        outStream3.close();
    	        
    	        
    	        File file4 = new File(Environment.getExternalStorageDirectory()+"/"+CARPETACALL+"/Photo/", "IMG0004.png");
    	        FileOutputStream outStre4 = new FileOutputStream(file4);
    	        bm4.compress(Bitmap.CompressFormat.PNG, 100, outStre4);
    	        Bitmap.createScaledBitmap(bm4,  bm4.getWidth()/2,  bm4.getHeight()/2, true);
    	        outStre4.flush();
    	        outStre4.close();
    	        
    	        File file5= new File(Environment.getExternalStorageDirectory()+"/"+CARPETACALL+"/Photo/", "IMG0005.png");
    	        FileOutputStream outStre5 = new FileOutputStream(file5);
    	        bm5.compress(Bitmap.CompressFormat.PNG, 100, outStre5);
    	        Bitmap.createScaledBitmap(bm5,  bm5.getWidth()/2,  bm5.getHeight()/2, true);
    	        outStre5.flush();
    	        outStre5.close();
    	        
    	        
	} catch (Exception e) {
	    
	} 

}



/**
 * Appends five default contacts to the call datos.txt, one per CRLF line, with fields split by '*'
 * in the order listed below. Example: the first line has code 0001, image IMG0001 (the PNG from
 * copia_imagenes), a name, a number, n, n, audio AUD0001 and duration 15.
 */
public void inicia_fichero() 
{

	String filePath = Environment.getExternalStorageDirectory()+"/"+CARPETACALL+"/Data/datos.txt";
	
	/**
	 * codigo
	 * imagen
	 * nombre
	 * numero
	 * aleatorio
 	 * predet
 	 * audio_entrante
	 * duracion
	 */
	
	String cadena1 = "0001"+"*"+"IMG0001"+"*"+"Sara"+"*"+"532659874"+"*"+"n"+"*"+"n"+"*"+"AUD0001"+"*"+"15"+"\r\n";
	String cadena2 = "0002"+"*"+"IMG0002"+"*"+"Jessica"+"*"+"659874523"+"*"+"n"+"*"+"n"+"*"+"AUD0002"+"*"+"15"+"\r\n";
	String cadena3 = "0003"+"*"+"IMG0003"+"*"+"Anna"+"*"+"523154689"+"*"+"n"+"*"+"n"+"*"+"AUD0003"+"*"+"15"+"\r\n";
	String cadena4 = "0004"+"*"+"IMG0004"+"*"+"Julia"+"*"+"898785421"+"*"+"n"+"*"+"n"+"*"+"AUD0004"+"*"+"15"+"\r\n";
	String cadena5 = "0005"+"*"+"IMG0005"+"*"+"Carmen"+"*"+"653215654"+"*"+"n"+"*"+"n"+"*"+"AUD0005"+"*"+"15"+"\r\n";
		
	 String estado = Environment.getExternalStorageState();
	    

	        
	    if (!Environment.MEDIA_MOUNTED.equals(estado) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)) 
	    
	    {
	        
	    }else
	    
	    {
			try {
				// Append mode keeps any existing content; here it runs right after datos.txt was
				// created empty, so the file ends up with just these five lines.
				FileOutputStream f1 = new FileOutputStream(filePath, true);
				f1.write(cadena1.getBytes());
				f1.write(cadena2.getBytes());	
				f1.write(cadena3.getBytes());
				f1.write(cadena4.getBytes());
				f1.write(cadena5.getBytes());
				f1.close();
				
				
				}
			
			catch (Exception ex) 
			{
				
			}
	    }
	

}
@Override
protected void onStart() {
    super.onStart();
    // Analytics tracking follows the visible lifetime: activityStart here pairs with activityStop
    // in onStop.
    EasyTracker.getInstance(this).activityStart(this);
}

@Override
protected void onStop() {
    super.onStop();
    EasyTracker.getInstance(this).activityStop(this);
}





	@Override
	public void onClick(View v) 
	{
		
		// Sets Seleccion.CODIGO_PER to an empty string before Elegir starts; finish then removes
		// this screen, so the back key in Elegir does not return here.
		efecto_pulsacion(v);
		COMPLETADO = false;
		Seleccion.CODIGO_PER="";
		
		Intent i = new Intent(this, Elegir.class);
		startActivity(i);
		finish();
		
		
	}
	
	/**
	 * Loads the pulse animation again on every tap and plays it on the given view; the pulsar
	 * field only keeps the latest one.
	 */
	public void efecto_pulsacion(View caja ) {
		
		pulsar=AnimationUtils.loadAnimation(this, R.anim.pulse);
		caja.startAnimation(pulsar);
	
	}
	
	
	/**
	 * Inicia un dialogo cuando pulsas salir
	 * 
	 * Si pulsa en Si, se sale de la aplicacion
	 * Si pulsa en No, se cierra el dialogo y continua
	 */
	@Override
	public void onBackPressed() 
	{
		// super.onBackPressed is never called, so the activity stays open until Yes is chosen in
		// the dialog.
		llamadaPubliIntest();
		DialogoSalida();
		
	}
	
	public void DialogoSalida()
	{
		String descripcion = "Do you want to Exit?";
		
		String botonSi = "Yes";
		String bontonNo = "No";


		{
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this);
			// Because the dialog cannot be cancelled, the back key and taps outside it do nothing;
			// only Yes or No closes it.
			builder.setCancelable(false);
			builder.setMessage(descripcion);

			builder.setPositiveButton(botonSi,
					new DialogInterface.OnClickListener() {
				
						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							// Only this activity finishes; nothing else in the task is closed
							// here.
							PrincipalCall.this.finish();
						
						}
					});

			builder.setNegativeButton(bontonNo,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
						}
					});

			
			builder.show();
		}
	
	}
	
	
	/**
	 * Metodo que crea la carpeta para guardar los mensajes
	 */
	public void inicia_carpetasSMS() 
	{
		
		// Same scheme as inicia_carpetas but under CARPETA, without an Audio folder or params.txt;
		// seeding again depends only on datos.txt being absent.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File dir = new File(Environment.getExternalStorageDirectory()+"/"+CARPETA+"/Data/");
			dir.mkdirs();
			
			File dir2 = new File(Environment.getExternalStorageDirectory()+"/"+CARPETA+"/Photo/");
			dir2.mkdirs();
			
			File archivo = new File(Environment.getExternalStorageDirectory()+"/"+CARPETA+"/Data/.nomedia");

			if(!archivo.exists())
			{
				try {
					archivo.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			File archivo2 = new File(Environment.getExternalStorageDirectory()+"/"+CARPETA+"/Photo/.nomedia");

			if(!archivo2.exists())
			{
				try {
					archivo2.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			

			
			File f = new File(Environment.getExternalStorageDirectory()+"/"+CARPETA+"/Data/datos.txt");
			
			if (!f.exists()) 
			{
				try {
					f.createNewFile();
					
					copia_imagenesSMS();
					inicia_ficheroSMS();
					} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Metodo que copia las imagenes al directorio de los mensajes
	 */
	public void copia_imagenesSMS() 
	{
		// The same five drawables are written a second time into the message Photo folder, so each
		// tree holds its own copies, and changing one does not affect the other.
		Bitmap bm1 = BitmapFactory.decodeResource(getResources(), R.drawable.photo1);
		Bitmap bm2 = BitmapFactory.decodeResource(getResources(), R.drawable.photo2);
		Bitmap bm3 = BitmapFactory.decodeResource(getResources(), R.drawable.photo3);
		Bitmap bm4 = BitmapFactory.decodeResource(getResources(), R.drawable.photo4);
		Bitmap bm5 = BitmapFactory.decodeResource(getResources(), R.drawable.photo5);
		
	    try {
	    			File file = new File(Environment.getExternalStorageDirectory()+"/"+CARPETA+"/Photo/", "IMG0001.png");
	    	        FileOutputStream outStream = new FileOutputStream(file);
	    	        bm1.compress(Bitmap.CompressFormat.PNG, 100, outStream);
	    	        Bitmap.createScaledBitmap(bm1,  bm1.getWidth()/2,  bm1.getHeight()/2, true);
	    	        outStream.flush();
	    	        outStream.close();
	    	        
	    	        File file2 = new File(Environment.getExternalStorageDirectory()+"/"+CARPETA+"/Photo/", "IMG0002.png");
		    	    FileOutputStream outStream2 = new FileOutputStream(file2);
		    	    bm2.compress(Bitmap.CompressFormat.PNG, 100, outStream2);
		    	    Bitmap.createScaledBitmap(bm2,  bm2.getWidth()/2, bm2.getHeight()/2, true);
		    	    outStream2.flush();
		    	    outStream2.close();
		    	    
		    	    File file3 = new File(Environment.getExternalStorageDirectory()+"/"+CARPETA+"/Photo/", "IMG0003.png");
	    	        FileOutputStream outStream3 = new FileOutputStream(file3);
	    	        bm3.compress(Bitmap.CompressFormat.PNG, 100, outStream3);
	    	        Bitmap.createScaledBitmap(bm3,  bm3.getWidth()/2,  bm3.getHeight()/2, true);
	    	        outStream3.flush();
	    	        outStream3.close();
	    	        
	    	        
	    	        File file4 = new File(Environment.getExternalStorageDirectory()+"/"+CARPETA+"/Photo/", "IMG0004.png");
	    	        FileOutputStream outStre4 = new FileOutputStream(file4);
	    	        bm4.compress(Bitmap.CompressFormat.PNG, 100, outStre4);
	    	        Bitmap.createScaledBitmap(bm4,  bm4.getWidth()/2,  bm4.getHeight()/2, true);
	    	        outStre4.flush();
	    	        outStre4.close();
	    	        
	    	        File file5= new File(Environment.getExternalStorageDirectory()+"/"+CARPETA+"/Photo/", "IMG0005.png");
	    	        FileOutputStream outStre5 = new FileOutputStream(file5);
	    	        bm5.compress(Bitmap.CompressFormat.PNG, 100, outStre5);
	    	        Bitmap.createScaledBitmap(bm5,  bm5.getWidth()/2,  bm5.getHeight()/2, true);
	    	        outStre5.flush();
	    	        outStre5.close();
	    	        
	    	        
		} catch (Exception e) {
		    
		} 

	}
	
	/**
	 * Metodo escribe en el archivo las 5 personas por defecto
	 */
	public void inicia_ficheroSMS() 
	{

		String filePath = Environment.getExternalStorageDirectory()+"/"+CARPETA+"/Data/datos.txt";
		
		// Message records use a different layout from the call file: code, image, name, n, 15, 3,
		// then four '*' separators that leave the remaining fields empty. The first line begins
		// 0001*IMG0001*.
		String cadena1 = "0001"+"*"+"IMG0001"+"*"+"Sara"+"*"+"n"+"*"+"15"+"*"+"3"+"*"+"*"+"*"+"*"+"\r\n";
		String cadena2 = "0002"+"*"+"IMG0002"+"*"+"Jessica"+"*"+"n"+"*"+"15"+"*"+"3"+"*"+"*"+"*"+"*"+"\r\n";
		String cadena3 = "0003"+"*"+"IMG0003"+"*"+"Anna"+"*"+"n"+"*"+"15"+"*"+"3"+"*"+"*"+"*"+"*"+"\r\n";
		String cadena4 = "0004"+"*"+"IMG0004"+"*"+"Julia"+"*"+"n"+"*"+"15"+"*"+"3"+"*"+"*"+"*"+"*"+"\r\n";
		String cadena5 = "0005"+"*"+"IMG0005"+"*"+"Carmen"+"*"+"n"+"*"+"15"+"*"+"3"+"*"+"*"+"*"+"*"+"\r\n";
			
		 String estado = Environment.getExternalStorageState();
		    
	        
	    if (!Environment.MEDIA_MOUNTED.equals(estado) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)) 
	    
	    {
	        
	    }else
	    
	    {
			try {
				// Appends to the datos.txt that inicia_carpetasSMS has just created empty, so the
				// file holds exactly these five records.
				FileOutputStream f1 = new FileOutputStream(filePath, true);
				f1.write(cadena1.getBytes());
				f1.write(cadena2.getBytes());	
				f1.write(cadena3.getBytes());
				f1.write(cadena4.getBytes());
				f1.write(cadena5.getBytes());
				f1.close();
				
				
				}
			
			catch (Exception ex) 
			{
				
			}
	    }
		

	}
	
	/**
	 * Shows a non-cancelable "Loading..." dialog until the ads report ready: either one loaded
	 * when online, for at most 5 seconds, or after a fixed 5-second wait when offline.
	 */
	public class LoadInterstitial extends AsyncTask<Void, Void, Void>
	{
		

		@Override
		protected Void doInBackground(Void... params) {
			// The 5000 ms deadline is fixed before the loop and each pass sleeps 50 ms, so the
			// dialog can stay up to about 50 ms after the first ad reports it is loaded.
			if(isInternetAllowed(PrincipalCall.this))
	        {
				// Espera hasta que alguno de los anuncios este cargado
				long limite = System.currentTimeMillis() + 5000;
				while (!AnunciosNew.getInstance(PrincipalCall.this).isLoaded()
						&& !AnunciosNew.getInstance(PrincipalCall.this).isLoadedTap()
						&& System.currentTimeMillis() < limite)
				{
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						// An interrupt only cuts one sleep short; the loop then checks the ads and
						// the deadline again.
						e.printStackTrace();
					}
				}
	         	
	        }else{
        		try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        	}
			
			return null;
		}
		
		private boolean isInternetAllowed(Activity activity){
	    	
	    	// With no active network, getActiveNetworkInfo gives null, which counts as offline; so
	    	// does a network that is available but not yet connected.
	    	ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	         NetworkInfo ni = cm.getActiveNetworkInfo();
	         if (ni != null && ni.isAvailable() && ni.isConnected()) {
	         	return true;
	         }
	         else{
	        	 return false;
	         }
	    }
		
		@Override
		protected void onPostExecute(Void result) {
			// pDialog was created in onPreExecute; AsyncTask runs that before doInBackground and
			// this after it, both on the UI thread, so the dialog always exists here.
			pDialog.dismiss();
			
			 super.onPostExecute(result);
		}
		@Override protected void onPreExecute() {
			// Fetches the AnunciosNew instance on the UI thread before the background loop polls
			// the same instance.
			AnunciosNew.getInstance(PrincipalCall.this);
			pDialog = new ProgressDialog(PrincipalCall.this);
            pDialog.setIndeterminate(true);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
			 super.onPreExecute();
		}
		
	}
	
	
	
}
