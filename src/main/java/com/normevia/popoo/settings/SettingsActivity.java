/*
 * Top-level settings menu: each row opens a sub-screen through IntentBuilder with an explicit
 * activity class, except feedback, which shows a message dialog. onBeforeInit wires the click
 * listeners, and onCreate then titles the About row with the app name.
 */
package com.normevia.popoo.settings;

import android.os.Bundle;
import android.view.View;

import base.core.util.ResourceUtils;
import com.kit.utils.intent.IntentBuilder;
import com.kit.widget.textview.WithTitleTextView;
import com.normevia.popoo.R;
import com.normevia.withu.activity.AboutActivity;
import com.normevia.withu.activity.DonateActivity;
import com.normevia.withu.activity.HowToUseActivity;
import com.normevia.withu.app.ui.SimpleActivity;
import com.normevia.withu.backupandtheme.BackupAndThemeActivity;
import com.normevia.withu.cardsflow.cardsflow.CardsFlowSettingsActivity;
import com.normevia.withu.dialog.DialogUtils;
import com.normevia.withu.icon.settings.IconSettingsActivity;

import org.jetbrains.annotations.Nullable;

/**
 * 设置
 */
public final class SettingsActivity extends SimpleActivity {

	/**
	 * Every row id used below must exist in this layout.
	 */
	@Override
	public int getLayoutId()
	{
		return R.layout.activity_settings;
	}


	@Override
	public void onBeforeInit()
	{
		super.onBeforeInit();
		getView(R.id.wttvAbout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Each row builds a fresh builder that names the target class and starts it from
				// this activity.
				IntentBuilder builder = IntentBuilder.create();
				builder.setClass(SettingsActivity.this, AboutActivity.class);
				builder.start(SettingsActivity.this);
			}
		});

		getView(R.id.wttvHowToUse).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				IntentBuilder builder = IntentBuilder.create();
				builder.setClass(SettingsActivity.this, HowToUseActivity.class);
				builder.start(SettingsActivity.this);
			}
		});

		getView(R.id.wttvFeedback).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(@Nullable View view)
			{
				// Shows the feedback description with no button listener.
				DialogUtils.showMessageDialog(SettingsActivity.this, R.string.feedback, R.string.feedback_desc, null);
			}
		});

		getView(R.id.wttvDonate).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(@Nullable View view)
			{
				IntentBuilder builder = IntentBuilder.create();
				builder.setClass(SettingsActivity.this, DonateActivity.class);
				builder.start(SettingsActivity.this);
			}
		});

		getView(R.id.wttvOverlaysWindowSettings).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Opens the overlay settings screen in this package.
				IntentBuilder builder = IntentBuilder.create();
				builder.setClass(SettingsActivity.this, OverlaysWindowSettingsActivity.class);
				builder.start(SettingsActivity.this);
			}
		});

		getView(R.id.wttvCardFlowSettings).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				IntentBuilder builder = IntentBuilder.create();
				builder.setClass(SettingsActivity.this, CardsFlowSettingsActivity.class);
				builder.start(SettingsActivity.this);
			}
		});

		getView(R.id.wttvPopooSettings).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// Resolves to the PopooSettingsActivity of this package, the subclass, not its
				// parent in the assistant settings package, since that one is not imported.
				IntentBuilder builder = IntentBuilder.create();
				builder.setClass(SettingsActivity.this, PopooSettingsActivity.class);
				builder.start(SettingsActivity.this);
			}
		});


		getView(R.id.wttvIconSettings).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				IntentBuilder builder = IntentBuilder.create();
				builder.setClass(SettingsActivity.this, IconSettingsActivity.class);
				builder.start(SettingsActivity.this);
			}
		});


		getView(R.id.wttvAccountAndSync).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The account and sync row opens the backup and theme screen.
				IntentBuilder builder = IntentBuilder.create();
				builder.setClass(SettingsActivity.this, BackupAndThemeActivity.class);
				builder.start(SettingsActivity.this);
			}
		});

		getView(R.id.wttvOtherSettings).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				IntentBuilder builder = IntentBuilder.create();
				// OtherSettingsActivity is not imported, so it resolves in this package.
				builder.setClass(SettingsActivity.this, OtherSettingsActivity.class);
				builder.start(SettingsActivity.this);
			}
		});

	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		// super.onCreate must run first so the layout is in place; then the About title is
		// formatted from the about string with the app name as its argument.
		super.onCreate(savedInstanceState);
		((WithTitleTextView) getView(R.id.wttvAbout))
				.setTitle(getString(R.string.about, ResourceUtils.getString(R.string.app_name)));
	}
}
