/*
 * Shows each character listed in datos.txt as a sliding gallery of photos and opens the edit
 * screen for the one tapped. The adapter reads the file twice. The first pass counts the lines not
 * starting with "-". The second takes the first four characters of each of those lines as its
 * code, and each view finds its IMG<code>.png photo by that code. A tap stores the code in the
 * static CODIGO_PER for the other screens. Codes 0001 to 0005 open at once, and others offer Open
 * or Remove. Removing deletes the character's audio and photo, drops its line from datos.txt
 * through a temp file and reloads this screen.
 */
package fake.call.girls.girlfriend;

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


	private PhotoSlider cf;
	/**
	 * Static so Edicion and the dialog handlers can read the last chosen code.
	 */
	public static String CODIGO_PER= "";
	private LinearLayout ban;

	public static int face = 0;
	/**
	 * Index of the item shown first; the adapter constructor sets it before onCreate uses it, so
	 * the gallery opens on the last entry of datos.txt.
	 */
	public static int ULTIMA = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fake_elegir);

		ban = (LinearLayout) findViewById(R.id.hueco_banner);

		llamadaPubliBanner(ban);

		cf = (PhotoSlider) findViewById(R.id.coverflow2);
		cf.setAdapter(new ImageAdapter(this));
		cf.setSpacing(0);
		cf.setSelection(ULTIMA);
		cf.setAnimationDuration(500);
		cf.setOnItemClickListener(this);
	}


	public void onBackPressed() {

		super.onBackPressed();
		// After the default back handling, the Tipo screen is started as the place to return to.
		Intent i = new Intent(this, Tipo.class);
		startActivity(i);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id){
		// An item with no code, from a line that could not be read, opens nothing.
		if (v.getTag() == null)
			return;
		CODIGO_PER = (String) v.getTag();
		// The five codes from 0001 to 0005 skip the Open/Remove choice and open directly; any
		// other code gets the dialog.
		if(CODIGO_PER.equals("0001")||CODIGO_PER.equals("0002")||CODIGO_PER.equals("0003")||CODIGO_PER.equals("0004")||CODIGO_PER.equals("0005"))
			lanza_edicion();
		else lanza_accion();
	}

	public void lanza_edicion(){
		Intent i = new Intent(this, Edicion.class);
		startActivity(i);
		finish();
	}



	public void lanza_accion() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("What you want to do?");
		builder.setPositiveButton("Open", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				lanza_edicion();
			}
		});
		builder.setNegativeButton("Remove", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The same five codes are refused here as well, so they can never be removed from
				// the list.
				if(CODIGO_PER.equals("0001")||CODIGO_PER.equals("0002")||CODIGO_PER.equals("0003")||CODIGO_PER.equals("0004")||CODIGO_PER.equals("0005"))
					Toast.makeText(getApplicationContext(), "Can not delete this record", Toast.LENGTH_SHORT).show();
				else {
					elimina_personaje();
					// This screen is restarted so a new adapter re-reads datos.txt without the
					// removed line.
					Intent i = new Intent(getApplicationContext(), Seleccion.class);
					startActivity(i);
					finish();
				}
			}
		});
		builder.show();

	}

	/**
	 * Scans the whole file and returns the last line that starts with codi, or an empty string
	 * when storage is not writable, the file can't be read or no line matches. With codi "0007"
	 * and lines "0007a" then "0007b", the result is "0007b".
	 */
	public static String obtiene_linea(String codi) {
		String elegida = "";
		String estado = Environment.getExternalStorageState();

		// Read-only storage counts as no storage here, so even reading needs a writable card.
		if (!Environment.MEDIA_MOUNTED.equals(estado) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)) {
			return elegida;
		}

		else { //esta montada la tarjeta
			try {
				FileInputStream fis = new FileInputStream(Environment.getExternalStorageDirectory()+"/"+PrincipalCall.CARPETACALL+"/Data/datos.txt");
				BufferedReader br = new BufferedReader(new InputStreamReader(fis));

				String linea = br.readLine();
				while (linea != null) {
					if (linea.startsWith(codi))
						elegida = linea;
					linea = br.readLine();
				}	
				fis.close();
			} catch (Exception e) {
				return elegida;
			}
		}
		return elegida;
	}

	//borra los ficheros del personaje seleccionado y quita su linea de datos.txt, pasando el resto por un fichero temporal
	public static void elimina_personaje(){
		elimina_ficheros(CODIGO_PER);
		String linea = obtiene_linea(CODIGO_PER);
		File file = new File(Environment.getExternalStorageDirectory()+"/"+PrincipalCall.CARPETACALL+"/Data/datos.txt");
		File file2 = new File(file.getParent()+"/temp"+file.getName());
		PrintWriter printWriter = null;
		Scanner scanner = null;
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		FileChannel src = null, dest = null;
		try {
			printWriter = new PrintWriter(file2);
			scanner = new Scanner(file);
			while (scanner.hasNextLine()) {
				// Every line that differs from the chosen one, ignoring case, is copied, so all
				// duplicates of that line are dropped together.
				String currline = scanner.nextLine();
				if (!linea.equalsIgnoreCase(currline))
					printWriter.println(currline);
			}
			printWriter.flush();
			inputStream = new FileInputStream(file2);
			src = inputStream.getChannel();
			outputStream = new FileOutputStream(file);
			dest = outputStream.getChannel();
			// The filtered text is copied back over datos.txt from position 0; opening the
			// FileOutputStream has already emptied the file.
			dest.transferFrom(src, 0, src.size());

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			printWriter.close();
			scanner.close();
			try {
				inputStream.close();
				outputStream.close();
				src.close();
				dest.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The temp copy is deleted whether or not the rewrite succeeded; the outcome is only
			// printed.
			if (file2.delete()) {
				System.out.println("File is deleted");
			} else {
				System.out.println("Error occured! File: " + file2.getName() + " is not deleted!");
			}
		}
	}

	public static void elimina_ficheros( String cod){
		// Files are named by code, so code 0012 maps to Audio/AUD0012.wav and Photo/IMG0012.png;
		// files that don't exist are skipped.
		File fileAudio = new File(Environment.getExternalStorageDirectory()+"/"+PrincipalCall.CARPETACALL+"/Audio/AUD"+cod+".wav");
		if (fileAudio.exists()) fileAudio.delete();

		File filePhoto = new File(Environment.getExternalStorageDirectory()+"/"+PrincipalCall.CARPETACALL+"/Photo/IMG"+cod+".png");
		if (filePhoto.exists()) filePhoto.delete();
	}

	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;
		private FileInputStream fis;
		private String imagenes[];

		public ImageAdapter(Context c) {
			mContext = c;
			// The array size comes from the first pass over the file and rellena_vector fills it
			// on a second; both skip lines starting with "-", so the counts agree.
			imagenes = new String[cuenta_elementos()];
			rellena_vector();
			SortArrays sort_imagenes = new SortArrays(imagenes);
			sort_imagenes = sort_imagenes.increasingOrderString();
			sort_imagenes.getIndexArray();
			sort_imagenes.getStringArray();
			// A third pass sets the starting index to the last item; with no entries this gives
			// -1.
			ULTIMA = cuenta_elementos()-1;
		}

		public int cuenta_elementos() {
			int elementos = 0;
			String estado = Environment.getExternalStorageState();

			if (!Environment.MEDIA_MOUNTED.equals(estado) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)) {
				return elementos;
			}
			else { //esta montada la tarjeta
				try {
					FileInputStream fis = new FileInputStream(Environment.getExternalStorageDirectory()+"/"+PrincipalCall.CARPETACALL+"/Data/datos.txt");
					BufferedReader br = new BufferedReader(new InputStreamReader(fis));

					String linea = br.readLine();
					while (linea != null) {
						// Lines starting with "-" are not counted and get no gallery slot.
						if (!linea.startsWith("-")) elementos++;
						linea = br.readLine();
					}
					fis.close();
				} catch (Exception e) {
					return elementos;
				}
			}
			return elementos;
		}

		public void rellena_vector() {
			int cont = 0; String cod;
			String estado = Environment.getExternalStorageState();
			if (!Environment.MEDIA_MOUNTED.equals(estado) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)) {
				return;
			}
			else {
				try {
					FileInputStream fis = new FileInputStream(Environment.getExternalStorageDirectory()+"/"+PrincipalCall.CARPETACALL+"/Data/datos.txt");
					BufferedReader br = new BufferedReader(new InputStreamReader(fis));
					String linea = br.readLine();
					while (linea != null) {
						if(!linea.startsWith("-")) {
							// A line shorter than four characters throws here, and the catch stops
							// filling, so later slots stay null.
							cod = linea.substring(0,4);
							imagenes[cont] = cod; //guarda el codigo de cada linea en el array
							// Only the lines counted by cuenta_elementos take a slot.
							cont++;
						}
						linea = br.readLine();
					}
					fis.close();
				} catch (Exception e) {
					return;
				}
			}
		}

		public int getCount() {
			// The count is the array length, so it includes any slots left null.
			return imagenes.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			DisplayMetrics dm = new DisplayMetrics();
			// Each view is sized from the screen: on a 720 x 1280 display, 720/2.6 and 1280/1.6
			// give 276 x 800 pixels.
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int pantallaAncho = dm.widthPixels;
			int pantallaAlto = dm.heightPixels;
			ImageView i = new ImageView(mContext);
			String codi = imagenes[position];
			File imgFile = new File(Environment.getExternalStorageDirectory()+"/"+PrincipalCall.CARPETACALL+"/Photo/IMG"+codi+".png");
			if(imgFile.exists()){
				Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
				i.setImageBitmap(bitmap);
			} else i.setImageResource(R.drawable.no_photo);
			// The code is kept as the view's tag so onItemClick can read it back.
			i.setTag(codi);
			i.setLayoutParams(new Gallery.LayoutParams((int) (pantallaAncho/2.6), (int)(pantallaAlto/1.6)));
			i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			((BitmapDrawable) i.getDrawable()).setAntiAlias(true);
			return i;
		}

		/**
		 * An item two places from the centre gets 1/4 and the centre item gets 1; the result is
		 * always positive, so Math.max never changes it.
		 */
		public float getScale(boolean focused, int offset) {
			/* Formula: 1 / (2 ^ |offset|) */
			return Math.max(0, 1.0f / (float)Math.pow(2, Math.abs(offset)));
		}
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
