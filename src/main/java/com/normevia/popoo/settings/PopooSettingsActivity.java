/*
 * Popoo settings screen that extends the shared PopooSettingsActivity with its own layout and
 * three extra rows: a switch that stores the foreground-service setting and starts or stops
 * PopooForegroundService, a shortcut to the system default-apps page, and a shortcut to this app's
 * permission page.
 */
package com.normevia.popoo.settings;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.kit.app.core.AppMaster;
import com.kit.permission.PermissionUtils;
import lib.kit.utils.ToastUtils;
import com.kit.utils.intent.IntentBuilder;
import com.kit.widget.textview.WithSwitchButtonTextView;
import com.normevia.assistant.app.PopooSettings;
import com.normevia.popoo.R;
import com.normevia.popoo.service.PopooForegroundService;

/**
 * PopooSettingsActivity
 * 设置
 */
public final class PopooSettingsActivity extends com.normevia.assistant.settings.PopooSettingsActivity {

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_popoo_settings;
	}

	@Override
	protected void onBeforeInit()
	{
		// The parent's setup runs first, then this adds the extra rows, which must exist in the
		// layout returned above.
		super.onBeforeInit();
		WithSwitchButtonTextView wsbtvForeground = getView(R.id.wsbtvForeground);
		wsbtvForeground.setChecked(PopooSettings.getInstance().isPopooForegroundEnabled());
		wsbtvForeground.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				PopooSettings.getInstance().setPopooForegroundEnabled(b);
				// Starting goes through the application context and stopping through this
				// activity; both intents name the same service class.
				if (b)
				{
					AppMaster.getInstance().getAppContext().startService(new Intent(AppMaster.getInstance().getAppContext(), PopooForegroundService.class));
				} else
				{
					stopService(new Intent(AppMaster.getInstance().getAppContext(), PopooForegroundService.class));
				}
			}
		});

		getView(R.id.wttvSetDefaultAssist).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the default-apps settings page by action string; if that fails, a toast is
				// shown instead.
				try
				{
					IntentBuilder builder = IntentBuilder.create();
					builder.setAction("android.settings.MANAGE_DEFAULT_APPS_SETTINGS");
					builder.start(PopooSettingsActivity.this);
                } catch (Exception e)
                {
                    ToastUtils.show(R.string.error_in_to_setting);
                }
            }
        });

		getView(R.id.wttvStartActivityFromBackgroundPermission).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Same permission shortcut as the overlay settings screen, with the same toast on
				// failure.
				try
				{
					PermissionUtils.openPermissionSettings(PopooSettingsActivity.this, AppMaster.getInstance().getPackageName());
				} catch (Exception e)
				{
					ToastUtils.show(R.string.error_in_to_premission_setting);
				}
			}
		});

	}
}
