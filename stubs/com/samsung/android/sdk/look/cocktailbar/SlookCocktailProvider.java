package com.samsung.android.sdk.look.cocktailbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the edge-panel SDK's provider, which no registry serves. The edge-panel host (the
 * device, here a test or the example) sends these broadcasts; onReceive turns them into the
 * callbacks a panel overrides. Other actions are left to the subclass.
 */
public class SlookCocktailProvider extends BroadcastReceiver {
	public static final String ACTION_ENABLED = "com.samsung.android.sdk.look.cocktailbar.ENABLED";
	public static final String ACTION_UPDATE = "com.samsung.android.sdk.look.cocktailbar.UPDATE";
	public static final String ACTION_VISIBILITY_CHANGED = "com.samsung.android.sdk.look.cocktailbar.VISIBILITY_CHANGED";
	/** int[] of the panels to redraw, with ACTION_UPDATE. */
	public static final String EXTRA_COCKTAIL_IDS = "cocktailIds";
	/** int panel id and its visibility (1 shown, 2 hidden), with ACTION_VISIBILITY_CHANGED. */
	public static final String EXTRA_COCKTAIL_ID = "cocktailId";
	public static final String EXTRA_VISIBILITY = "visibility";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only these three actions reach a callback; the SDK's provider also calls onDisabled when
		// the panel is removed, which this stub never does.
		String action = intent.getAction();
		if (ACTION_ENABLED.equals(action)) {
			onEnabled(context);
		} else if (ACTION_UPDATE.equals(action)) {
			onUpdate(context, SlookCocktailManager.getInstance(context),
					intent.getIntArrayExtra(EXTRA_COCKTAIL_IDS));
		} else if (ACTION_VISIBILITY_CHANGED.equals(action)) {
			onVisibilityChanged(context, intent.getIntExtra(EXTRA_COCKTAIL_ID, 0),
					intent.getIntExtra(EXTRA_VISIBILITY, 0));
		}
	}

	public void onEnabled(Context context) {
	}

	public void onUpdate(Context context, SlookCocktailManager cocktailManager, int[] cocktailIds) {
	}

	public void onVisibilityChanged(Context context, int cocktailId, int visibility) {
	}
}
