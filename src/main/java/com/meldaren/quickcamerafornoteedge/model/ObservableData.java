/*
 * Carries a Context and an integer update type together as the data passed to an observer; until
 * set, the context is null and the type is zero.
 */
package com.meldaren.quickcamerafornoteedge.model;

import android.content.Context;

public class ObservableData {
	private Context context;
	private int updateType;
	
	public ObservableData() {
		
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}
}
