/*
 * Stand-in for the phone's hidden ITelephony interface, which the public SDK does not hold, so that
 * BlockReceiver compiles. At run time the platform's own class is loaded, on a device as under
 * Robolectric.
 */
package com.android.internal.telephony;

public interface ITelephony {
	/**
	 * Declares only endCall; the platform interface has many more methods.
	 */
	boolean endCall();
}
