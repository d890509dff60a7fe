package com.parse;

/**
 * Parse keeps its plugins in statics; a new process starts without them.
 */
public final class ParseTestReset {

	private ParseTestReset() {
	}

	/**
	 * Called before each test, so Parse state never carries over from an earlier one.
	 */
	public static void reset() {
		try {
			Parse.destroy();
		} catch (NullPointerException notInitialized) {
			// destroy() fails when initialize() never completed
		}
		ParseCorePlugins.getInstance().reset();
		ParsePlugins.reset();
	}

}
