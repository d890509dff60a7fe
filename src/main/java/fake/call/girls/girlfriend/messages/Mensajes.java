/*
 * A simulated chat with one contact that plays a script from EdicionSMS.mensajes. onCreate shows
 * the contact name and photo, then the first scripted line. Each send adds the typed text as a
 * sent bubble. If no reply is pending and script lines remain, lanza_contestacion sets a typing
 * status, then shows the next line. The field cont is the cursor into the script, and
 * esta_esperando keeps replies from overlapping. Once the script is used up, the next send shows a
 * last-seen time. Bubble heights are set from their line count shortly after insertion.
 */
package fake.call.girls.girlfriend.messages;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import fake.call.girls.girlfriend.PrincipalCall;
import fake.call.girls.girlfriend.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

public class Mensajes extends Activity implements View.OnClickListener{
	private EditText recuadro;
	private ImageView enviar, foto_contacto;
	private TextView nombre_contacto, estado;
	private LinearLayout linearScroll;
	private ScrollView miScroll;
	private Vibrator vib;
	private Bitmap bmFoto;
	/**
	 * Index of the next scripted line. It is 1 after onCreate and grows by one per reply shown.
	 * The last-seen runnable pushes it past the list size, so that status is set only once.
	 */
	private int cont=0;
	/**
	 * True from lanza_contestacion until its reply is inserted 7.5 s later; onClick checks it so
	 * at most one reply waits at a time.
	 */
	private boolean esta_esperando=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_mensajes);
		foto_contacto = (ImageView) findViewById(R.id.foto_perfil);
		nombre_contacto = (TextView) findViewById(R.id.nombre_perfil);
		estado = (TextView) findViewById(R.id.estado_perfil);
		linearScroll = (LinearLayout) findViewById(R.id.llscroll);
		miScroll = (ScrollView) findViewById(R.id.sv_sms);
		recuadro = (EditText) findViewById(R.id.et_mensaje);
		enviar = (ImageView) findViewById(R.id.bt_enviar);
		enviar.setOnClickListener(this);
		establece_foto();
		nombre_contacto.setText(EdicionSMS.nom);		
		inserta_espacio();
		// An empty list also lands in the catch: get(0) throws IndexOutOfBoundsException and the
		// screen closes at once.
		try{ //Por si es null
			inserta_mensaje_recibido(EdicionSMS.mensajes.get(cont));
			inserta_espacio();
			cont++;
		}catch(Exception e){
			finish();
		}		
	}
	
	public void inserta_mensaje_recibido(String m){
		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.sms_mensaje_recibido, null);
		final TextView tv = (TextView) v.findViewById(R.id.contenido_recibido);
		tv.setText(m);
		linearScroll.addView(v);
		// The 50 ms delay lets the TextView lay out first, so getLineCount() counts wrapped lines;
		// before layout it returns 0.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()	{
            public void run()	{
                    int lineas = tv.getLineCount();
                    LinearLayout ll = (LinearLayout)v.findViewById(R.id.texto_recibido);
                    // Heights are 35, 65, 90, 110, 125, 135 and 150 dp for 1 to 7 lines. A count
                    // of 0 or more than 7 falls to the last branch and gets 50 dp. The existing
                    // width is kept.
                    if(lineas == 1){
                    	ll.setLayoutParams(new LinearLayout.LayoutParams(ll.getLayoutParams().width, (int)convertDpToPixel(35, getApplicationContext())));
                    }else if(lineas == 2){
                    	ll.setLayoutParams(new LinearLayout.LayoutParams(ll.getLayoutParams().width, (int)convertDpToPixel(65, getApplicationContext())));
                    }else if(lineas == 3){
                    	ll.setLayoutParams(new LinearLayout.LayoutParams(ll.getLayoutParams().width, (int)convertDpToPixel(90, getApplicationContext())));
            		}else if(lineas == 4){
            			ll.setLayoutParams(new LinearLayout.LayoutParams(ll.getLayoutParams().width, (int)convertDpToPixel(110, getApplicationContext())));
            		}else if(lineas == 5){
            			ll.setLayoutParams(new LinearLayout.LayoutParams(ll.getLayoutParams().width, (int)convertDpToPixel(125, getApplicationContext())));
            		}else if(lineas == 6){
            			ll.setLayoutParams(new LinearLayout.LayoutParams(ll.getLayoutParams().width, (int)convertDpToPixel(135, getApplicationContext())));
            		}else if(lineas == 7){
            			ll.setLayoutParams(new LinearLayout.LayoutParams(ll.getLayoutParams().width, (int)convertDpToPixel(150, getApplicationContext())));
            		}else{
            			ll.setLayoutParams(new LinearLayout.LayoutParams(ll.getLayoutParams().width, (int)convertDpToPixel(50, getApplicationContext())));
            		}
            }   
		}, 50);
	}

	
	/**
	 * A sent bubble works like a received one, but it uses the "enviado" layout and ids. Its
	 * height table stops at 6 lines: 7 or more, and 0, get 150 dp.
	 */
	public void inserta_mensaje_enviado(String m){
		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.sms_mensaje_enviado, null);
		final TextView tv = (TextView) v.findViewById(R.id.contenido_enviado);
		tv.setText(m);
		linearScroll.addView(v);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()	{
          public void run()	{
                    int lineas = tv.getLineCount();
                    LinearLayout ll = (LinearLayout)v.findViewById(R.id.texto_yo1);
                    if(lineas == 1){
                    	ll.setLayoutParams(new LinearLayout.LayoutParams(ll.getLayoutParams().width, (int)convertDpToPixel(35, getApplicationContext())));
                    }else if(lineas == 2){
                    	ll.setLayoutParams(new LinearLayout.LayoutParams(ll.getLayoutParams().width, (int)convertDpToPixel(65, getApplicationContext())));
                    }else if(lineas == 3){
                    	ll.setLayoutParams(new LinearLayout.LayoutParams(ll.getLayoutParams().width, (int)convertDpToPixel(90, getApplicationContext())));
                    }else if(lineas == 4){
                    	ll.setLayoutParams(new LinearLayout.LayoutParams(ll.getLayoutParams().width, (int)convertDpToPixel(110, getApplicationContext())));
                    }else if(lineas == 5){
                    	ll.setLayoutParams(new LinearLayout.LayoutParams(ll.getLayoutParams().width, (int)convertDpToPixel(125, getApplicationContext())));
                    }else if(lineas == 6){
                    	ll.setLayoutParams(new LinearLayout.LayoutParams(ll.getLayoutParams().width, (int)convertDpToPixel(135, getApplicationContext())));
                    }else{
                    	ll.setLayoutParams(new LinearLayout.LayoutParams(ll.getLayoutParams().width, (int)convertDpToPixel(150, getApplicationContext())));
                    }
          }   
		}, 50);
	}

	/**
	 * px = dp × densityDpi / 160. For example, 35 dp at 480 dpi gives 35 × 3 = 105 px. Callers
	 * cast the result to int, which drops any fraction.
	 */
	public static float convertDpToPixel(float dp, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}
	
	/**
	 * Adds a spacer view after each bubble, so consecutive messages do not touch.
	 */
	public void inserta_espacio(){
		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.sms_espacio, null);
		linearScroll.addView(v);
	}
	
	public void mueveMensaje(){
		// The 500 ms wait lets newly added bubbles lay out, so the scroll reaches the real bottom.
		new Handler().postDelayed(new Runnable(){
            public void run() {
                miScroll.fullScroll(ScrollView.FOCUS_DOWN);                 
            }
        }, 500L);
	}
	
	/**
	 * Only for a saved contact whose code is not 0001 to 0005, CODIGO_PER is replaced by the last
	 * code from ultimo_codigo, padded to four digits: 7 becomes "0007", 42 becomes "0042", 123
	 * becomes "0123". A 0 result takes the last branch and gives "0". The photo is then loaded
	 * from IMG<code>.png; if that file is absent, the view keeps its layout image.
	 */
	public void establece_foto() {
		if(Choose.ES_GUARDADO) {
		   if(Seleccion.CODIGO_PER.equals("0001") || Seleccion.CODIGO_PER.equals("0002") || Seleccion.CODIGO_PER.equals("0003") || Seleccion.CODIGO_PER.equals("0004") || Seleccion.CODIGO_PER.equals("0005")) {
			   Log.d("Candi", "entra");
		   }
		   else if(!(Seleccion.CODIGO_PER.equals("0001") || Seleccion.CODIGO_PER.equals("0002") || Seleccion.CODIGO_PER.equals("0003") || Seleccion.CODIGO_PER.equals("0004") || Seleccion.CODIGO_PER.equals("0005"))) {
				   int aux = ultimo_codigo();
					if(aux > 0 && aux < 10)
						Seleccion.CODIGO_PER = "000"+String.valueOf(aux);
					else if(aux >= 10 && aux < 100)
						Seleccion.CODIGO_PER = "00"+String.valueOf(aux);
					else if(aux >= 100 && aux < 1000)
						Seleccion.CODIGO_PER = "0"+String.valueOf(aux);
					else 
						Seleccion.CODIGO_PER = String.valueOf(aux);
		   }
	    }
		String ruta = Environment.getExternalStorageDirectory()+"/"+PrincipalCall.CARPETA+"/Photo/IMG"+Seleccion.CODIGO_PER+".png";
		File imgFile = new  File(ruta);
		if(imgFile.exists()){
			bmFoto = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			foto_contacto.setImageBitmap(bmFoto);
		}
	}
	
	/**
	 * Reads datos.txt line by line and returns the number in the first four characters of the last
	 * line parsed. For example, lines starting "0003" and then "0012" give 12, since "0012" loses
	 * its "00" prefix. It returns 0 when storage is not mounted read-write or the file cannot be
	 * opened. A short or non-numeric line ends the loop in the catch, and the last good value is
	 * kept.
	 */
	public int ultimo_codigo() {
		int codigo = 0;
		boolean sdDisponible = false, sdAccesoEscritura = false;
		String estado = Environment.getExternalStorageState();
		FileInputStream fis;
		if(Environment.MEDIA_MOUNTED.equals(estado))
		{// podemos leer y escribir en el medio
			sdDisponible = true;
			sdAccesoEscritura = true;
		}
		else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado))
		{// solo podemos leer
			sdDisponible = true;
			sdAccesoEscritura = false;
		}
		else
		{// no podemos ni leer ni escribir
			sdDisponible = false;
			sdAccesoEscritura = false;
		}
		// Storage mounted read-only also returns 0 here, even though reading would be possible.
		if (sdDisponible == true && sdAccesoEscritura == true){
			try {
					fis = new FileInputStream(Environment.getExternalStorageDirectory()+"/"+PrincipalCall.CARPETA+"/Data/datos.txt");
			} catch (final Exception ex) {
				return codigo;
			}
			try {
				String aux = "";
				BufferedReader br = new BufferedReader(new InputStreamReader(fis));
				String linea = br.readLine();
				while (linea != null) {
						aux = linea.substring(0, 4);	
						// Leading zeros are cut before parsing, so "0000" becomes "0" and gives 0.
						if(aux.startsWith("000"))
							aux = aux.substring(3, 4);
						else if(aux.startsWith("00"))
							aux = aux.substring(2, 4);
						else if(aux.startsWith("0"))
							aux = aux.substring(1, 4);
						codigo = Integer.parseInt(aux);
						linea = br.readLine();
					}
					fis.close();
			} catch (Exception e) {
				//DO NOTHING
			}
		}
		return codigo;
	}
	
	public void vibra() {
		vib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(150);
	}
	
	/**
	 * After 5 s the status shows the typing text. After another 2.5 s it shows online and appends
	 * the line at the field cont, read at that moment. It then scrolls, advances cont and
	 * optionally vibrates.
	 */
	public void lanza_contestacion(int cont) {
		esta_esperando=true;
		
		new Handler().postDelayed(new Runnable()	{
            public void run()	{
                    estado.setText(getResources().getString(R.string.estado_escribiendo) +"...");
                    
                    new Handler().postDelayed(new Runnable()	{
                        public void run()	{
                                estado.setText(getResources().getString(R.string.estado_enlinea));
                                inserta_mensaje_recibido(EdicionSMS.mensajes.get(Mensajes.this.cont));
                        		inserta_espacio();
                        		mueveMensaje();
                        		Mensajes.this.cont++;
                        		// Vibration happens only when EdicionSMS.TIENE_VIBRA is set.
                        		if(EdicionSMS.TIENE_VIBRA) {
                        			vibra();
                        		}
                        		// Cleared only after the reply is on screen, so sends during the
                        		// 7.5 s wait add bubbles but schedule no reply.
                        		esta_esperando=false;
                        			
                        }   
                    }, 2500);
		
            }   
		}, 5000);
		
		
	}
	
	/**
	 * Gives 24-hour H:MM with the minutes zero-padded but not the hour, so 9:05 gives "9:05" and
	 * 14:30 gives "14:30".
	 */
	public String obtiene_hora() {
		Calendar c = Calendar.getInstance();
		String hor= String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		int minutos = c.get(Calendar.MINUTE);
		String minu;
		if(minutos<10) {
			minu="0"+minutos;
		} else {
			minu=""+minutos;
		}
		String hora = hor + ":" +minu;
		
		return hora;
	}

	@Override
	public void onClick(View v){
		mueveMensaje();
		final int numerito = EdicionSMS.mensajes.size();
			// An empty box adds nothing and schedules nothing, but the keyboard is still hidden
			// below.
			if(recuadro.getText().length()>0){				
				inserta_mensaje_enviado(recuadro.getText() + "");
				inserta_espacio();
				recuadro.setText("");
				if(!esta_esperando && cont<numerito) {
					try{ //Por si es null
						lanza_contestacion(cont);
					}catch(Exception e){
					}
				}
				if(cont==numerito) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable()	{
		            public void run()	{
		                    	estado.setText(getResources().getString(R.string.estado_ultima_conex)+ " " + obtiene_hora());	
		                    	cont++;               
		            }   
					}, 3000);
				
				}
			}
			// The keyboard is dismissed after every tap on send, whether or not text was sent.
			InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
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
