package com.samsung.android.sdk;

/**
 * Stand-in for the edge-panel SDK's exception, which no registry serves: thrown when a device
 * cannot run the SDK. The stand-in device always can.
 */
public class SsdkUnsupportedException extends Exception {
	private static final long serialVersionUID = 1L;
}
