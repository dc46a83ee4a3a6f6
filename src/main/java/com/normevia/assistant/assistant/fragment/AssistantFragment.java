/*
 * Runs the assistant screen: the user's words, the reply text, a typed-input field, a ball view
 * and two indicator views. Ball taps, long presses and editor actions go to the presenter. The
 * presenter drives the screen back through setState, setInputText, setOutputText and showError.
 * setState records the voice state in AppSettings, then sets the ball status and shows or hides
 * the input field and the indicators. initViews binds the views and applies the theme. onResume
 * resets to a blank NORMAL screen, onPause and onDestroy stop speech recognition, and onStop sets
 * the ball to NONE. The two text views and the input field must be bound by initViews before any
 * text or theme method runs, or those methods throw.
 */
package com.normevia.assistant.assistant.fragment;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.kit.app.theme.config.ThemeConfig;
import com.normevia.assistant.accessbility.PopooAccessibilityService;
import com.normevia.assistant.accessbility.floatball.FloatBallView;
import com.normevia.assistant.app.PopooSettings;
import com.normevia.assistant.app.settings.AppSettings;
import com.normevia.assistant.app.widget.PointToLineRotate;
import com.normevia.assistant.app.widget.Sharingan;
import com.normevia.assistant.idea.fragment.IdeaFragment;
import com.normevia.withu.activity.AccessibilityConfig;
import com.normevia.withu.app.mvpbase.MVPBaseFragment;
import com.normevia.withu.dialog.AccessibilityDialog;

import lib.app.assistant.R;
import app.assistant.state.VoiceState;
import app.assistant.presenter.AssistantPresenter;
import app.assistant.view.AssistantView;
import lib.app.ui.widget.anim.MoveAnimation;
import core.kit.broadcast.BroadcastUtils;
import lib.kit.utils.ColorUtils;
import lib.kit.utils.DensityUtils;
import lib.kit.utils.DrawableUtils;
import base.core.util.ResourceUtils;
import lib.kit.utils.ScreenUtils;
import base.kit.asr.AsrManager;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mvp Fragment.
 */
public class AssistantFragment extends MVPBaseFragment<AssistantView, AssistantPresenter>
        implements AssistantView, FloatBallView.Callback {

    /**
     * Shows the user's words. It is bound in initViews, and reads through the Intrinsics checks
     * throw UninitializedPropertyAccessException while it is still null.
     */
    @NotNull
    public TextView userSayView;
    @Nullable
    private ImageView ivBackground;
    /**
     * Shows reply and error text. It is also the view that clearTexts is posted to and removed
     * from, so each text method needs it bound first, even the one for the user view.
     */
    @NotNull
    public TextView popooSayView;
    @Nullable
    private RecyclerView recyclerView;
    /**
     * Typed-input field. Its editor actions go to the presenter, setHintText replaces its content,
     * and setState hides it only in the LISTENING case.
     */
    @NotNull
    public EditText inputEditText;
    /**
     * Optional ball view; every use of it here is null-checked. It is the anchor passed to the
     * presenter handlers and returned by getAnchorView.
     */
    @Nullable
    private FloatBallView floatBall;
    /**
     * Made visible only in the LISTENING case of setState; every other handled state hides it.
     */
    @Nullable
    private Sharingan sharingan;
    /**
     * Made visible only in the THINKING case of setState; every other handled state hides it.
     */
    @Nullable
    private PointToLineRotate pointToLine;
    /**
     * Lazily created by findCachedView, mapping a boxed view id to its view; emptied in
     * onDestroyView.
     */
    private HashMap viewCache;

    /**
     * One instance for the fragment's life, returned by getPresenter and released in onDestroy.
     */
    @NotNull
    private AssistantPresenter presenter = new AssistantPresenter();

    /**
     * Clears both texts; posted by showError and taken back whenever new text is shown.
     */
    private final Runnable clearTexts = new Runnable() {
        @Override
        public final void run() {
            AssistantFragment.this.setInputText("");
            AssistantFragment.this.setOutputText("");
        }
    };

    /**
     * Returns to NORMAL and shows the message in the reply view, then reposts clearTexts. The
     * repost must follow setOutputText, because that call cancels any pending clear. Example: an
     * error shown at 0 ms empties both views at 3000 ms, unless new text or a ball click at, say,
     * 1000 ms removes the callback first.
     */
    @Override
    public void showError(@NotNull CharSequence text) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        setState(VoiceState.NORMAL);
        TextView textView = this.popooSayView;
        if (textView == null) {
            // throwUninitializedPropertyAccessException throws, so the throw null after it is
            // never reached; the same pair recurs for the required views throughout.
            Intrinsics.throwUninitializedPropertyAccessException("tvPopooSay");
            throw null;
        }
        setOutputText(text);
        TextView textView2 = this.popooSayView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvPopooSay");
            throw null;
        }
        textView2.removeCallbacks(clearTexts);
        TextView textView3 = this.popooSayView;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvPopooSay");
            throw null;
        }
        // Clears both texts after three seconds.
        textView3.postDelayed(clearTexts, 3000L);
    }

    /**
     * Finds a view by id and caches it. Returns null when the fragment has no view yet. A null
     * lookup result is stored too, but get returns null for it, so the next call searches the
     * hierarchy again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * Cancels the pending clear so a shown error stays up, then passes the ball to the presenter's
     * mic handler.
     */
    @Override
    public void onBallClick() {
        TextView textView = this.popooSayView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvPopooSay");
            throw null;
        }
        textView.removeCallbacks(clearTexts);
        getPresenter().onMicClick(this.floatBall);
    }

    /**
     * Forwards editor actions from the input field; the presenter's return value tells the
     * TextView whether the action was consumed.
     */
    public final boolean handleEditorAction(@NotNull TextView textView, int actionId, @Nullable KeyEvent keyEvent) {
        Intrinsics.checkParameterIsNotNull(textView, "v");
        return getPresenter().onEditorAction(textView, actionId, keyEvent);
    }

    @Override
    @NotNull
    protected AssistantPresenter getPresenter() {
        return this.presenter;
    }

    /**
     * A long press on the ball goes to the presenter's settings handler, with the ball passed
     * along.
     */
    @Override
    public void onLongPress() {
        getPresenter().onSettingsClick(this.floatBall);
    }

    /**
     * Throws instead of returning null while initViews has not bound the view.
     */
    @NotNull
    public final TextView getPopooSayView() {
        TextView textView = this.popooSayView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvPopooSay");
            throw null;
        }
        return textView;
    }

    /**
     * Same unbound check as getPopooSayView, for the user view.
     */
    @NotNull
    public final TextView getUserSayView() {
        TextView textView = this.userSayView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvUserSay");
            throw null;
        }
        return textView;
    }

    /**
     * Re-applies colors and ball settings from the current configuration. initViews calls it only
     * after the text views are bound, because both theme methods read those views. The breathing
     * animation is on only when both the resource-config and breath settings are on. Touch follows
     * the accessibility config's breathe-ball flag. Registering this fragment as listener routes
     * taps, long presses and swipes to the callbacks in this class.
     */
    public void refreshFloatBall() {
        if (isLightTheme()) {
            applyLightTheme();
        } else {
            applyDarkTheme();
        }
        FloatBallView floatBallView = this.floatBall;
        if (floatBallView != null) {
            floatBallView.setAnimationEnabled(PopooSettings.getInstance().isResourceConfigEnabled() && PopooSettings.getInstance().isPopooBreathEnabled());
        }
        FloatBallView floatBallView2 = this.floatBall;
        if (floatBallView2 != null) {
            floatBallView2.setListener(this);
        }
        FloatBallView floatBallView3 = this.floatBall;
        if (floatBallView3 != null) {
            floatBallView3.setStatus(VoiceState.NORMAL);
        }
        FloatBallView floatBallView4 = this.floatBall;
        if (floatBallView4 != null) {
            AccessibilityConfig configInstance = AccessibilityConfig.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(configInstance, "AccessbilityConfig.getInstance()");
            floatBallView4.setTouchEnabled(configInstance.isBreatheBallEnabled());
        }
    }

    /**
     * Colors the ball, its tinted big-ball image and both indicator views black. Both text colors
     * come from the theme background: darken by 0.1 for the user view and by 0.3 for the reply
     * view.
     */
    protected final void applyDarkTheme() {
        int baseColor = ColorUtils.resolveColor(ThemeConfig.getBackground());
        FloatBallView floatBallView = this.floatBall;
        if (floatBallView != null) {
            floatBallView.setBallColor(ResourceUtils.getColor(R.color.black));
        }
        FloatBallView floatBallView2 = this.floatBall;
        if (floatBallView2 != null) {
            Drawable drawable = DrawableUtils.tintDrawable(R.drawable.icon_big_ball, ResourceUtils.getColor(R.color.black));
            Intrinsics.checkExpressionValueIsNotNull(drawable, "DrawableUtils.tintDrawab….getColor(R.color.black))");
            floatBallView2.setBigBallImage(drawable);
        }
        Sharingan sharingan2 = this.sharingan;
        if (sharingan2 != null) {
            sharingan2.setDotColorResource(R.color.black);
        }
        PointToLineRotate pointToLineRotate = this.pointToLine;
        if (pointToLineRotate != null) {
            pointToLineRotate.setColorResource(R.color.black);
        }
        TextView textView = this.userSayView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvUserSay");
            throw null;
        }
        textView.setTextColor(ColorUtils.darken(baseColor, 0.1f));
        TextView textView2 = this.popooSayView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvPopooSay");
            throw null;
        }
        textView2.setTextColor(ColorUtils.darken(baseColor, 0.3f));
    }

    /**
     * Same steps as applyDarkTheme with white in place of black. The text colors use lighten, with
     * 0.3 for the user view and 0.1 for the reply view, the reverse of the dark factors.
     */
    protected final void applyLightTheme() {
        int baseColor = ColorUtils.resolveColor(ThemeConfig.getBackground());
        FloatBallView floatBallView = this.floatBall;
        if (floatBallView != null) {
            floatBallView.setBallColor(ResourceUtils.getColor(R.color.white));
        }
        FloatBallView floatBallView2 = this.floatBall;
        if (floatBallView2 != null) {
            Drawable drawable = DrawableUtils.tintDrawable(R.drawable.icon_big_ball, ResourceUtils.getColor(R.color.white));
            Intrinsics.checkExpressionValueIsNotNull(drawable, "DrawableUtils.tintDrawab….getColor(R.color.white))");
            floatBallView2.setBigBallImage(drawable);
        }
        Sharingan sharingan2 = this.sharingan;
        if (sharingan2 != null) {
            sharingan2.setDotColorResource(R.color.white);
        }
        PointToLineRotate pointToLineRotate = this.pointToLine;
        if (pointToLineRotate != null) {
            pointToLineRotate.setColorResource(R.color.white);
        }
        TextView textView = this.userSayView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvUserSay");
            throw null;
        }
        textView.setTextColor(ColorUtils.lighten(baseColor, 0.3f));
        TextView textView2 = this.popooSayView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvPopooSay");
            throw null;
        }
        textView2.setTextColor(ColorUtils.lighten(baseColor, 0.1f));
    }

    /**
     * True when the theme background is dark or the navigation bar has any height. So a device
     * with, say, a 48-pixel bar gets the white colors of applyLightTheme whatever its background.
     */
    public boolean isLightTheme() {
        return ThemeConfig.isDarkBackground() || ScreenUtils.getNavigationBarHeight(getContext()) > 0;
    }

    /**
     * Sets the guideline height to 10 dp, as converted by DensityUtils.dpToPx, plus the navigation
     * bar height. For example, a conversion result of 30 px and a 126 px bar give 156 px.
     */
    public void adjustBottomGuideline() {
        int navigationBarHeight = ScreenUtils.getNavigationBarHeight(getActivity());
        View bottomGuideline = findCachedView(R.id.bottomGuideline);
        // Throws if the layout has no bottomGuideline view.
        Intrinsics.checkExpressionValueIsNotNull(bottomGuideline, "bottomGuideline");
        bottomGuideline.getLayoutParams().height = DensityUtils.dpToPx(10.0f) + navigationBarHeight;
    }

    /**
     * Tries to show the accessibility dialog for PopooAccessibilityService and ignores any
     * exception, so the broadcast below is still sent. The other three swipe handlers follow the
     * same pattern, each with its own action string.
     */
    @Override
    public void onSwipeUp() {
        try {
            AccessibilityDialog.show(getActivity(), PopooAccessibilityService.class, null);
        } catch (Exception unused) {
        }
        BroadcastUtils.Broadcast sender = BroadcastUtils.getInstance();
        sender.addAction("com.example.floatball.onup");
        sender.send();
    }

    /**
     * Stops listening and returns to a blank NORMAL screen. Both texts are emptied, so both
     * text views end up GONE.
     */
    public final void resetState() {
        // Runs on every onResume, so each return to the screen starts with recognition stopped and
        // both texts empty.
        AsrManager.getInstance().stop();
        setInputText("");
        setOutputText("");
        FloatBallView floatBallView = this.floatBall;
        if (floatBallView != null) {
            floatBallView.setStatus(VoiceState.NORMAL);
        }
        setState(VoiceState.NORMAL);
    }

    /**
     * Same as onSwipeUp, with the downward action string.
     */
    @Override
    public void onSwipeDown() {
        try {
            AccessibilityDialog.show(getActivity(), PopooAccessibilityService.class, null);
        } catch (Exception unused) {
        }
        BroadcastUtils.Broadcast sender = BroadcastUtils.getInstance();
        sender.addAction("com.example.floatball.ondown");
        sender.send();
    }

    /**
     * Sets the top view's bottom margin to a tenth of the screen height, truncated: a 2340-pixel
     * screen gives 234. The cast needs the top view's params to be ConstraintLayout params; if no
     * top view is found, nothing changes.
     */
    public void adjustTopMargin() {
        int screenHeight = ScreenUtils.getScreenHeight(getActivity());
        View topView = findViewOrNull(R.id.top);
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) (topView != null ? topView.getLayoutParams() : null);
        if (layoutParams != null) {
            layoutParams.bottomMargin = (int) (screenHeight * 0.1);
        }
    }

    /**
     * Shows the user's words. The view is set to GONE (8) when StringsKt.isBlank returns true for the text,
     * and to VISIBLE (0) otherwise.
     */
    @Override
    public void setInputText(@NotNull CharSequence charSequence) {
        Intrinsics.checkParameterIsNotNull(charSequence, "text");
        TextView textView = this.popooSayView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvPopooSay");
            throw null;
        }
        textView.removeCallbacks(clearTexts);
        // Example: a text of only spaces is blank, so the view goes GONE but still gets those
        // spaces as its text; "hi" makes it VISIBLE.
        if (StringsKt.isBlank(charSequence)) {
            TextView textView2 = this.userSayView;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvUserSay");
                throw null;
            } else if (textView2.getVisibility() != 8) {
                TextView textView3 = this.userSayView;
                if (textView3 != null) {
                    textView3.setVisibility(8);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("tvUserSay");
                    throw null;
                }
            }
        } else {
            TextView textView4 = this.userSayView;
            if (textView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvUserSay");
                throw null;
            } else if (textView4.getVisibility() != 0) {
                TextView textView5 = this.userSayView;
                if (textView5 != null) {
                    textView5.setVisibility(0);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("tvUserSay");
                    throw null;
                }
            }
        }
        // The text is stored even when the view is hidden, so getUserText returns the last value
        // set here.
        TextView textView6 = this.userSayView;
        if (textView6 != null) {
            textView6.setText(charSequence);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tvUserSay");
            throw null;
        }
    }

    /**
     * Reads back the user view's current text; throws if initViews has not run.
     */
    @NotNull
    public CharSequence getUserText() {
        TextView textView = this.userSayView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvUserSay");
            throw null;
        }
        CharSequence text = textView.getText();
        Intrinsics.checkExpressionValueIsNotNull(text, "tvUserSay.text");
        return text;
    }

    /**
     * Same as onSwipeUp, with the leftward action string.
     */
    @Override
    public void onSwipeLeft() {
        try {
            AccessibilityDialog.show(getActivity(), PopooAccessibilityService.class, null);
        } catch (Exception unused) {
        }
        BroadcastUtils.Broadcast sender = BroadcastUtils.getInstance();
        sender.addAction("com.example.floatball.onleft");
        sender.send();
    }

    /**
     * Same as onSwipeUp, with the rightward action string.
     */
    @Override
    public void onSwipeRight() {
        try {
            AccessibilityDialog.show(getActivity(), PopooAccessibilityService.class, null);
        } catch (Exception unused) {
        }
        BroadcastUtils.Broadcast sender = BroadcastUtils.getInstance();
        sender.addAction("com.example.floatball.onright");
        sender.send();
    }

    /**
     * Returns the field's live Editable, not a copy, so later typing changes what a caller holds.
     */
    @Override
    @NotNull
    public CharSequence getInputText() {
        EditText editText = this.inputEditText;
        if (editText != null) {
            Editable text = editText.getText();
            Intrinsics.checkExpressionValueIsNotNull(text, "etPopooInput.text");
            return text;
        }
        Intrinsics.throwUninitializedPropertyAccessException("etPopooInput");
        throw null;
    }

    /**
     * Stores the state in AppSettings before any view changes, so the stored value updates even
     * for values the switch ignores. The input field changes only in NORMAL, SPEAKING, LISTENING
     * and EDITING; THINKING and NONE leave it as it was.
     */
    @Override
    public void setState(@NotNull VoiceState voiceState) {
        Intrinsics.checkParameterIsNotNull(voiceState, "popooStatus");
        AppSettings.INSTANCE.setVoiceState(voiceState);
        switch (voiceState) {
            // SPEAKING has no ball state of its own here; the ball shows NORMAL for it. The input
            // field hidden while listening shows again.
            case NORMAL:
            case SPEAKING:
                // Unlike the LISTENING case, a null field is skipped here instead of throwing.
                if (this.inputEditText != null) {
                    this.inputEditText.setVisibility(View.VISIBLE);
                }
                Sharingan sharingan2 = this.sharingan;
                if (sharingan2 != null) {
                    sharingan2.setVisibility(8);
                }
                PointToLineRotate pointToLineRotate = this.pointToLine;
                if (pointToLineRotate != null) {
                    pointToLineRotate.setVisibility(8);
                }
                FloatBallView floatBallView = this.floatBall;
                if (floatBallView != null) {
                    floatBallView.setStatus(VoiceState.NORMAL);
                    return;
                }
                return;
            // LISTENING hides the input field; NORMAL and EDITING show it again.
            case LISTENING:
                PointToLineRotate pointToLineRotate2 = this.pointToLine;
                if (pointToLineRotate2 != null) {
                    pointToLineRotate2.setVisibility(8);
                }
                EditText editText = this.inputEditText;
                if (editText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etPopooInput");
                    throw null;
                }
                editText.setVisibility(8);
                FloatBallView floatBallView2 = this.floatBall;
                if (floatBallView2 != null) {
                    floatBallView2.setStatus(VoiceState.LISTENING);
                }
                Sharingan sharingan3 = this.sharingan;
                if (sharingan3 != null) {
                    sharingan3.setVisibility(0);
                    return;
                }
                return;
            case EDITING:
                Sharingan sharingan4 = this.sharingan;
                if (sharingan4 != null) {
                    sharingan4.setVisibility(8);
                }
                if (this.inputEditText != null) {
                    this.inputEditText.setVisibility(View.VISIBLE);
                }
                FloatBallView floatBallView3 = this.floatBall;
                if (floatBallView3 != null) {
                    floatBallView3.setStatus(VoiceState.EDITING);
                }
                PointToLineRotate pointToLineRotate3 = this.pointToLine;
                if (pointToLineRotate3 != null) {
                    pointToLineRotate3.setVisibility(8);
                    return;
                }
                return;
            case THINKING:
                Sharingan sharingan5 = this.sharingan;
                if (sharingan5 != null) {
                    sharingan5.setVisibility(8);
                }
                FloatBallView floatBallView4 = this.floatBall;
                if (floatBallView4 != null) {
                    floatBallView4.setStatus(VoiceState.THINKING);
                }
                PointToLineRotate pointToLineRotate4 = this.pointToLine;
                if (pointToLineRotate4 != null) {
                    pointToLineRotate4.setVisibility(0);
                    return;
                }
                return;
            // NONE is also set on the ball by onStop; here the state is recorded as well and both
            // indicators are hidden.
            case NONE:
                Sharingan sharingan6 = this.sharingan;
                if (sharingan6 != null) {
                    sharingan6.setVisibility(8);
                }
                FloatBallView floatBallView5 = this.floatBall;
                if (floatBallView5 != null) {
                    floatBallView5.setStatus(VoiceState.NONE);
                }
                PointToLineRotate pointToLineRotate5 = this.pointToLine;
                if (pointToLineRotate5 != null) {
                    pointToLineRotate5.setVisibility(8);
                    return;
                }
                return;
            // Any other value leaves every view as it was; only AppSettings changed.
            default:
                return;
        }
    }

    /**
     * Replaces the field's content through setText, not its hint, so typed text is overwritten.
     */
    @Override
    public void setHintText(@NotNull CharSequence charSequence) {
        Intrinsics.checkParameterIsNotNull(charSequence, "text");
        EditText editText = this.inputEditText;
        if (editText != null) {
            editText.setText(charSequence);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("etPopooInput");
            throw null;
        }
    }

    /**
     * Empties the cache but keeps the map; does nothing if findCachedView was never called.
     */
    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Swaps a new IdeaFragment into the container with id replace; does nothing when the fragment
     * has no activity. commit schedules the transaction instead of running it at once, and it
     * throws if the activity's state is already saved.
     */
    @Override
    public void reset() {
        FragmentActivity activity = getActivity();
        FragmentManager supportFragmentManager;
        FragmentTransaction beginTransaction;
        if (activity != null && (supportFragmentManager = activity.getSupportFragmentManager()) != null) {
            beginTransaction = supportFragmentManager.beginTransaction();
        } else {
            beginTransaction = null;
        }
        if (beginTransaction != null) {
            beginTransaction.replace(R.id.replace, IdeaFragment.FACTORY.newInstance());
        }
        if (beginTransaction != null) {
            beginTransaction.commit();
        }
    }

    /**
     * Shows the reply text, using the same GONE/VISIBLE rule based on StringsKt.isBlank as setInputText.
     */
    @Override
    public void setOutputText(@NotNull CharSequence charSequence) {
        Intrinsics.checkParameterIsNotNull(charSequence, "text");
        TextView textView = this.popooSayView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvPopooSay");
            throw null;
        }
        textView.removeCallbacks(clearTexts);
        // Blank text hides the reply view; clearTexts relies on this to make both views disappear.
        if (StringsKt.isBlank(charSequence)) {
            TextView textView2 = this.popooSayView;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvPopooSay");
                throw null;
            } else if (textView2.getVisibility() != 8) {
                TextView textView3 = this.popooSayView;
                if (textView3 != null) {
                    textView3.setVisibility(8);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("tvPopooSay");
                    throw null;
                }
            }
        } else {
            TextView textView4 = this.popooSayView;
            if (textView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvPopooSay");
                throw null;
            } else if (textView4.getVisibility() != 0) {
                TextView textView5 = this.popooSayView;
                if (textView5 != null) {
                    textView5.setVisibility(0);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("tvPopooSay");
                    throw null;
                }
            }
        }
        TextView textView6 = this.popooSayView;
        if (textView6 != null) {
            textView6.setText(charSequence);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tvPopooSay");
            throw null;
        }
    }

    /**
     * The guideline is recomputed because the navigation bar height is read again under the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(@NotNull Configuration configuration) {
        Intrinsics.checkParameterIsNotNull(configuration, "newConfig");
        super.onConfigurationChanged(configuration);
        adjustBottomGuideline();
    }

    /**
     * Ignores transit and nextAnim: entering uses MoveAnimation.UP, exiting uses DOWN, both over
     * getAnimDuration.
     */
    @Override
    @NotNull
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        MoveAnimation moveAnimation = MoveAnimation.create(enter ? MoveAnimation.UP : MoveAnimation.DOWN, enter, getAnimDuration());
        Intrinsics.checkExpressionValueIsNotNull(moveAnimation, "MoveAnimation.create(Mov…etFragmentAnimDuration())");
        return moveAnimation;
    }

    /**
     * Listening stops before the presenter is released, so nothing keeps running into a
     * released presenter.
     */
    @Override
    public void onDestroy() {
        AsrManager.getInstance().stop();
        getPresenter().release();
        super.onDestroy();
    }

    /**
     * Clears the cache after the view hierarchy is gone, so a later view gets fresh lookups.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Listening stops before the fragment pauses.
     */
    @Override
    public void onPause() {
        AsrManager.getInstance().stop();
        // The UnitClient singleton is stopped alongside recognition.
        com.baidu.aip.unit.UnitClient.INSTANCE.stop();
        super.onPause();
    }

    /**
     * Resets after super.onResume, so every resume shows NORMAL with empty texts and undoes the
     * NONE that onStop set on the ball.
     */
    @Override
    public void onResume() {
        super.onResume();
        resetState();
    }

    /**
     * Only the ball shows NONE while stopped; AppSettings and the other views are not changed.
     */
    @Override
    public void onStop() {
        super.onStop();
        FloatBallView floatBallView = this.floatBall;
        if (floatBallView != null) {
            floatBallView.setStatus(VoiceState.NONE);
        }
    }

    /**
     * The three required views are checked non-null and stored before the editor listener, the
     * layout adjustments and refreshFloatBall, all of which read them. The four optional views may
     * be null. Last, the intercept view gets a no-op listener; setting a click listener makes a
     * view clickable, so it consumes clicks instead of passing them on.
     */
    @Override
    public void initViews(@NotNull View view) {
        Intrinsics.checkParameterIsNotNull(view, "layout");
        super.initViews(view);
        this.ivBackground = (ImageView) findViewById(R.id.ivBgRecyclerview);
        this.floatBall = (FloatBallView) findViewById(R.id.floatBallView);
        this.sharingan = (Sharingan) findViewById(R.id.sharingan);
        this.pointToLine = (PointToLineRotate) findViewById(R.id.pointToLineRotate);
        View findViewById = findViewById(R.id.etPopooInput);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(R.id.etPopooInput)");
        this.inputEditText = (EditText) findViewById;
        View findViewById2 = findViewById(R.id.tvUserSay);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "findViewById(R.id.tvUserSay)");
        this.userSayView = (TextView) findViewById2;
        View findViewById3 = findViewById(R.id.tvPopooSay);
        Intrinsics.checkExpressionValueIsNotNull(findViewById3, "findViewById(R.id.tvPopooSay)");
        this.popooSayView = (TextView) findViewById3;
        EditText editText = this.inputEditText;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etPopooInput");
            throw null;
        }
        // Each editor action goes through handleEditorAction to the presenter.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                AssistantFragment assistantFragment = AssistantFragment.this;
                Intrinsics.checkExpressionValueIsNotNull(textView, "textView");
                return assistantFragment.handleEditorAction(textView, actionId, keyEvent);
            }
        });
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adjustTopMargin();
        adjustBottomGuideline();
        refreshFloatBall();
        findViewById(R.id.interceptView).setOnClickListener(InterceptClickListener.instance);
    }

    /**
     * The layout must contain the input field and both text views, or initViews throws.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_assistant;
    }

    /**
     * Null before initViews or when the layout has no ball.
     */
    @Override
    @Nullable
    public View getAnchorView() {
        return this.floatBall;
    }

    @Override
    public void onViewReady(@NotNull View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewReady(view);
    }
}
