package com.samsung.android.sdk.look;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Stand-in for the edge-panel SDK's entry point, which no registry serves. The device it stands
 * for supports the edge panel, so initialization always succeeds.
 */
public class Slook {

	public void initialize(Context context) throws SsdkUnsupportedException {
	}
}
