/*
 * Settings screen for overlay features: the float ball, its gesture actions and overlay
 * notifications, plus shortcuts to the overlay-permission and accessibility pages. onBeforeInit
 * looks up the views, reads each control's starting state from the PopooSettings singleton, then
 * attaches listeners that write changes back to it. The five gesture spinners share one adapter
 * over the settings_accessibility array, and each gets a per-direction listener that stores the
 * picked position. The float-ball switch also shows or destroys the ball through FloatBallManager
 * and hides the ball settings block while it is off.
 */
package com.normevia.popoo.settings;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.notification.permission.NotificationPermission;
import com.kit.app.core.AppMaster;
import lib.kit.utils.DensityUtils;
import com.kit.permission.PermissionUtils;
import base.core.util.ResourceUtils;
import lib.kit.utils.ToastUtils;
import com.kit.widget.textview.WithSpinnerTextView;
import com.kit.widget.textview.WithSwitchButtonTextView;
import com.kit.widget.textview.WithTitleTextView;
import com.normevia.assistant.accessbility.FloatBallManager;
import com.normevia.assistant.accessbility.PopooAccessibilityService;
import com.normevia.assistant.app.PopooSettings;
import com.normevia.popoo.R;
import com.normevia.withu.app.ui.SimpleActivity;
import com.normevia.withu.dialog.DialogHelper;
import com.normevia.withu.dialog.DialogUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OverlaysWindowSettingsActivity extends SimpleActivity {

	/**
	 * Assigned in onBeforeInit and read from the listeners through the getters below; null until
	 * onBeforeInit has run.
	 */
	@NotNull
	public WithSwitchButtonTextView drawOverlaysNotificationSwitch;
	@NotNull
	public WithSwitchButtonTextView overlaysBallSwitch;
	@NotNull
	public WithSwitchButtonTextView drawOverlaysSwitch;

	@NotNull
	public WithTitleTextView overlaysNotificationSettingsView;

	@Override
	public void onBeforeInit()
	{
		super.onBeforeInit();
		overlaysNotificationSettingsView = findViewById(R.id.wttvOverlaysNotificationSettings);
		drawOverlaysNotificationSwitch = findViewById(R.id.wsbtvEnableDrawOverlaysNotification);
		overlaysBallSwitch = findViewById(R.id.wsbtvEnableOverlaysBallView);
		drawOverlaysSwitch = findViewById(R.id.wsbtvEnableDrawOverlays);

		TextView titleView = getView(R.id.titleView);
		titleView.setText(ResourceUtils.getString(R.string.overlays_window_settings));

		// Opens the system permission page for this app's package; any exception is caught and
		// shown as a toast instead of crashing.
		getView(R.id.wttvOverlaysWindowPermission).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				try
				{
					PermissionUtils.openPermissionSettings(OverlaysWindowSettingsActivity.this, AppMaster.getInstance().getPackageName());
				} catch (Exception e)
				{
					ToastUtils.show(R.string.error_in_to_premission_setting);
				}
			}
		});


		getView(R.id.wttvAccessibilityPermission).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Asks the user to enable PopooAccessibilityService, passing a listener that does
				// nothing on a button click.
				DialogUtils.showAccessibilityServiceDialog(OverlaysWindowSettingsActivity.this, PopooAccessibilityService.class, new EmptyDialogListener());
			}
		});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(@Nullable View view)
			{
				finish();
			}
		});


		// Starting state comes from storage, and the ball settings block is shown only when the
		// switch is on, so both agree before any listener is attached.
		overlaysBallSwitch.setChecked(PopooSettings.getInstance().isOverlays4BallViewEnabled());
		getView(R.id.layoutFloatBallSetting).setVisibility(overlaysBallSwitch.isChecked() ? View.VISIBLE : View.GONE);

		overlaysBallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(@Nullable CompoundButton compoundButton, boolean b)
			{
				PopooSettings.getInstance().setOverlays4BallViewEnabled(b);
				getOverlaysBallSwitch().setChecked(b);
				// Turning off destroys the ball with this activity and hides its settings; turning
				// on shows it with the application context and reveals the settings again.
				if (!b)
				{
					FloatBallManager.INSTANCE.destroy(OverlaysWindowSettingsActivity.this);
					getView(R.id.layoutFloatBallSetting).setVisibility(View.GONE);
				} else
				{
					FloatBallManager.INSTANCE.show(AppMaster.getInstance().getAppContext());
					getView(R.id.layoutFloatBallSetting).setVisibility(View.VISIBLE);
				}
			}
		});


		// One items array and one adapter serve all five spinners, so a position means the same
		// entry for click, left, right, up and down.
		String[] items = ResourceUtils.getStringArray(R.array.settings_accessibility);


		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);


		// The stored code is used directly as an array index, so it must lie in 0 to items.length
		// - 1; a code of 2 shows items[2], while a code equal to items.length throws
		// ArrayIndexOutOfBoundsException.
		int index = PopooSettings.getInstance().getAccessibilityActionCode("click");
		WithSpinnerTextView spinner = getView(R.id.wstvFloatBallClick);
		spinner.setSelectedText(items[index]);
		spinner.setAdapter(adapter);
		// The width is given as 180 dp and converted to pixels for this screen's density.
		spinner.getSpinner().setMinimumWidth(DensityUtils.dp2px(this, 180.0F));

		// Each direction's listener writes under its own key, so a pick on one spinner never
		// overwrites another direction's setting.
		spinner.setOnItemClickListener(ClickItemListener.instance);


		index = PopooSettings.getInstance().getAccessibilityActionCode("left");
		spinner = getView(R.id.wstvFloatBallLeft);
		spinner.setSelectedText(items[index]);
		spinner.setAdapter(adapter);
		spinner.getSpinner().setMinimumWidth(DensityUtils.dp2px(this, 180.0F));

		spinner.setOnItemClickListener(LeftItemListener.instance);


		index = PopooSettings.getInstance().getAccessibilityActionCode("right");
		spinner = getView(R.id.wstvFloatBallRight);
		spinner.setSelectedText(items[index]);
		spinner.setAdapter(adapter);
		spinner.getSpinner().setMinimumWidth(DensityUtils.dp2px(this, 180.0F));

		spinner.setOnItemClickListener(RightItemListener.instance);


		index = PopooSettings.getInstance().getAccessibilityActionCode("up");
		spinner = getView(R.id.wstvFloatBallUp);
		spinner.setSelectedText(items[index]);
		spinner.setAdapter(adapter);
		spinner.getSpinner().setMinimumWidth(DensityUtils.dp2px(this, 180.0F));

		spinner.setOnItemClickListener(UpItemListener.instance);


		index = PopooSettings.getInstance().getAccessibilityActionCode("down");
		spinner = getView(R.id.wstvFloatBallDown);
		spinner.setSelectedText(items[index]);
		spinner.setAdapter(adapter);
		spinner.getSpinner().setMinimumWidth(DensityUtils.dp2px(this, 180.0F));

		spinner.setOnItemClickListener(DownItemListener.instance);


		// Starting state comes from storage; only turning the switch on triggers extra work, while
		// turning it off just stores false.
		drawOverlaysNotificationSwitch.setChecked(PopooSettings.getInstance().isOverlays4NotificationEnabled());

		drawOverlaysNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				PopooSettings.getInstance().setOverlays4NotificationEnabled(b);
				if (b)
				{
					// Without notification permission, the request is attempted and any exception
					// from it is ignored, so the switch reset below still runs.
					if (!NotificationPermission.isGranted(OverlaysWindowSettingsActivity.this))
					{
						try
						{
							NotificationPermission.request(OverlaysWindowSettingsActivity.this);
						} catch (Exception e)
						{
						}

						// stays off until the permission has been granted
						getDrawOverlaysNotificationSwitch().setChecked(false);
					} else
					{
						// With permission already granted, the overlays-notification dialog is
						// shown and its button callback stores true again.
						DialogUtils.showOverlaysNotificationDialog(OverlaysWindowSettingsActivity.this, new DialogHelper.OnButtonClickListener()
						{
							@Override
							public void onClick(@Nullable DialogInterface dialog, int which)
							{
								PopooSettings.getInstance().setOverlays4NotificationEnabled(true);
							}
						});
					}
				}
			}
		});


		// The tips icon opens a message dialog with the feature description and no button
		// listener.
		overlaysNotificationSettingsView.setOnTipsClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				DialogUtils.showMessageDialog(OverlaysWindowSettingsActivity.this
						, R.string.tips
						, R.string.overlays_window_notification_settings_desc
						, null);
			}
		});

	}

	/**
	 * Used by the checked-change listener to reset the switch.
	 */
	@NotNull
	public WithSwitchButtonTextView getDrawOverlaysNotificationSwitch()
	{
		return drawOverlaysNotificationSwitch;
	}

	@NotNull
	public WithSwitchButtonTextView getOverlaysBallSwitch()
	{
		return overlaysBallSwitch;
	}

	/**
	 * Pointer capture changes are ignored here.
	 */
	@Override
	public void onPointerCaptureChanged(boolean hasCapture)
	{
	}

	/**
	 * Layout for this screen; every view id looked up in onBeforeInit must exist in it.
	 */
	@Override
	public int getLayoutId()
	{
		return R.layout.activity_overlays_window_settings;
	}
}
