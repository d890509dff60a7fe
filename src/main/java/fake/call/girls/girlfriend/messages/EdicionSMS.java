/*
 * Edits a fake contact who sends a short run of text messages, saves it as one line of the text
 * file Data/datos.txt plus a PNG photo under external storage, and later posts a notification that
 * looks like an incoming message. The name, vibration flag, delay, message count and texts live in
 * static fields, so they survive each time the activity restarts itself after a photo is cropped.
 * onCreate either gives a new record the next free code or loads a saved one through
 * obtiene_datos. A photo goes camera or gallery, then crop, into the working file Data/Foto.png.
 * lanza_ok checks the fields, writes or rewrites the record, then lanza_mensajes closes the editor
 * and posts the notification after the chosen delay.
 */
package fake.call.girls.girlfriend.messages;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import eu.janmuller.android.simplecropimage.CropImage;

import fake.call.girls.girlfriend.Anuncios;
import fake.call.girls.girlfriend.PrincipalCall;
import fake.call.girls.girlfriend.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Gets llamadaPubliBanner and llamadaPubliIntest from Anuncios. The editor state is held in
 * statics because onActivityResult starts a fresh instance of this class, and Choose.onresume
 * tells that instance whether it is a first entry or a return from cropping.
 */
public class EdicionSMS extends Anuncios implements View.OnClickListener{

	private EditText nombre_perso;
	private EditText mensa1;
	private EditText mensa2;
	private EditText mensa3;
	private List<String> lista;
	/**
	 * Set true once a gallery or camera photo has been written to Data/Foto.png. It decides
	 * whether establece_foto shows that file and whether guarda_datos first writes a photo of its
	 * own.
	 */
	public static boolean TIENE_FOTO = false;
	public static boolean TIENE_TIEMPO = false;
	/**
	 * True means the next onCreate starts fresh: count back to 3, vibration off, default picture.
	 * It is cleared when a new edit starts or a photo is chosen, and set again by OK and Back.
	 */
	public static boolean COMIENZA_SMS = true;
	public static boolean TIENE_VIBRA = false;
	/**
	 * True only when no entry of mensajes is empty, as worked out by comprueba_info; lanza_ok
	 * refuses to save while it is false.
	 */
	public static boolean HAY_CAMPOS = false;
	private Spinner segundos;
	/**
	 * One text per message, kept at NUMSMS entries by redimensiona_array_mensajes. onCreate,
	 * lanza_ok and recupera_campos_edicion use indexes 0 to 2, so the list must hold at least
	 * three entries when they run.
	 */
	public static ArrayList<String> mensajes;	
	public static String NOMBRE = "";

	/**
	 * Message count of the record: 3 for a fresh one, or the count field of a loaded record.
	 */
	public static int NUMSMS = 3;
	
	private ImageView seleccion;
	private ImageView ok;
	private ImageView foto;
	private String texto_valor ="";
	/**
	 * Delay in seconds taken from the spinner label by lanza_ok and used by lanza_mensajes.
	 */
	private int dur = 0;
	
	private LinearLayout ban;
	private Bitmap bmFoto;
	
	/**
	 * Path of Data/Foto.png, the working file where a picked or taken photo waits before
	 * guarda_foto stores it under the record's code.
	 */
	private String nombreTemp ="";
	
	private Animation pulsar;
	
	/**
	 * Message count as text, as written into the record; guarda_datos and guarda_datosPre write
	 * this many texts.
	 */
	public static String num = "";
	
	/**
	 * The three request codes tell gallery, camera and crop results apart in onActivityResult.
	 */
	public static final int REQUEST_CODE_GALLERY = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
	
	private File mFileTemp;
	
	private Vibrator vib;
	
	/**
	 * nom, vibr and tie are the snapshot made by almacena_campos_edicion; these, not the views,
	 * are what gets checked and written.
	 */
	public static String nom = "";
	public static String vibr = "";
	public static String tie = "";
	public static int POSI = 0;
	
	int contadorPubli = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_edicionsms);
       
		ban = (LinearLayout) findViewById(R.id.hueco_banner);
		llamadaPubliBanner(ban);
		
		// The interstitial shows only on a first entry, not when the activity reopens after a
		// crop.
		if(!Choose.onresume){
			llamadaPubliIntest();
		}
        
		lista = new ArrayList<String>();
		
		//Si es la primera vez que se entra en edición con onResume false se genera el array de mensajes
		if(!Choose.onresume){
			mensajes = new ArrayList<String>();
			//Se inicia el array los campos vacíos.
			for(int i=0;i<NUMSMS;i++){
				mensajes.add("");
			}
		}		
		
		nombre_perso = (EditText) findViewById(R.id.nombre_sms_nuevo);
		ok = (ImageView) findViewById(R.id.boton_ok_sms);
		segundos = (Spinner) findViewById(R.id.segundos);
		foto = (ImageView) findViewById(R.id.fotaco_sms);
		seleccion = (ImageView) findViewById(R.id.selec_foto_sms);
		
	 
		mensa1 = (EditText) findViewById(R.id.mensaje1_sms);
		mensa2 = (EditText) findViewById(R.id.mensaje2_sms);
		mensa3 = (EditText) findViewById(R.id.mensaje3_sms);
        
		nombre_perso.requestFocus();

		// The leading digits of these labels are parsed by lanza_ok and almacena_campos_edicion,
		// and positions 0 to 4 must stay in this order for obtiene_datos and
		// recupera_campos_edicion.
		lista.add("5 seconds");
		lista.add("15 seconds");
		lista.add("30 seconds");
		lista.add("60 seconds");
		lista.add("300 seconds");
		
		ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,lista);
		
		adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		segundos.setAdapter(adaptador);
		
		ok.setOnClickListener(this);
		seleccion.setOnClickListener(this);
		
		if(TIENE_FOTO){
			establece_foto();
		}
		
		// A fresh start puts back the default picture, even over the photo shown just above.
		if(COMIENZA_SMS){
			foto.setImageResource(R.drawable.foto);
		}
		
		nombreTemp = Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETA + "/Data/Foto.png";
		mFileTemp = new File(nombreTemp);
		
		// New record: ultimo_codigo returns 0 or more, so aux is at least 1, and it is padded to
		// four digits. For a highest code of 0012, aux is 13 and the code is "0013"; from 1000 up
		// no zeros are added.
		if(!Choose.ES_GUARDADO){
			if(COMIENZA_SMS){
				NUMSMS = 3;
			}
			redimensiona_array_mensajes(NUMSMS);
			int aux = ultimo_codigo();
			aux++;
			if(aux>0&&aux<10){
				Seleccion.CODIGO_PER = "000"+String.valueOf(aux);
			}else if(aux>=10&&aux<100){
				Seleccion.CODIGO_PER = "00"+String.valueOf(aux);
			}else if(aux>=100&&aux<1000){
				Seleccion.CODIGO_PER = "0"+String.valueOf(aux);
			}else{
				Seleccion.CODIGO_PER = String.valueOf(aux);
			}
			if(COMIENZA_SMS){
				TIENE_VIBRA = false;
			}
			if(TIENE_FOTO&&!COMIENZA_SMS){
				establece_foto();
			}
			// Cleared so that a return after cropping keeps the entered state instead of starting
			// over.
			COMIENZA_SMS = false;
		}else{
			// Codes 0001 to 0005 can't change their photo: the select button is hidden and the
			// picture comes straight from Photo/IMGcode.png. lanza_ok also saves them under the
			// same code.
			if(Seleccion.CODIGO_PER.equals("0001")||Seleccion.CODIGO_PER.equals("0002")||Seleccion.CODIGO_PER.equals("0003")||
					Seleccion.CODIGO_PER.equals("0004")||Seleccion.CODIGO_PER.equals("0005")){
				seleccion.setVisibility(View.GONE);
				String nombreF = Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETA + "/Photo/IMG"+Seleccion.CODIGO_PER+".png";
				File imgFile = new File(nombreF);
				bmFoto = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
				foto.setImageBitmap(bmFoto);
			}else{
				establece_foto_guardada(Seleccion.CODIGO_PER);
			}
			// The file is read only on first entry; after a crop the statics already hold the
			// edits in progress.
			if(!Choose.onresume){
				obtiene_datos();
			}
			
		}
		comprueba_info();
		mensa1.setText(mensajes.get(0));
		mensa2.setText(mensajes.get(1));
		mensa3.setText(mensajes.get(2));
		
	}
	
	/**
	 * Keeps the last line of datos.txt whose first four characters equal Seleccion.CODIGO_PER,
	 * then takes its fields apart into the views and statics. Any read error is swallowed, which
	 * leaves info empty.
	 */
	public void obtiene_datos(){
		FileInputStream fis;
		String info = "";
		String estado = Environment.getExternalStorageState();
	   
	   if (Environment.MEDIA_MOUNTED.equals(estado) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)){
		   try {
			   fis = new FileInputStream (Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETA + "/Data/" + "datos.txt");
			   BufferedReader br = new BufferedReader ( new InputStreamReader(fis));
			   String linea = br.readLine();
			   while (linea !=null){
				   	// Each line is expected to begin with its four-character code; when a code
				   	// repeats, the later line wins.
				   	String aux5 = linea.substring(0, 4);
				   	if(aux5.equals(Seleccion.CODIGO_PER)){
				   		info = linea;
				   	}
				   linea = br.readLine();
		       }
		   fis.close();
		   }catch(Exception e)
		   {   }
		   }
		
		// The first 13 characters of a record are "cccc*IMGcccc*", the code, the photo name and
		// their separators. For "0007*IMG0007*Ana*s*30*3*a*b*c*" the text left after this line is
		// "Ana*s*30*3*a*b*c*". If no line matched the code, the fields are left as they are.
		if(info.length()==0) return;
		info = info.substring(13, info.length());
		establece_foto_guardada(Seleccion.CODIGO_PER);
		nombre_perso.setText(info.substring(0, info.indexOf("*")));
		info = info.substring(info.indexOf("*")+1, info.length());
		// The vibration flag is one character, "s" or "n", so 2 characters are cut to pass it and
		// its separator.
		if(info.substring(0, 1).equals("s")){
			TIENE_VIBRA = true;
		}else{
			TIENE_VIBRA = false;
		}
		info = info.substring(2, info.length());
		String aux2 = info.substring(0, info.indexOf("*"));
		int posicion = 0;
		// Turns the stored seconds into a spinner position; any other value falls to position 4,
		// the 300 seconds entry.
		if(aux2.equals("5")){
			posicion = 0;
		}else if(aux2.equals("15")){
			posicion = 1;
		}else if(aux2.equals("30")){
			posicion = 2;
		}else if(aux2.equals("60")){
			posicion = 3;
		}else{
			posicion = 4;
		}
		segundos.setSelection(posicion);
		info = info.substring(info.indexOf("*")+1, info.length());
		// Reads the count field, resizes mensajes to match, then takes that many texts, one per
		// pass, cut off the front of info.
		NUMSMS = Integer.parseInt(info.substring(0, info.indexOf("*")));
		redimensiona_array_mensajes(NUMSMS);
		info = info.substring(info.indexOf("*")+1, info.length());
		for(int i=0;i<NUMSMS;i++){
			String aux3 = "";
			aux3 = info.substring(0, info.indexOf("*"));
			mensajes.set(i,aux3);
			if(info.length()>1){
				info = info.substring(info.indexOf("*")+1, info.length());
			}
		}
		// Copies the loaded values into nom, vibr, tie and num, so saving without further edits
		// writes them back unchanged.
		almacena_campos_edicion();
	}
	
	/**
	 * Shows Photo/IMGcod.png if that file exists; otherwise the picture stays as it was.
	 */
	public void establece_foto_guardada(String cod){
			String nombreFoto = Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETA + "/Photo/IMG"+cod+".png";
			File imgFile = new File(nombreFoto);
			if(imgFile.exists()){
				bmFoto = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
				foto.setImageBitmap(bmFoto);
			}
	}

	/**
	 * Este método busca el último código utilizado, para colocarlo en la siguiente persona.
	 * Hay casos en los que se eliminan personas y se rompe una secuencia; por eso se busca siempre el último para poner el siguiente.
	 * @return el último código existente.
	 */
	public int ultimo_codigo(){
		FileInputStream fis;
		int codigo = 0;
		//Tarjeta sd
	    String estado = Environment.getExternalStorageState();
	    //Si es escribible...
	    if (Environment.MEDIA_MOUNTED.equals(estado) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)) {
	        try {
                	fis = new FileInputStream (Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETA + "/Data/" + "datos.txt");
	           
			        //Creamos un BufferedReader para leer
			        BufferedReader br = new BufferedReader ( new InputStreamReader(fis));
			        String linea = br.readLine();
			        
			        while (linea !=null){
			        	// Leading zeros are stripped before parsing, so "0042" becomes "42", which
			        	// gives 42. With no file or a read error, 0 is returned, and the first
			        	// record then gets 0001.
			        	String aux = linea.substring(0, 4);
			        	if(aux.startsWith("000")){
			        		aux = aux.substring(3, 4);
			        	}else if(aux.startsWith("00")){
			        		aux = aux.substring(2, 4);
			        	}else if(aux.startsWith("0")){
			        		aux = aux.substring(1, 4);
			        	}
			            int codigoAux = Integer.parseInt(aux);
			            if(codigoAux>codigo){
			            	codigo = codigoAux;
			            }
			            linea = br.readLine();
			        }
			        fis.close();
			        
	        } catch (Exception e) { }
	    }
	    return codigo;
	}
	
	/**
	 * Builds a list of nuevo_valor empty strings and copies in as many old texts as fit. From
	 * ["a","b","c"], a value of 5 gives ["a","b","c","",""] and a value of 2 gives ["a","b"]. It
	 * then works out HAY_CAMPOS again, so added blanks make it false.
	 */
	public void redimensiona_array_mensajes(int nuevo_valor){
		ArrayList<String> aux = new ArrayList<String>();
		for(int i=0;i<nuevo_valor;i++){
			aux.add("");
		}
		if(nuevo_valor>mensajes.size()){
			for(int j =0;j<mensajes.size();j++){
				aux.set(j,mensajes.get(j));
			}
		}else{
			for(int l=0;l<nuevo_valor;l++){
				aux.set(l, mensajes.get(l));
			}
		}
		mensajes = aux;
		comprueba_info();
	}

	@Override
	public void onClick(View v) {
		efecto_pulsacion(v);
		switch (v.getId()) {
		case R.id.selec_foto_sms:
			// The fields are copied to the statics before leaving, because the result of the crop
			// starts a new instance.
			COMIENZA_SMS = false;
			almacena_campos_edicion();
			dialogo_camera_gallery();
	        break;
		case R.id.boton_ok_sms:
			COMIENZA_SMS = true;
			try {
				lanza_ok();
			} catch (IOException e) {
				e.printStackTrace();
				// After a failed save the button is clickable again, so the user can retry.
				ok.setClickable(true);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * An empty list has no blanks, so it sets HAY_CAMPOS to true.
	 */
	public void comprueba_info(){
		int blancos = 0;
		for(int i  = 0;i<mensajes.size();i++){
			if(mensajes.get(i).equals("")){
				blancos++;
			}
		}
		if(blancos>0){
			HAY_CAMPOS = false;
		}else{
			HAY_CAMPOS = true;
		}
	}
	
	public void lanza_ok() throws IOException{
		//Volver a almacenar los campos, por si se ha eliminado alguno
		mensajes.set(0, mensa1.getText().toString());
		mensajes.set(1, mensa2.getText().toString());
		mensajes.set(2, mensa3.getText().toString());
		almacena_campos_edicion();
		comprueba_info();
		texto_valor = segundos.getSelectedItem().toString();
		// Label to seconds: "5 seconds" gives 5 and "300 seconds" gives 300; every other label has
		// two digits, so "15", "30" or "60" is taken.
		if(texto_valor.startsWith("5")){
			dur = Integer.parseInt(texto_valor.substring(0, 1));
		}else if(texto_valor.startsWith("300")){
			dur = Integer.parseInt(texto_valor.substring(0, 3));
		}else{
			dur = Integer.parseInt(texto_valor.substring(0, 2));
		}
		if(nom.equals("")){
			Toast.makeText(getApplicationContext(), getString(R.string.no_nombre), Toast.LENGTH_SHORT).show();
		}else if(!HAY_CAMPOS){
			Toast.makeText(getApplicationContext(), "Complete all SMS fields!", Toast.LENGTH_SHORT).show();
		}else{			
			ok.setClickable(false);
			COMIENZA_SMS = true;
			// A saved record outside 0001 to 0005 is appended under a new code first, and only
			// then is its old line removed, found by the old code; a throwing guarda_datos skips
			// the removal. For 0001 to 0005 the old line is removed first, because the new line
			// has the same code and obtiene_linea would pick the new one.
			if(!Choose.ES_GUARDADO){
				guarda_datos();
			}else{
				if(!Seleccion.CODIGO_PER.equals("0001")&&!Seleccion.CODIGO_PER.equals("0002")&&!Seleccion.CODIGO_PER.equals("0003")&&
						!Seleccion.CODIGO_PER.equals("0004")&&!Seleccion.CODIGO_PER.equals("0005")){
					guarda_datos();
					elimina_info(obtiene_linea(),Environment.getExternalStorageDirectory()+"/"+PrincipalCall.CARPETA+"/Data/"+"datos.txt");
				}else{
					elimina_info(obtiene_linea(),Environment.getExternalStorageDirectory()+"/"+PrincipalCall.CARPETA+"/Data/"+"datos.txt");
					guarda_datosPre(Seleccion.CODIGO_PER);
				}
			}
			lanza_mensajes();
		}
	}
	
	/**
	 * Deletes the record's AUD<cod>.wav and IMG<cod>.png files, each only if it exists.
	 */
	public static void elimina_ficheros(String cod){
		File fileD = new File(Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETA + "/Audio/AUD"+cod+".wav");
		if(fileD.exists()){
			fileD.delete();
		}
		File fileFot = new File(Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETA + "/Photo/IMG"+cod+".png");
		if(fileFot.exists()){
			fileFot.delete();
		}
	}
	
	/**
	 * Writes every line not equal to line, ignoring case, into a temp file in the same folder,
	 * then copies it back over the original. Opening the original for output empties it first, so
	 * a shorter result leaves no old bytes behind. Each line equal to the given one is removed,
	 * not only the first.
	 */
	public static void elimina_info(String line, String filePath) {
		// With no line for the code there is nothing to remove.
		if(line.length()==0) return;
		String codigo = line.substring(0, 4);
		
		// Files are deleted only when Seleccion.CODIGO_PER is outside 0001 to 0005, whatever code
		// the line holds.
		if(!Seleccion.CODIGO_PER.equals("0001")&&!Seleccion.CODIGO_PER.equals("0002")&&!Seleccion.CODIGO_PER.equals("0003")&&
				!Seleccion.CODIGO_PER.equals("0004")&&!Seleccion.CODIGO_PER.equals("0005")){
			elimina_ficheros(codigo);
		}
	    File inFile = new File(filePath);
	    File tempFile = new File(inFile.getParent() + "/temp" + inFile.getName());
	    PrintWriter pw = null;
	    Scanner read = null;
	    FileInputStream fis = null;
	    FileOutputStream fos = null;
	    FileChannel src = null;
	    FileChannel dest = null;
	    try {
	      pw = new PrintWriter(tempFile);
	      read = new Scanner(inFile);
	      while (read.hasNextLine()) {
	        String currline = read.nextLine();
	        if (!line.equalsIgnoreCase(currline)) {
	          pw.println(currline);
	        }
	      }
	      pw.flush();
	      fis = new FileInputStream(tempFile);
	      src = fis.getChannel();
	      fos = new FileOutputStream(inFile);
		  dest = fos.getChannel();
		  dest.transferFrom(src, 0, src.size());
	    } catch (IOException e) {
	      e.printStackTrace();
	    } finally {
	      pw.close();
	      read.close();
	      try {
			fis.close();
			fos.close();
			src.close();
		    dest.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	      
	      if (tempFile.delete()) {
	        System.out.println("File is deleted");
	      } else {
	        System.out.println("Error occured! File: " + tempFile.getName() + " is not deleted!");
	      }
	    }
	  }
	
	@SuppressWarnings("resource")
	public String obtiene_linea(){
		FileInputStream fis;
		String elegida = "";
		//Tarjeta sd
	    String estado = Environment.getExternalStorageState();
	    //Si es escribible...
	    if (Environment.MEDIA_MOUNTED.equals(estado) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)) {
	        try {
                	fis = new FileInputStream (Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETA + "/Data/" + "datos.txt");
	           
			        //Creamos un BufferedReader para leer
			        BufferedReader br = new BufferedReader ( new InputStreamReader(fis));
			        String linea = br.readLine();
			        
			        while (linea !=null){
			        	if(linea.startsWith(Seleccion.CODIGO_PER)){
			        		elegida = linea;
			        	}
		                linea = br.readLine();
			        }
			        //Cerramos fichero
			        fis.close();
			        
	        } catch (Exception e) { }
	    }
	    return elegida;
	}
	
	
	/**
	 * Copies the stored Photo/IMG<codigo>.png back into Data/Foto.png, so that guarda_foto saves
	 * the current photo again when no new one was picked. If the source is missing, the error is
	 * swallowed and nothing is copied.
	 */
	public void sustituye_foto_temporal(String codigo){
		
		try {
	        
	        FileInputStream inStream = new FileInputStream(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+PrincipalCall.CARPETA+"/Photo/IMG"+codigo+".png");
	        FileOutputStream outStream = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+PrincipalCall.CARPETA+"/Data/Foto.png");
	        
	        	FileChannel inChannel = inStream.getChannel();
	        	FileChannel outChannel = outStream.getChannel();
	        	inChannel.transferTo(0, inChannel.size(), outChannel);
	        	inStream.close();
	        	outStream.close();
	        

		} catch (Exception e) { }
	}
	
	/**
	 * Saves Data/Foto.png as Photo/IMG<codigo>.png, then deletes the working file so the next edit
	 * starts without it. PNG is lossless, so the quality value of 100 has no effect.
	 */
	public void guarda_foto(String  codigo) throws IOException{
		//Campo imagen
		Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETA + "/Data/Foto.png");
		//Imagen definitiva
		File f = new File(Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETA + "/Photo/IMG"+codigo+".png");
		FileOutputStream outStream;
			try {
				outStream = new FileOutputStream(f);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				outStream.flush();
				outStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			File ft= new File(Environment.getExternalStorageDirectory()+"/"+PrincipalCall.CARPETA+"/Data/Foto.png");
			ft.delete();
	
	}
		
	/**
	 * The record gets its own code from the file again, highest plus one. With 0007 as the
	 * highest, a record reads "0008*IMG0008*Ana*n*15*3*hi*there*bye*" followed by CR LF, and it is
	 * added to the end of datos.txt.
	 */
	public void guarda_datos() throws IOException{
		//Si no se ha cargado una foto para él, metemos la foto por defecto.
		
		if(TIENE_FOTO==false){
			if(Choose.ES_GUARDADO&&(!Seleccion.CODIGO_PER.equals("0001")||!Seleccion.CODIGO_PER.equals("0002")||!Seleccion.CODIGO_PER.equals("0003")||
					!Seleccion.CODIGO_PER.equals("0004")||!Seleccion.CODIGO_PER.equals("0005"))){
				sustituye_foto_temporal(Seleccion.CODIGO_PER);
			}else{
				// Writes the default drawable into the working file, so guarda_foto always has a
				// file to decode.
				File file = new File(Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETA + "/Data/Foto.png");								        		
				Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.foto);

		        FileOutputStream outStream = new FileOutputStream(file);
		        bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
		        bm = Bitmap.createScaledBitmap(bm, bm.getWidth()/2, bm.getHeight()/2, true);
		        outStream.flush();
		        outStream.close();
			}
		}
		
		String co;
		String pho;
		String cadena;
		//Tarjeta sd
	    String ruta = Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETA + "/Data/" + "datos.txt";
	    String estado = Environment.getExternalStorageState();
	    //Si es escribible...
	    int cod = 0;

	    cod = ultimo_codigo();
        cod = cod+1;
        if((cod)>0&&(cod)<10){
        	co = "000"+cod;
        }else if((cod)>=10&&(cod)<100){
        	co = "00"+cod;
        }else if((cod)>=100&&(cod)<1000){
        	co = "0"+cod;
        }else{
        	co = String.valueOf(cod);
        }
        guarda_foto(co);
        
        pho = "IMG"+co;

        cadena = co+"*"+pho+"*"+nom+"*"+vibr+"*"+tie+"*"+num+"*";
        for(int i=0;i<Integer.parseInt(num);i++){
        	cadena = cadena + mensajes.get(i) + "*";
        }
        cadena = cadena + "\r\n";
	    
	    if (Environment.MEDIA_MOUNTED.equals(estado) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)) {
	        try {
	            
	            FileOutputStream fos = new FileOutputStream(ruta,true);
	            byte[] buffer = cadena.getBytes();
	            fos.write(buffer);
	            fos.close();
	        } catch (IOException e) {
	        	// Passed on, so that an edit keeps the old record.
	        	throw e;
	        }
	    }
	}
	
	/**
	 * Same as guarda_datos, but it keeps the given code instead of making a new one, and write
	 * errors are swallowed here.
	 */
	public void guarda_datosPre(String codigo) throws IOException{
		//Si no se ha cargado una foto para él, metemos la foto por defecto.
		
		if(TIENE_FOTO==false){
			if(Choose.ES_GUARDADO&&(!Seleccion.CODIGO_PER.equals("0001")||!Seleccion.CODIGO_PER.equals("0002")||!Seleccion.CODIGO_PER.equals("0003")||
					!Seleccion.CODIGO_PER.equals("0004")||!Seleccion.CODIGO_PER.equals("0005"))){
				sustituye_foto_temporal(Seleccion.CODIGO_PER);
			}else{
				File file = new File(Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETA + "/Data/Foto.png");								        		
				Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.foto);

		        FileOutputStream outStream = new FileOutputStream(file);
		        bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
		        bm = Bitmap.createScaledBitmap(bm, bm.getWidth()/2, bm.getHeight()/2, true);
		        outStream.flush();
		        outStream.close();
			}
		}
		
		String pho;
		String cadena;
		//Tarjeta sd
	    String ruta = Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETA + "/Data/" + "datos.txt";
	    String estado = Environment.getExternalStorageState();
	    //Si es escribible...
        guarda_foto(codigo);
        
        pho = "IMG"+codigo;

        cadena = codigo+"*"+pho+"*"+nom+"*"+vibr+"*"+tie+"*"+num+"*";
        for(int i=0;i<Integer.parseInt(num);i++){
        	cadena = cadena + mensajes.get(i) + "*";
        }
        cadena = cadena + "\r\n";
	    
	    if (Environment.MEDIA_MOUNTED.equals(estado) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)) {
	        try {
	            
	            FileOutputStream fos = new FileOutputStream(ruta,true);
	            byte[] buffer = cadena.getBytes();
	            fos.write(buffer);
	            fos.close();
	        } catch (Exception e) { }
	    }
	}
	
	/**
	 * Closes the editor, then posts the notification after dur seconds on the main thread, e.g. 30
	 * seconds gives 30000 ms. The posted task keeps this finished activity for its context.
	 */
	public void lanza_mensajes(){
		COMIENZA_SMS = true;
        finish();
	             new Handler().postDelayed(new Runnable() {
	                 @Override
	                 public void run() {
	                	 lanza_notificacion();
	                 }
	             }, dur * 1000);
	         
	}
	
	public void lanza_notificacion(){
		
		
		// Leaving the editor in the meantime clears the messages, and there is nothing to send.
		if(mensajes.isEmpty()) return;
		//Send Notification
		int px = Math.round(64 * getResources().getDisplayMetrics().scaledDensity);
		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.fake_msg);
		icon = Bitmap.createScaledBitmap(icon, px, px, true);
		Uri sonido = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notif=new NotificationCompat.Builder(this).setSmallIcon(android.R.drawable.stat_notify_chat).setLargeIcon(icon)
				.setTicker(getResources().getString(R.string.msg_barra))
			    .setContentTitle(getResources().getString(R.string.msg_titulo))
			    .setContentText(nom+" "+getResources().getString(R.string.dice)+": "+mensajes.get(0))
			    .setWhen(System.currentTimeMillis())
			    .setVibrate(new long[] { 500, 500, 500 })
			    .setAutoCancel(true)
			    .setSound(sonido);
		 
		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(this, Mensajes.class);
		 
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
	    notif.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager =
				    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// The fixed id 1 makes each new notification replace the last one.
				mNotificationManager.notify(1, notif.build());         
	}
	
	public void establece_foto(){
		String nombreFoto = Environment.getExternalStorageDirectory() + "/" + PrincipalCall.CARPETA + "/Data/Foto.png";
		File imgFile = new File(nombreFoto);
		if(imgFile.exists()){
			bmFoto = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			foto.setImageBitmap(bmFoto);
		}
	}
	
	/**
	 * Empties the snapshot and leaves mensajes as an empty list, which makes a pending
	 * lanza_notificacion return without posting.
	 */
	public static void limpia_campos_completo(){
		nom = "";
		vibr = "";
		tie = "";
		num = "";
		mensajes = new ArrayList<String>();
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Resets the flags and fields so the next entry starts fresh, goes back to Choose and
		// clears the current code.
		COMIENZA_SMS = true;
		TIENE_FOTO = false;
		limpia_campos_completo();
		Intent i = new Intent(this,Choose.class);
				startActivity(i);
        finish();
        Seleccion.CODIGO_PER = "";
	}
	
	public void dialogo_camera_gallery(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // It can't be cancelled, so the user has to pick camera or gallery.
        builder.setCancelable(false);
		builder.setTitle(getResources().getString(R.string.elige_opcion)+"...");
        builder.setPositiveButton(getResources().getString(R.string.camara),
               new DialogInterface.OnClickListener() {       
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                	   takePicture();
                   }

              });
        builder.setNegativeButton(getResources().getString(R.string.galeria),
                new DialogInterface.OnClickListener() {        
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	openGallery();
                    }

               });
        builder.show();	
	}
	
	public void efecto_pulsacion(View v){
		pulsar = AnimationUtils.loadAnimation(this, R.anim.pulse);
		v.startAnimation(pulsar);
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1; it closes neither stream, so the caller
	 * must.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {

	    byte[] buffer = new byte[1024];
	    int bytesRead;
	    while ((bytesRead = input.read(buffer)) != -1) {
	        output.write(buffer, 0, bytesRead);
	    }
	}
	
	public void almacena_campos_edicion(){
		
		nom = String.valueOf(nombre_perso.getText());
		
		if(TIENE_VIBRA){
			vibr = "s";
		}else{
			vibr = "n";
		}
		
		texto_valor = segundos.getSelectedItem().toString();
		// The label is matched by its prefix; "15 seconds" doesn't start with "5", so the order of
		// these checks is safe, and anything else becomes "30".
		if(texto_valor.startsWith("5")){
			tie = "5";
		}else if(texto_valor.startsWith("15")){
			tie = "15";
		}else if(texto_valor.startsWith("60")){
			tie = "60";
		}else if(texto_valor.startsWith("300")){
			tie = "300";
		}else{
			tie = "30";
		}
		
		num = String.valueOf(NUMSMS);
	}

	/**
	 * Only the name and spinner are set from the snapshot; for the texts it goes the other way,
	 * from the three boxes into mensajes. An unknown tie, such as "" after a clear, leaves the
	 * spinner as it is.
	 */
	public void recupera_campos_edicion(){
		nombre_perso.setText(nom);
		
		if(tie.equals("5")){
			segundos.setSelection(0);
		}else if(tie.equals("15")){
			segundos.setSelection(1);
		}else if(tie.equals("30")){
			segundos.setSelection(2);
		}else if(tie.equals("60")){
			segundos.setSelection(3);
		}else if(tie.equals("300")){
			segundos.setSelection(4);
		}
		
		mensajes.set(0,mensa1.getText().toString());
		mensajes.set(1,mensa2.getText().toString());
		mensajes.set(2,mensa3.getText().toString());
	}
	
	@Override
    protected void onResume(){
        super.onResume();
        if(TIENE_FOTO){
			establece_foto();
		}
        recupera_campos_edicion();
    }
	
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GALLERY:

                    try {

                        // Copies the picked image into Data/Foto.png, since the crop screen works
                        // on that file path.
                        InputStream inputStream = getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        TIENE_FOTO = true;
                        TIENE_TIEMPO = true;
                        COMIENZA_SMS = false;
                        startCropImage();

                    } catch (Exception e) {

                        Log.e("Candi", "Error while creating temp file", e);
                    }

                    break;
                case REQUEST_CODE_TAKE_PICTURE:
                	// The camera has already written Data/Foto.png through EXTRA_OUTPUT, so the
                	// crop can start at once.
                	TIENE_FOTO = true;
                	TIENE_TIEMPO = true;
                	COMIENZA_SMS = false;
                    startCropImage();
                    break;
                case REQUEST_CODE_CROP_IMAGE:
                    String path = data.getStringExtra("image-path");
                    // A crop that gives no image-path leaves Foto.png as it was and stays on this
                    // instance.
                    if (path == null) {

                        return;
                    }
                    Bitmap bit = BitmapFactory.decodeFile(mFileTemp.getAbsolutePath());
                    // Shrinks the cropped image by 1.5, e.g. 600x600 gives 400x400, and writes it
                    // over Foto.png.
                    bit = Bitmap.createScaledBitmap(bit, (int)(bit.getWidth()/1.5),(int)(bit.getHeight()/1.5), true);
                    
                    FileOutputStream out;
        			try {
        				out = new FileOutputStream(mFileTemp);
        				bit.compress(Bitmap.CompressFormat.PNG, 100, out);
        				out.close();
        			} catch (FileNotFoundException e) {
        				e.printStackTrace();
        			} catch (IOException e) {
        				e.printStackTrace();
        			}
        			// Starts a fresh editor that skips the interstitial and the reload, and shows
        			// the new photo because TIENE_FOTO is set.
        			Choose.onresume = true;
                	Intent first = new Intent(getBaseContext(), EdicionSMS.class);
    				startActivity(first);
    				finish();
                    break;
            }
        }
    }
    
    private void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
    }
    
    private void startCropImage() {

        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getAbsolutePath());
        intent.putExtra(CropImage.SCALE, true);
        // A 2:2 ratio asks for a square crop of Data/Foto.png.
        intent.putExtra(CropImage.ASPECT_X, 2);
        intent.putExtra(CropImage.ASPECT_Y, 2);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }
	
    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            String state = Environment.getExternalStorageState();
            // The capture starts only when storage is mounted, because the camera writes straight
            // to Data/Foto.png.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                Uri mImageCaptureUri = Uri.fromFile(mFileTemp);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                intent.putExtra("return-data", true);
                startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            }
        } catch (ActivityNotFoundException e) {

            Log.d("Candi", "cannot take picture", e);
        }
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reports this activity's start and stop to the analytics tracker.
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
