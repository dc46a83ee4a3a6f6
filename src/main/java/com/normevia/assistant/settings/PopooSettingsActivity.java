/*
 * Settings screen that binds switches to values in PopooSettings. onBeforeInit finds the views,
 * checks each switch from the stored value, and only then attaches a listener. Each listener
 * stores the new value at once and then shows a notice. The chat-mode switch also configures or
 * stops UnitClient. The resource switch is shown only when the app's package name differs from the
 * one in the check; when shown, turning it off stops UnitClient too. Views come from findViewById,
 * getView, getTextView and the local cache in getCachedView.
 */
package com.normevia.assistant.settings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.aip.unit.UnitClient;
import com.kit.app.core.AppMaster;
import com.kit.widget.textview.WithSwitchButtonTextView;
import com.normevia.assistant.app.PopooSettings;
import com.normevia.withu.app.ui.SimpleActivity;

import kotlin.jvm.internal.Intrinsics;

import lib.assistant.main.R;
import base.core.util.ResourceUtils;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class PopooSettingsActivity extends SimpleActivity {


    /**
     * Assigned in onBeforeInit; if read before that, the code below throws an
     * uninitialized-property exception, not a plain NullPointerException.
     */
    @NotNull
    public WithSwitchButtonTextView chatModeSwitch;

    @NotNull
    public View layoutHeader;

    @Override

    protected int getLayoutId() {
        return R.layout.activity_popoo_settings;
    }

    @Override

    protected void onBeforeInit() {
        super.onBeforeInit();
        View view = findViewById(R.id.layoutHeader);
        // Each lookup is checked right away, so a layout missing one of these ids throws here
        // rather than later on first use.
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.layoutHeader)");
        this.layoutHeader = view;
        View wsbtvChatModeEnabled = findViewById(R.id.wsbtvChatModeEnabled);
        Intrinsics.checkExpressionValueIsNotNull(wsbtvChatModeEnabled, "findViewById(R.id.wsbtvChatModeEnabled)");
        this.chatModeSwitch = (WithSwitchButtonTextView) wsbtvChatModeEnabled;
        // The back view just finishes the activity.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        TextView titleTextView = this.getTextView(R.id.titleView);
        Intrinsics.checkExpressionValueIsNotNull(titleTextView, "getTextView(R.id.titleView)");
        titleTextView.setText(ResourceUtils.getString(R.string.popoo_settings));
        WithSwitchButtonTextView wsbtvChatModeEabled = this.chatModeSwitch;
        // chatModeSwitch was assigned just above, so this branch runs only if that assignment is
        // skipped.
        if (wsbtvChatModeEabled == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wsbtvChatModeEabled");
            throw null;
        } else {

            PopooSettings settings = PopooSettings.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(settings, "PopooConfig.getInstance()");
            // The checked state is set before any listener is attached, so showing the stored
            // value neither writes it back nor reaches UnitClient.
            wsbtvChatModeEabled.setChecked(settings.isChatModeEnabled());
            WithSwitchButtonTextView wsbtvChatModeEabled2 = this.chatModeSwitch;
            if (wsbtvChatModeEabled2 != null) {
                wsbtvChatModeEabled2.setOnCheckedChangeListener(ChatModeListener.INSTANCE);
                View breathEnabledView = this.getView(R.id.wsbtvPopooBreathEnabled);
                Intrinsics.checkExpressionValueIsNotNull(breathEnabledView, "getView<WithSwitchButton….wsbtvPopooBreathEnabled)");
                WithSwitchButtonTextView breathEnabledSwitch = (WithSwitchButtonTextView) breathEnabledView;

                PopooSettings breathSettings = PopooSettings.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(breathSettings, "PopooConfig.getInstance()");
                breathEnabledSwitch.setChecked(breathSettings.isPopooBreathEnabled());
                breathEnabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        PopooSettings popooSettings = PopooSettings.getInstance();
                        Intrinsics.checkExpressionValueIsNotNull(popooSettings, "PopooConfig.getInstance()");
                        popooSettings.setPopooBreathEnabled(isChecked);
                        // Every switch change ends with the same notice after the value is stored.
                        showSettingsChangedSnackbar();
                    }
                });
                AppMaster appMaster = AppMaster.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(appMaster, "AppMaster.getInstance()");
                // View.GONE (8) hides the switch and its divider, and that branch attaches no
                // listener; View.VISIBLE (0) in the other branch shows them.
                if (Intrinsics.areEqual(appMaster.getPackageName(), "com.normevia.popoo")) {
                    LinearLayout wsbtvPopooEnabled = (WithSwitchButtonTextView) this.getCachedView(R.id.wsbtvPopooEnabled);
                    Intrinsics.checkExpressionValueIsNotNull(wsbtvPopooEnabled, "wsbtvPopooEnabled");
                    wsbtvPopooEnabled.setVisibility(8);
                    View dividerPopooEnabled = this.getView(R.id.dividerPopooEnabled);
                    Intrinsics.checkExpressionValueIsNotNull(dividerPopooEnabled, "getView<View>(R.id.dividerPopooEnabled)");
                    dividerPopooEnabled.setVisibility(8);
                } else {
                    LinearLayout wsbtvPopooEnabled2 = (WithSwitchButtonTextView) this.getCachedView(R.id.wsbtvPopooEnabled);
                    Intrinsics.checkExpressionValueIsNotNull(wsbtvPopooEnabled2, "wsbtvPopooEnabled");
                    wsbtvPopooEnabled2.setVisibility(0);
                    View dividerPopooEnabled2 = this.getView(R.id.dividerPopooEnabled);
                    Intrinsics.checkExpressionValueIsNotNull(dividerPopooEnabled2, "getView<View>(R.id.dividerPopooEnabled)");
                    dividerPopooEnabled2.setVisibility(0);
                    // getCachedView returns the same view object fetched a few lines above.
                    WithSwitchButtonTextView popooEnabledSwitch = (WithSwitchButtonTextView) this.getCachedView(R.id.wsbtvPopooEnabled);
                    Intrinsics.checkExpressionValueIsNotNull(popooEnabledSwitch, "wsbtvPopooEnabled");
                    // Reuses the settings local from the chat-mode setup; getInstance is called
                    // again.
                    settings = PopooSettings.getInstance();
                    Intrinsics.checkExpressionValueIsNotNull(settings, "PopooConfig.getInstance()");
                    popooEnabledSwitch.setChecked(settings.isResourceConfigEnabled());
                    popooEnabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                            PopooSettings popooSettings = PopooSettings.getInstance();
                            Intrinsics.checkExpressionValueIsNotNull(popooSettings, "PopooConfig.getInstance()");
                            popooSettings.setResourceConfigValue(isChecked);
                            // UnitClient.stop() runs only when the switch is turned off; turning it on just
                            // stores the value.
                            if (!isChecked) {
                                UnitClient.INSTANCE.stop();
                            }
                            showSettingsChangedSnackbar();
                        }
                    });
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("wsbtvChatModeEabled");
                throw null;
            }
        }
    }

    /**
     * Holds no state, so one shared instance is enough. The setting is stored first. Turning on
     * passes the two key strings to the UNIT client and then prefetches a token; turning off stops it.
     */
    static final class ChatModeListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * ChatModeListener has no fields, so this single instance serves every registration.
         */
        public static final ChatModeListener INSTANCE = new ChatModeListener();

        @Override
        public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
            PopooSettings settings = PopooSettings.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(settings, "PopooConfig.getInstance()");
            settings.setChatModeEnabled(isChecked);
            UnitClient unit = UnitClient.INSTANCE;
            if (isChecked) {
                // Both key strings are read from resources each time chat mode is turned on, and
                // they are set before prefetchToken.
                unit.setApiKey(ResourceUtils.getString(R.string.baidu_unit_api_key));
                unit.setSecretKey(ResourceUtils.getString(R.string.baidu_unit_secret_key));
                unit.prefetchToken();
            } else {
                unit.stop();
            }
        }
    }

    /**
     * Raw map from boxed view id to View, created on the first getCachedView call.
     */
    private HashMap viewCache;

    // Looks a view up by id once and caches it for later calls.
    public View getCachedView(int index) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(index);
        // A null entry counts as not cached, so an id with no view is looked up again on every
        // call.
        if (view == null) {
            view = this.findViewById(index);
            this.viewCache.put(index, view);
        }

        return view;
    }


}
