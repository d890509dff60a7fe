/*
 * Lists the records of a data file on external storage as a scrolling row of photos and lets the
 * user open or delete one. The adapter reads datos.txt twice, once to count the lines that do not
 * start with a dash and once to take each such line's first four characters as a record code,
 * which also names the record's photo. A click stores the tapped code in the static CODIGO_PER.
 * Codes 0001 to 0005 open the editor at once, and any other code gets an open-or-delete dialog.
 * Deleting removes the record's audio and photo files, rewrites the data file without its line
 * through a temporary copy, and restarts this screen to reload the list.
 */
package fake.call.girls.girlfriend.messages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import fake.call.girls.girlfriend.Anuncios;
import fake.call.girls.girlfriend.PhotoSlider;
import fake.call.girls.girlfriend.PrincipalCall;
import fake.call.girls.girlfriend.R;
import fake.call.girls.girlfriend.SortArrays;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;
import java.util.Scanner;

public class Seleccion extends Anuncios implements AdapterView.OnItemClickListener {

	public static int face = 0;
	/**
	 * Code of the last tapped record, set by onItemClick. elimina_personaje reads it, so a delete
	 * must follow a click.
	 */
	public static String CODIGO_PER = "";
	/**
	 * Index of the last item, written by each ImageAdapter constructor as the count minus one.
	 * With no records it becomes -1.
	 */
	public static int ULTIMA = 0;
	private LinearLayout ban;

	private PhotoSlider cf;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_elegir);

		// Anuncios
		ban = (LinearLayout) findViewById(R.id.hueco_banner);
		llamadaPubliBanner(ban);

		cf = (PhotoSlider) findViewById(R.id.coverflow2);
		// The adapter must be built before setSelection below, because its constructor sets
		// ULTIMA, so the gallery opens on the last record.
		cf.setAdapter(new ImageAdapter(this));
		cf.setSpacing(0);
		
		cf.setSelection(ULTIMA);
		
		cf.setAnimationDuration(500);

		cf.setOnItemClickListener(this);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back then starts Choose and finishes this screen.
		Intent i = new Intent(this, Choose.class);
		startActivity(i);
		finish();
	}

	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;

		private String[] imagenes;
		private FileInputStream fis;

		public ImageAdapter(Context c) {
			mContext = c;

			// cuenta cuantos elementos hay
			imagenes = new String[cuenta_elementos()];
			
			// The fill must follow the sizing because it writes into imagenes by index. Lines it
			// fails to read leave null entries.
			rellena_vector();
			
			// ordena el vector
			SortArrays sortArrays = new SortArrays(imagenes);
			sortArrays = sortArrays.increasingOrderString();
			sortArrays.getIndexArray();
			sortArrays.getStringArray();		
						
			// Counts again by rereading the file: with 12 records ULTIMA becomes 11.
			ULTIMA=cuenta_elementos()-1; 
			
		}

		/**
		 * Returns the number of lines in datos.txt that do not start with a dash. It returns 0
		 * when storage is not mounted for writing or the file cannot be opened, and a read error
		 * returns the count reached so far.
		 */
		public int cuenta_elementos() {
			  int elementos=0;
				
				String estado = Environment.getExternalStorageState();
				if ((Environment.MEDIA_MOUNTED.equals(estado))
						&& (!Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado))) {
					try {
						fis = new FileInputStream(Environment
								.getExternalStorageDirectory()
								+ "/"
								+ PrincipalCall.CARPETA + "/Data/datos.txt");
					} catch (Exception ex) {
						// fallo
						return elementos;
					}
					try {
						BufferedReader br = new BufferedReader(
								new InputStreamReader(fis));
						String linea = br.readLine();
						
						while (linea != null) {
							if (!linea.startsWith("-")) {
								elementos++;
							}
							linea = br.readLine();
						}
						
						fis.close();
						
					} catch (Exception e) {

						
					}
				}				
	
		return elementos;	
		}
		
		/**
		 * Stores the first four characters of each non-dash line, in file order, into imagenes. A
		 * line shorter than four characters throws, which ends the fill and leaves the later slots
		 * null.
		 */
		public void rellena_vector() {
			  int cont=0;
				
				String estado = Environment.getExternalStorageState();
				if ((Environment.MEDIA_MOUNTED.equals(estado))
						&& (!Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado))) {
					try {
						fis = new FileInputStream(Environment
								.getExternalStorageDirectory()
								+ "/"
								+ PrincipalCall.CARPETA + "/Data/datos.txt");
					} catch (Exception ex) {
						// fallo
						return;
					}
					try {
						BufferedReader br = new BufferedReader(
								new InputStreamReader(fis));
						String linea = br.readLine();
						
						while (linea != null) {
							if (!linea.startsWith("-")) {
							String cod=linea.substring(0,4);
							imagenes[cont] = cod;
							cont++;
							}
							linea = br.readLine();
						}
						
						fis.close();
						
					} catch (Exception e) {

						
					}
				}				
	
		}


		/**
		 * Halves the scale for each step away from the centre: offset 0 gives 1.0, and offset 2 or
		 * -2 gives 0.25.
		 */
		public float getScale(boolean focused, int offset) {
			return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
		}

		@Override
		public int getCount() {
			// One item per record code counted in the constructor.
			return imagenes.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call builds a new ImageView sized from the screen: on a 1080x1920 display an
			// item is 415 by 1200 pixels.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int pantallaAncho = dm.widthPixels;
			int pantallaAlto = dm.heightPixels;

			ImageView i = new ImageView(mContext);
			String codi = imagenes[position];

			// The photo path is Photo/IMG, then the four-character code, then .png, under the app
			// folder.
			File imgFile = new  File(Environment.getExternalStorageDirectory() + "/"
			          + PrincipalCall.CARPETA + "/Photo/IMG" + codi + ".png");
			
			// onItemClick reads the tag as the record code; a record without a photo shows the
			// placeholder.
			if(imgFile.exists()){
			    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

			    i.setImageBitmap(myBitmap);
			} else i.setImageResource(R.drawable.no_photo);
			i.setTag(codi);
			
			i.setLayoutParams(new Gallery.LayoutParams(
					(int) (pantallaAncho / 2.6), (int) (pantallaAlto / 1.6)));

			i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			((BitmapDrawable) i.getDrawable()).setAntiAlias(true);

			return i;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
		// An item with no code, from a line that could not be read, opens nothing.
		if (v.getTag() == null)
			return;
		CODIGO_PER = (String) v.getTag();
		
		// Codes 0001 to 0005 are the built-in records. They skip the dialog and go straight to the
		// editor.
		if (CODIGO_PER.equals("0001") || CODIGO_PER.equals("0002") || CODIGO_PER.equals("0003") || CODIGO_PER.equals("0004") || CODIGO_PER.equals("0005")) {
			// Caso de select
			lanza_edicion();
		} else {
		 lanza_accion();
		}
		
	}

	public void lanza_edicion() {
	  
		// No extras are added to the intent; the chosen record is available through the static
		// CODIGO_PER.
		Intent i = new Intent(this, EdicionSMS.class);
		startActivity(i);
		finish();
	
	}

	public void lanza_accion() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.hacer));

		// Open leads to the same editor as a built-in record.
		builder.setPositiveButton(getResources().getString(R.string.abrir), new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	lanza_edicion();
		    }
		});

		builder.setNegativeButton(getResources().getString(R.string.borrar), new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	// Los registros predefinidos no se pueden borrar
		    	if (CODIGO_PER.equals("0001") || CODIGO_PER.equals("0002") || CODIGO_PER.equals("0003") || CODIGO_PER.equals("0004") || CODIGO_PER.equals("0005")) {
		    	Toast.makeText(getApplicationContext(), "Can not delete this record", Toast.LENGTH_SHORT).show();
				} else {
		    	elimina_personaje();
				 // Seleccion restarts itself after a delete, so a fresh adapter rereads datos.txt
				 // and the removed record disappears.
				 Intent i = new Intent(getApplicationContext(), Seleccion.class);
				 startActivity(i);
				 finish();
				}
		    }
		});
		
		builder.show();
	}
	
	/**
	 * Returns the last line of datos.txt that starts with codi. It returns an empty string when
	 * storage is unavailable, the file cannot be opened or no line matches, and a read error
	 * returns whatever was found before it.
	 */
	public static String obtiene_linea(String codi) {
		String  elegida="";
		String estado = Environment.getExternalStorageState();
		FileInputStream fis;
		    
		if ((Environment.MEDIA_MOUNTED.equals(estado))
				&& (!Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado))) {
			try {
			    fis = new FileInputStream(Environment.getExternalStorageDirectory() + "/"
				          + PrincipalCall.CARPETA + "/Data/datos.txt");
			} catch (Exception ex) {
				// fallo
				return elegida;
			}
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(fis));
				
				String linea = br.readLine();
				
				while (linea != null) {
					if(linea.startsWith(codi)) {
						//linea a borrar
						elegida=linea;
						}					
					linea = br.readLine();
					}
				fis.close();
			} catch (Exception e) {
				return elegida;
			}
		}		
	return elegida;
	}

	public static void elimina_personaje() {
		// The audio and photo files go first, so they are removed even if rewriting the data file
		// then fails.
		elimina_ficheros(CODIGO_PER);
		
		//obtiene la fila adecuada
		String linea=obtiene_linea(CODIGO_PER);
		
		File file = new File(Environment.getExternalStorageDirectory() + "/"
		          + PrincipalCall.CARPETA + "/Data/datos.txt");
		
		File tempFile = new File(file.getParent()+"/temp" + file.getName());
		
		Scanner read = null;
		PrintWriter pw = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel src = null;
		FileChannel dest = null;
		try {
			

			// Copies every line except those equal to the matched line, ignoring case, into
			// tempFile. With lines starting 0006 and 0007 and code 0006, only the 0007 line stays.
			// When linea is empty, only blank lines are dropped.
			pw = new PrintWriter(tempFile);
			read = new Scanner(file);

			String currline;
			
			while (read.hasNextLine()) {
				currline = read.nextLine();
				if (!linea.equalsIgnoreCase(currline)) {
				    pw.println(currline);
				}
			}

			pw.flush();
			// Paso el fichero temp a file.
			fis = new FileInputStream(tempFile);
			// Opening the output stream empties datos.txt, then the channel transfer writes the
			// filtered copy from position 0.
			fos = new FileOutputStream(file);
			src = fis.getChannel();
			dest = fos.getChannel();
			dest.transferFrom(src, 0, src.size());
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			pw.close();
			read.close();
			
			  try { fis.close(); fos.close(); src.close(); dest.close();} catch
			  (IOException e) {
			  e.printStackTrace(); }
			 
			// The temporary copy is deleted whether or not the rewrite succeeded.
			if (tempFile.delete()) {
				System.out.println("File is deleted");
			}else{
				System.out.println("Error occured! File: " + tempFile.getName() + " is not deleted!");
			}
			
		}
	}
	
	/**
	 * Deletes AUD plus the code plus .wav from Audio and IMG plus the code plus .png from Photo,
	 * each only when present. The result of each delete is not checked.
	 */
	public static void elimina_ficheros(String cod) {

		File ficheroAudio = new File(Environment.getExternalStorageDirectory() + "/"
		          + PrincipalCall.CARPETA + "/Audio/AUD" + cod + ".wav");
				
		if (ficheroAudio.exists()) {
			ficheroAudio.delete();
		}				

		File ficheroFoto = new File(Environment.getExternalStorageDirectory() + "/"
		          + PrincipalCall.CARPETA + "/Photo/IMG" + cod + ".png");
				
		if (ficheroFoto.exists()) {			
			ficheroFoto.delete();
		}				
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reports this screen's start and stop to Google Analytics through EasyTracker.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
