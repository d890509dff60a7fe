/*
 * Checks that with no active network the launcher screen Aviso finishes as soon as it is launched
 * and hands over to PrincipalCall. That screen must then show a banner slot holding exactly one
 * child and a visible start button.
 */
package fake.call.girls.girlfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTest {

	@Test
	public void launcherReachesMainScreenOffline() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the ConnectivityManager shadow reports that the device is
		// offline, and this has to be in place before the launch.
		shadowOf(cm).setActiveNetworkInfo(null);

		Activity aviso = AppDriver.launch();
		assertTrue(aviso instanceof Aviso);
		assertTrue(aviso.isFinishing());

		Activity main = AppDriver.next();
		assertEquals(PrincipalCall.class, main.getClass());
		LinearLayout banner = main.findViewById(R.id.hueco_banner);
		assertEquals(1, banner.getChildCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.repro).getVisibility());
	}

}
