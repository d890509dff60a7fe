/*
 * Routes banner and interstitial requests to one of three ad networks by the one-letter codes in
 * Aviso's static fields: "a" means the AdMob singleton, "s" StartApp and "t" Tappx. The
 * no-argument methods pass this activity on to the Activity-taking versions, which store it in
 * mActivity before use. The AdMob singleton enters the secondary interstitial path when its own
 * interstitial failed to load.
 */
package fake.call.girls.girlfriend;

import android.app.Activity;
import android.widget.LinearLayout;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;
import com.tappx.TAPPXAdInterstitial;

/**
 * This is an Activity class, which essentially interfaces with Ads
 */

public class Anuncios extends Activity {
	
	private static final String LOG_TAG = "Anuncios";
	private Activity mActivity;
	
	public void StartApp(){
		mActivity = this;
		 StartApp (mActivity);
	}
	
	public void Tapx(){
		 mActivity = this;
		 Tapx(mActivity) ;
	}
	
	public void banStartApp(LinearLayout banner) {

		mActivity = this;
		
		
		// The StartApp SDK is initialized on every banner request, just before the banner view
		// that needs it is created.
		StartAppSDK.init(mActivity, Aviso.DEVELP_ID, Aviso.APP_ID,false); 

		Banner startAppBanner = new Banner (mActivity);
		banner.addView(startAppBanner);

	}

	
	/**
	 * Only "a" and "s" place a banner; any other code leaves the layout empty.
	 */
	public void llamadaPubliBanner(LinearLayout ban){
		
		if (Aviso.TIPOBANNER.equals("a")){

			AnunciosNew anun = AnunciosNew.getInstance(this);
			anun.banner(ban);
		}
		else if (Aviso.TIPOBANNER.equals("s")){

			banStartApp(ban);
		}
		

	}

	public void llamadaPubliIntest(){
		
		if (Aviso.TIPOANUNCIO.equals("a")){

			AnunciosNew anun = AnunciosNew.getInstance(this);
			anun.showInterstitial();
		}
		else if (Aviso.TIPOANUNCIO.equals("s")){

			StartApp();
		}
		else if (Aviso.TIPOANUNCIO.equals("t")){

			Tapx();
		}
		
		
	}
	

	/**
	 * Only "s" and "t" are handled here, so a secondary code of "a" shows nothing.
	 */
	public void llamadaPubliIntestSec(Activity cont){

		if (Aviso.TIPOANUNCIOSEC.equals("s")){

			StartApp(cont);
		}
		else if (Aviso.TIPOANUNCIOSEC.equals("t")){

			Tapx(cont);
		}
		
		
	}

	
	public void StartApp(Activity con){
		final StartAppAd startAppAdSec = new StartAppAd(con);
		
		mActivity = con;
		StartAppSDK.init(mActivity, Aviso.DEVELP_ID, Aviso.APP_ID,false); 
		
		// The ad is shown as soon as it arrives, and a failed load is ignored, so nothing appears.
		startAppAdSec.loadAd(new AdEventListener() {
			@Override
			public void onReceiveAd(Ad ad) {
				startAppAdSec.showAd(); 

			}
			
			@Override
			public void onFailedToReceiveAd(Ad ad) {
			}
		});
	}
	
	public void Tapx(Activity con){

		 mActivity = con;
		 TAPPXAdInterstitial.ConfigureAndShow(mActivity, Aviso.TAPPX_KEY) ;


}

	
	
}
