/*
 * Stores which list position the user picks for the float-ball "left" action in PopooSettings.
 */
package com.normevia.popoo.settings;

import android.view.View;
import android.widget.AdapterView;

import com.normevia.assistant.app.PopooSettings;

final class LeftItemListener
		implements AdapterView.OnItemClickListener
{
	/**
	 * Holds no state, so one shared instance serves every spinner it is attached to.
	 */
	public static final LeftItemListener instance = new LeftItemListener();

	LeftItemListener()
	{
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		PopooSettings.getInstance().setAccessibilityIndex("left", position);
	}
}
