/*
 * Stores which list position the user picks for the float-ball "right" action in PopooSettings.
 */
package com.normevia.popoo.settings;

import android.view.View;
import android.widget.AdapterView;

import com.normevia.assistant.app.PopooSettings;

final class RightItemListener
		implements AdapterView.OnItemClickListener
{
	/**
	 * Holds no state, so one shared instance serves every spinner it is attached to.
	 */
	public static final RightItemListener instance = new RightItemListener();

	RightItemListener()
	{
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		PopooSettings.getInstance().setAccessibilityIndex("right", position);
	}
}
