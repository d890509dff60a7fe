package fake.call.girls.girlfriend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.parse.GetCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * Acts as a launch screen that fetches one remote configuration record from a Parse server, then
 * either shows a one-time notice or forwards straight to PrincipalCall. The record can replace the
 * ad network codes in the static fields that Anuncios reads, and it supplies the notice's link,
 * on/off switch, country list and kind. No network, a query error, a missing field or an exception
 * all end in inicia_principal. From the notice, OK opens the link and the main screen follows when
 * the opened activity returns; the close button and the back key go there directly.
 */
public class Aviso extends Activity implements View.OnClickListener{

	
	//ANUNCIOS ADMOB
	static final String AD_UNIT_ID_1 = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
	static final String BANNER_ID = "YOUR_ADMOB_BANNER_UNIT_ID";

	//ANUNCIOS TAPPX
	static final String TAPPX_KEY = "YOUR_TAPPX_KEY"; 

	//ANUNCIOS STARTAPP
	static final String DEVELP_ID = "YOUR_STARTAPP_DEVELOPER_ID"; 
	static final String APP_ID = "YOUR_STARTAPP_APP_ID"; 


	
	/**
	 * Application id and client key passed to Parse.initialize in onCreate.
	 */
	static final String key1 ="YOUR_PARSE_APPLICATION_ID";
	static final String key2 ="YOUR_PARSE_CLIENT_KEY";
	
	/**
	 * Object id of the single record fetched from the Parse class "Aviso".
	 */
	static final String ObjectID ="GHIGoVPc0S";


	 
	 /**
	  * Anuncios reads these codes on each ad request. onCreate replaces each one with the server's
	  * value when that value is non-null, and the change lasts for the rest of the process.
	  */
	 public static String TIPOANUNCIO = "a";//a adMob s StartApp t tappx
	 public static String TIPOBANNER = "a";
	 public static String TIPOANUNCIOSEC = "t";//a adMob s StartApp t tappx
	 private Button aceptar;
	 /**
	  * Raw server values for the three ad codes, kept only until they are copied into the static
	  * fields.
	  */
	 String banner, interstitial, interstitialsec;
	 
	 private String titulo = "";
	 private String contenido = "";
	 private String boton = "";
	 
	 private TextView tituloView;
	 private TextView contenidoView;
	 private ImageView cancelar;
	 private int cont = 0;
	 /**
	  * Link opened by the OK button; it is null when the record has no Url.
	  */
	 String url = null;
	 boolean activo = false;
	 /**
	  * A value of "1" selects the update text in inicia_aviso; any other value, including null,
	  * selects the recommendation text.
	  */
	 String tipoaviso;//1 update 0 app
	 String pais;
	 String locale;
	 ProgressDialog pDialog; 
	 private SharedPreferences prefe;
	 
	 @SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		prefe = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Runs before the network check, so the first-run broadcast goes out even when the device
		// is offline.
		lanza_broadcast();

		// The dialog cannot be cancelled, so it covers the screen until one of the paths below
		// dismisses it.
		pDialog = new ProgressDialog(this);
		pDialog.setIndeterminate(true);
		pDialog.setMessage("Loading...");
		pDialog.setCancelable(false);
		pDialog.show();
		
		try {
			if (isInternetAllowed(Aviso.this)){
				
				// Parse is initialized on each launch that has a network, just before the query
				// that needs it.
				Parse.initialize(new Parse.Configuration.Builder(Aviso.this).applicationId(Aviso.key1)
						.clientKey(Aviso.key2).server(getString(R.string.parse_server)).build());
				
				ParseQuery<ParseObject> query = ParseQuery.getQuery("Aviso");
	
				// The result arrives in done; e is null on success, and any failure goes straight
				// to the main screen.
				query.getInBackground(ObjectID, new GetCallback<ParseObject>() {
					public void done(ParseObject object, ParseException e) {
						if (e == null) {
							pDialog.dismiss();
							try{
								// The locale string has the form "es_ES", and later code matches
								// it by substring.
								locale= getResources().getConfiguration().locale.toString();
								interstitial = (String) object.get("Interstitial");
								banner = (String) object.get("Banner");
								interstitialsec = (String) object.get("Interstitialsec");
								if (interstitial != null)
									TIPOANUNCIO = interstitial;
								if (banner != null)
									TIPOBANNER = banner;
								if (interstitialsec != null)
									TIPOANUNCIOSEC = interstitialsec;

								url = (String) object.get("Url");
								// If the record has no Activo value, the cast yields null and
								// unboxing throws NullPointerException. The catch below turns that
								// into a jump to the main screen; a field of the wrong type does
								// the same through ClassCastException.
								activo = (Boolean) object.get("Activo");
	
								pais = (String) object.get("Pais");
	
								tipoaviso = (String) object.get("Tipoaviso");//1 update
							}catch(Exception excep){
								inicia_principal();
								return;
							}
							
							
							// The notice needs both the first-run flag and the server switch. The
							// flag is cleared only when the notice is actually shown, so a user
							// outside the listed countries stays eligible if the list later
							// changes.
							if (prefe.getBoolean("primeraVez", true) && activo){
								if(pais!=null&&pais.length()!=0){
									// Each entry is tested as a substring of the locale: with pais
									// "es,fr" and locale "fr_FR", the second entry matches.
									// Entries are not trimmed, so "es, fr" tests " fr" and misses
									// "fr_FR".
									String[] listaPaises = pais.split(",");
									boolean existe = false;
									for(int i = 0;i<listaPaises.length&&!existe;i++){
										if(locale.contains(listaPaises[i])||"todos".equals(listaPaises[i])){
											existe = true;
										}
									}
									if(existe){
										// commit writes the flag synchronously before the notice
										// appears, so the notice is shown at most once until the
										// preferences are cleared.
										prefe.edit().putBoolean("primeraVez", false).commit();
										inicia_aviso();
									}else{
										inicia_principal();
									}
								}else{
									inicia_principal();
								}
								
								
							}else{
							
								inicia_principal();
							}
						} else {
							pDialog.dismiss();
							inicia_principal();
						}
					}
				});
				
			}else{
				pDialog.dismiss();
				inicia_principal();
			}
		}catch(Exception e){
			pDialog.dismiss();
			inicia_principal();
			
		}

	}
	
	
	@SuppressLint("NewApi")
	public void inicia_aviso(){
		// setFinishOnTouchOutside exists only from API 11, hence the guard; below that, the window
		// keeps its default behaviour.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false); 
		}
		
		setContentView(R.layout.aviso);
		if("1".equals(tipoaviso)){//Es una actualizacion
			
			titulo = "Oops";
			contenido = "There is a new version available more optimized for Android > 2.3 and have more features \nDonwload the new version\nIts FREE";
		
			// These locale checks are independent substring tests with no else, so when several
			// fragments match, the last one wins. A locale matching none keeps the English text.
			if (locale.contains("es")) {
				contenido = "Hay una nueva version disponible mas optimizada para Android > 2.3 y tiene mas opciones.\nDescarga la nueva version\nEs Gratis !";
	
			}
			if (locale.contains("fr")) {
				contenido = "Une nouvelle version améliorée avec plus d'options est disponible pour Android > 2.3.\nTélécharge la nouvelle version.\nC'est gratuit !";
	
			}
			if (locale.contains("ru")) {
				contenido = "Существует новая версия более оптимальная для Андроида >2.3 имеет больше инструментов.\nСкачай новую версию бесплатно.!";
	
			}
			if (locale.contains("it")) {
				contenido = "\u00c9 disponibile una nuova versione ottimizzata per Android > 2.3 possiede pi\u00fa strumenti\nScarica la nuova versione.\n\u00e8 gratis!";
	
			}
			if (locale.contains("uk")) {
				contenido = "\u0414\u043e\u0441\u0442\u0443\u043f\u043d\u0430 \u043d\u043e\u0432\u0430, \u0431i\u043b\u044c\u0448 \u043e\u043f\u0442\u0438\u043ci\u0437\u043e\u0432\u0430\u043d\u0430 \u0432\u0435\u0440\u0441i\u044f \u0434\u043b\u044f \u0410\u043d\u0434\u0440\u043ei\u0434 >  2.3 \u044f\u043a\u0430 \u043c\u0430\u044d \u0431i\u043b\u044c\u0448\u0435 \u0438\u043d\u0441\u0442\u0440\u0443\u043c\u0435\u043d\u0442i\u0432.\n\u0417\u0430\u0432\u0430\u043d\u0442\u0430\u0436\u0443\u0439 \u043d\u043e\u0432\u0443 \u0432\u0435\u0440\u0441i\u044e.";
	
			}
			if (locale.contains("tr")) {
				contenido = "Daha fazla Android> 2.3 daha fazla araç var için optimize edilmiş mevcut yeni bir sürümü var.\nYeni sürümünü indirin.\nBu Bedava var.";
	
			}
			if (locale.contains("pl")) {
				contenido = "Jest nowa , zoptymalizowana  wersja dla systemu Android> 2.3 ma więcej narzędzi.\nPobierz nową wersję.\nZa darmo";
	
			}
			if (locale.contains("bg")) {
				contenido = "Налице е нова  оптимизирана версия за Android> 2.3 има повече инструменти.\nИзтеглете новата версия.\nБезплатно.";
	
			}
			if (locale.contains("pt")) {
				contenido = "Há uma nova versão disponível mais otimizado para Android> 2.3 e tem mais opções\nBaixe a nova versão\nÉ grátis!";
	
			}
			if (locale.contains("de")) {
				contenido = "Es gibt eine neue Version optimiert für Android> 2.3 verfügbar, die weitere Optionen hast.\nDownloaden Sie die neue Version\nEs ist kostenlos!";
	
			}
			
			boton = "OK";
	
		}else{//Es recomendar otra app
			titulo = "Stop";
			contenido = "You need to download this other application if you like free applications.\nWe recommend it";
		
			// The same override order applies here as in the update branch, with English kept as
			// the default.
			if (locale.contains("es")) {
				contenido = "Tú necesitas descargar esta otra aplicacion si te gustan las aplicaciones gratuitas .\nTe la recomendamos";
	
			}
			if (locale.contains("fr")) {
				contenido = "Vous devez télécharger cette autre application si vous aimez les applications gratuites.\nNous recommandons";
	
			}
			if (locale.contains("ru")) {
				contenido = "Вы должны скачать этот другое приложение, если Вам нравится бесплатных приложений.\nМы рекомендуем его";
	
			}
			if (locale.contains("it")) {
				contenido = "È necessario scaricare altre applicazioni, se volete applicazioni gratuite.\nLo consigliamo";
	
			}
			if (locale.contains("uk")) {
				contenido = "\u0412\u0438 \u043f\u043e\u0432\u0438\u043d\u043d\u0456 \u0437\u0430\u0432\u0430\u043d\u0442\u0430\u0436\u0438\u0442\u0438 \u0446\u0435\u0439 \u0456\u043d\u0448\u0438\u0439 \u0434\u043e\u0434\u0430\u0442\u043e\u043a, \u044f\u043a\u0449\u043e \u0412\u0430\u043c \u043f\u043e\u0434\u043e\u0431\u0430\u0454\u0442\u044c\u0441\u044f \u0431\u0435\u0437\u043a\u043e\u0448\u0442\u043e\u0432\u043d\u0438\u0445 \u0434\u043e\u0434\u0430\u0442\u043a\u0456\u0432.\n\u041c\u0438 \u0440\u0435\u043a\u043e\u043c\u0435\u043d\u0434\u0443\u0454\u043c\u043e \u0439\u043e\u0433\u043e";
	
			}
			if (locale.contains("tr")) {
				contenido = "Sen ücretsiz uygulamalar isterseniz bu diğer uygulamayı indirmeniz gerekir.\nBiz bunu tavsiye";
	
			}
			if (locale.contains("pl")) {
				contenido = "Należy pobrać tę inną aplikację, jeśli lubisz darmowe aplikacje.\nPolecamy";
	
			}
			if (locale.contains("bg")) {
				contenido = "Вие трябва да изтеглите тази друга заявка, ако искате безплатни приложения.\nНие го препоръчвам";
	
			}
			if (locale.contains("pt")) {
				contenido = "Você precisa baixar este outro aplicativo se você gosta de aplicações gratuitas.\nRecomendamos";
	
			}
			if (locale.contains("de")) {
				contenido = "Sie müssen diese andere Anwendung herunterladen, wenn Sie kostenlose Anwendungen wie.\nWir empfehlen";
	
			}
			
			boton = "OK";
		}
		
		
			
		// These views exist only after setContentView(R.layout.aviso) above, so this lookup must
		// follow it.
		tituloView = (TextView)findViewById(R.id.titulo);
		contenidoView = (TextView)findViewById(R.id.contenido);
		aceptar = (Button)findViewById(R.id.ok);
	
		cancelar = (ImageView)findViewById(R.id.button_close);
	
		
		tituloView.setText(titulo);
		contenidoView.setText(contenido);
		aceptar.setText(boton);
	
		aceptar.setOnClickListener(this);
		cancelar.setOnClickListener(this);
		
		// For the first 2000 ms the close button is hidden and unclickable, leaving OK and the
		// back key as the only ways out.
		cancelar.setVisibility(View.GONE);
		cancelar.setClickable(false);
		
		// Show the close button only after a short delay
		Handler handler2 = new Handler(); 
	    handler2.postDelayed(new Runnable() {   
	         public void run() {  
	        	 cancelar.setVisibility(View.VISIBLE);
	        	 cancelar.setClickable(true);
	         } 
	    }, 2000);

	}


	
	/**
	 * finish removes this screen from the back stack, so pressing back on the main screen does not
	 * return here.
	 */
	public void inicia_principal(){
		
		Intent i = new Intent(
				getApplicationContext(),
				PrincipalCall.class);
    	startActivity(i); 
    	finish();
	}


	@Override
	public void onClick(View v) {
		
		// OK opens the link; the close button skips it and goes to the main screen.
		switch (v.getId()) {
		case R.id.ok:
				lanza_boton();
			break;
		case R.id.button_close:
			inicia_principal();		
		 break;
		}// Fin switch
		
	}
	
    /**
     * A null or malformed url makes the first attempt throw and falls back to a bare ACTION_VIEW
     * intent. If that also finds no handler, the app goes on to the main screen.
     */
    public void lanza_boton() {
		Intent intent = new Intent(Intent.ACTION_VIEW);

		try {
    		intent.setData(Uri.parse(url));
			// Request code 1 makes onActivityResult forward to the main screen once the opened
			// activity returns.
			startActivityForResult(intent, 1);

		} catch (Exception e) {
			intent = new Intent(Intent.ACTION_VIEW);
			
			try {
				startActivityForResult(intent, 1);
			} catch (ActivityNotFoundException e2) {
				inicia_principal();
			}
		}    		    		
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only request code 1 is handled; any other code leaves this screen open.
	    switch(requestCode){
	        case 1:
					inicia_principal();
			break;

	    }
	}
	
	@Override
	public void onBackPressed() {
		// super finishes this activity, and the main screen is started in its place.
		super.onBackPressed();
		inicia_principal();
	}
	
	 @Override
	  protected void onStart() {
	    super.onStart();
	    // Analytics tracking starts here and is paired with activityStop in onStop.
	    EasyTracker.getInstance(this).activityStart(this);
	  }

	  @Override
	  protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	  }
	 
	  /**
	   * Returns true only when an active network exists and is both available and connected; no
	   * active network gives false.
	   */
	  private boolean isInternetAllowed(Activity activity) {

			ConnectivityManager cm = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			return ni != null && ni.isAvailable() && ni.isConnected();

	 }

	 
	 /**
	  * Sends one explicit broadcast to ReceiverBootCompleted on the first launch. The flag is
	  * written before sending, so the broadcast is never repeated, even if sending throws.
	  */
	 public void lanza_broadcast(){
			prefe = PreferenceManager.getDefaultSharedPreferences(this);
			 
			if (prefe.getBoolean("primeraVezBroad", true)){
				
				prefe.edit().putBoolean("primeraVezBroad", false).commit();
		        sendBroadcast(new Intent(this, ReceiverBootCompleted.class));
			}
	 }

}
