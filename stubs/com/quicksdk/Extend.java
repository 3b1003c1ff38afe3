// Stand-in for the channel's login and payment SDK (com.quicksdk), which no registry serves.
package com.quicksdk;

public class Extend {

	private static final Extend	instance	= new Extend();

	public static Extend getInstance() {

		return instance;
	}

	/**
	 * The stand-in's own channel type.
	 */
	public int getChannelType() {

		return 0;
	}
}
