/*
 * Caches the child views of one osusume_item row, found once at inflation and reached later
 * through the row's tag, plus its owning adapter.
 */
package com.zenrivio.mirakano.android;

import android.widget.LinearLayout;
import android.widget.TextView;

class OsusumeViewHolder {
	final OsusumeAdapter adapter;

	OsusumeViewHolder(OsusumeAdapter adapter) {
		this.adapter = adapter;
	}

	public RoundView thumbnail;
	public TextView nameAge;
	public TextView extraOne;
	public TextView extraTwo;
	public TextView comment;
	public LinearLayout extraLayout;
	public LinearLayout serviceButton;
}
