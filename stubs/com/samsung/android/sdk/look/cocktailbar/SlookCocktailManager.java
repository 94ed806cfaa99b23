package com.samsung.android.sdk.look.cocktailbar;

import android.content.Context;
import android.util.SparseArray;
import android.widget.RemoteViews;

/**
 * Stand-in for the edge-panel SDK's manager, which no registry serves. It keeps the last views
 * given for each panel id, for the edge-panel host (a test or the example) to show.
 */
public class SlookCocktailManager {
	private static SlookCocktailManager instance;
	private final SparseArray<RemoteViews> mCocktails = new SparseArray<RemoteViews>();

	public static synchronized SlookCocktailManager getInstance(Context context) {
		if (instance == null) {
			instance = new SlookCocktailManager();
		}
		return instance;
	}

	/**
	 * The views are only stored, and nothing is drawn; the SDK's manager shows them on the edge
	 * screen.
	 */
	public void updateCocktail(int cocktailId, RemoteViews remoteViews) {
		mCocktails.put(cocktailId, remoteViews);
	}

	/** What the host shows for the panel: the views last given for its id, or null. */
	public RemoteViews getCocktail(int cocktailId) {
		return mCocktails.get(cocktailId);
	}
}
