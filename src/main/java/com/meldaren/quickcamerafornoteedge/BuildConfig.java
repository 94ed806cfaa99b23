package com.meldaren.quickcamerafornoteedge;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
