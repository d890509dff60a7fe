/*
 * Checks the rating step and the ad networks. The first tap on an option in Tipo or Choose opens
 * StarsDialogo, and only the second tap opens the target. The rating screen's buttons either open
 * the store page or just close. The ad types come from a notice record passed to
 * AppDriver.mainScreen, and these tests pair 'a' with an AdView banner, 's' with a StartApp Banner
 * and 't' with an empty slot. Interstitial failures are read back from log lines under the
 * AdStandIn tag, and the secondary type is tried only after the first interstitial fails.
 */
package fake.call.girls.girlfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.banner.Banner;

import fake.call.girls.girlfriend.messages.Choose;
import fake.call.girls.girlfriend.messages.EdicionSMS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class RatingAndAdsTest extends AppTest {

	/** The main screen, with the ad types that Aviso reads from an inactive notice record. */
	private static PrincipalCall mainScreenWithAds(String interstitial, String banner, String secondary)
			throws Exception {
		// With Activo false the notice itself is not shown, but its three type fields still choose
		// the interstitial, the banner and the secondary network.
		return AppDriver.mainScreen("{\"objectId\":\"GHIGoVPc0S\",\"createdAt\":\"2015-03-01T10:00:00.000Z\","
				+ "\"updatedAt\":\"2015-03-01T10:00:00.000Z\",\"Activo\":false,\"Interstitial\":\"" + interstitial
				+ "\",\"Banner\":\"" + banner + "\",\"Interstitialsec\":\"" + secondary + "\"}");
	}

	private static Activity open(Activity from, int button) throws Exception {
		from.findViewById(button).performClick();
		return AppDriver.next();
	}

	private static List<String> adLog() {
		// Returns only the message text of each AdStandIn log entry, in the order the entries were
		// logged.
		return ShadowLog.getLogsForTag("AdStandIn").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	private static Object banner(Activity screen) {
		// Returns the first child of the banner slot, or null when the slot is empty.
		return ((LinearLayout) screen.findViewById(R.id.hueco_banner)).getChildAt(0);
	}

	@Test
	public void firstTapInTipoRatesThenTheScreenOpens() throws Exception {
		Activity tipo = open(open(AppDriver.mainScreen(), R.id.repro), R.id.fakecall);
		assertEquals(Tipo.class, tipo.getClass());

		// The first tap only opens the rating screen, and Tipo stays open behind it.
		assertEquals(StarsDialogo.class, open(tipo, R.id.cust).getClass());
		assertFalse(tipo.isFinishing());
		// The second tap on the same button opens the editor and finishes Tipo.
		assertEquals(Edicion.class, open(tipo, R.id.cust).getClass());
		assertTrue(tipo.isFinishing());
	}

	@Test
	public void firstTapInChooseRatesThenTheScreenOpens() throws Exception {
		Activity choose = open(open(AppDriver.mainScreen(), R.id.repro), R.id.fakemessage);
		assertEquals(Choose.class, choose.getClass());

		assertEquals(StarsDialogo.class, open(choose, R.id.messa).getClass());
		assertEquals(EdicionSMS.class, open(choose, R.id.messa).getClass());
	}

	@Test
	public void rateOpensTheStorePageAndNoCloses() throws Exception {
		Activity stars = AppDriver.start(new Intent(AppDriver.mainScreen(), StarsDialogo.class));
		stars.findViewById(R.id.btn_rate).performClick();
		Intent store = AppDriver.nextIntent();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=fake.call.girls.girlfriend", store.getDataString());
		assertTrue(stars.isFinishing());

		stars = AppDriver.start(new Intent(stars, StarsDialogo.class));
		stars.findViewById(R.id.btn_no).performClick();
		assertTrue(stars.isFinishing());
		// No closes the dialog without starting anything.
		assertNull(AppDriver.nextIntent());

		// From this point startActivity throws when nothing resolves an intent, as on a device
		// with no store app. Rate must still close the dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		stars = AppDriver.start(new Intent(stars, StarsDialogo.class));
		stars.findViewById(R.id.btn_rate).performClick();
		assertTrue(stars.isFinishing());
	}

	@Test
	public void adMobBannersAndTheSecondaryNetworkWhenItsInterstitialFails() throws Exception {
		PrincipalCall main = mainScreenWithAds("a", "a", "s");
		// The AdMob interstitial reports no fill, and the main screen's banner is still an AdView.
		assertTrue(adLog().contains("AdMob interstitial: no fill"));
		assertTrue(banner(main) instanceof AdView);

		Activity elegir = open(main, R.id.repro);
		assertTrue(banner(elegir) instanceof AdView);
		// Moving to the chooser falls back to the secondary type, 's', which must log its own
		// no-fill within one second.
		AppDriver.idleUntil(() -> adLog().contains("StartApp interstitial: no fill"), 1000);
	}

	@Test
	public void startAppAndTappxNetworks() throws Exception {
		Activity tipo = open(open(mainScreenWithAds("s", "s", "t"), R.id.repro), R.id.fakecall);
		assertTrue(banner(tipo) instanceof Banner);
		AppDriver.idleUntil(() -> adLog().contains("StartApp interstitial: no fill"), 1000);
		// Here the secondary type 't' must not be tried yet.
		assertFalse(adLog().contains("Tappx interstitial: no fill"));

		// Parse is stopped and a new process started, so the second notice record is the one that
		// takes effect.
		AppDriver.stopParse();
		AppDriver.newProcess();
		Activity elegir = open(mainScreenWithAds("t", "t", "s"), R.id.repro);
		assertTrue(adLog().contains("Tappx interstitial: no fill"));
		// A 't' banner leaves the slot with no child view.
		assertEquals(0, ((LinearLayout) elegir.findViewById(R.id.hueco_banner)).getChildCount());
	}

}
