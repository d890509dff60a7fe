/*
 * Keeps one process-wide AdMob helper that adds smart banners to layouts and starts preloading an
 * interstitial when it is first created. getInstance swaps in the latest context on every call,
 * and later banners and the fallback use that context. When an interstitial is requested but not
 * ready, and an earlier load has failed, the request is handed to the secondary network through
 * Anuncios.
 */
package fake.call.girls.girlfriend;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Singleton that loads and shows AdMob banners and interstitials
 */

public class AnunciosNew {
	
	private Context m_Context;
	
	/**
	 * The first call builds the instance and starts the interstitial load; later calls only
	 * replace the stored context.
	 */
	public static AnunciosNew getInstance(Context context ){
		
		if (instance==null){
			instance = new AnunciosNew(context);
			
		} else {
			instance.m_Context = context;
		}
		
		return instance;
	}
	
	
	private static AnunciosNew instance;
	private volatile boolean isLoaded, isLoadedTap;
	private InterstitialAd interstitialAd;

	
	private AnunciosNew(Context context)  {
		super();
		m_Context = context;
		generateInterstitial();
	}
	
	public void banner(LinearLayout layout) {
		   final AdView adView = new AdView(m_Context);
		    adView.setAdSize(AdSize.SMART_BANNER);
		    adView.setAdUnitId(Aviso.BANNER_ID);
		    layout.addView(adView);
		    AdRequest adRequest = new AdRequest.Builder().build();
		    adView.loadAd(adRequest);

	}
	
	private void generateInterstitial() {

		isLoaded = false;
		interstitialAd = new InterstitialAd(m_Context);
		interstitialAd.setAdUnitId(Aviso.AD_UNIT_ID_1);

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		
		// Once a load fails, isLoadedTap stays true, so every later showInterstitial call falls
		// back whenever the interstitial is not ready.
		interstitialAd.setAdListener(new AdListener() {
		      @Override
		      public void onAdClosed() {
		        // Reload the interstitial so that it is ready the next time it is requested.
		    	  AdRequest adRequest = new AdRequest.Builder().build();
		    	  interstitialAd.loadAd(adRequest);
		      }
		      
		      @Override
		      public void onAdFailedToLoad(int errorCode) {
		       // Fall back to the secondary ad network
		       isLoadedTap = true;	
		     }
		      
		      @Override
		      public void onAdLoaded() {
		       isLoaded = true;	
		     }
		    });

		
	}
	
	public boolean isLoaded() {
		return isLoaded;
	}
	
	public boolean isLoadedTap() {
		return isLoadedTap;
	}
	
	/**
	 * When the interstitial is not loaded and no load has failed, the call does nothing. The
	 * fallback casts the stored context to Activity, so the last context passed to getInstance
	 * must be an Activity.
	 */
	public void showInterstitial(){
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} 
		else if (isLoadedTap()){
			
			Anuncios anuncio = new Anuncios();
			anuncio.llamadaPubliIntestSec((Activity) m_Context);

		}

	}
	

}
