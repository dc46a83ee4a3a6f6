/*
 * Stores which list position the user picks for the float-ball "up" action in PopooSettings.
 */
package com.normevia.popoo.settings;

import android.view.View;
import android.widget.AdapterView;

import com.normevia.assistant.app.PopooSettings;

final class UpItemListener
		implements AdapterView.OnItemClickListener
{
	/**
	 * Holds no state, so a single shared instance is enough.
	 */
	public static final UpItemListener instance = new UpItemListener();

	UpItemListener() {
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		PopooSettings.getInstance().setAccessibilityIndex("up", position);
	}
}
