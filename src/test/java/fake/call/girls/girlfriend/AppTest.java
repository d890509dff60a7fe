package fake.call.girls.girlfriend;

import org.junit.After;
import org.junit.Before;

/**
 * Each test starts the app in a new process on a fresh device and stops the Parse server after.
 */
public abstract class AppTest {

	@Before
	public void newProcess() throws Exception {
		AppDriver.newProcess();
	}

	/**
	 * Runs after each test, even a failed one, so port 1337 is free for the next.
	 */
	@After
	public void stopParse() {
		AppDriver.stopParse();
	}

}
