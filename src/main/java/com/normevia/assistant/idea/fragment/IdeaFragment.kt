/*
 * Shows the saved ideas as a drag-sortable list under a floating voice ball, and switches overlay
 * views by voice state. initViews binds every view, tints the backgrounds, resets the state to
 * NORMAL and loads the stored ideas in a coroutine. Ball taps, long presses, swipes and editor
 * submits all go to the presenter or to setState. The presenter calls back through setTitle,
 * setUserText and setAnswer. setAnswer adds the answered idea to ideaInfos and writes the whole
 * list back to the repository, so ideaInfos is the one list shared by the adapter, the repository
 * and the async load.
 */
package com.normevia.assistant.idea.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import app.assistant.state.VoiceState
import core.assistant.popoo.R
import core.assistant.ui.widget.anim.FlipAnimation
import com.kit.app.theme.color.ThemeColors
import com.kit.ui.base.CoroutineUtils
import com.normevia.assistant.accessbility.floatball.FloatBallView
import com.normevia.assistant.app.settings.AppSettings
import com.normevia.assistant.app.recyclerview.AppLinearLayoutManager
import com.normevia.assistant.app.widget.PointToLineRotate
import com.normevia.assistant.app.widget.Sharingan
import com.normevia.assistant.idea.IdeaListAdapter
import com.normevia.assistant.idea.presenter.IdeaPresenter
import com.normevia.assistant.idea.data.IdeaRepository
import com.normevia.assistant.idea.view.IdeaView
import com.normevia.withu.app.mvpbase.MVPBaseFragment
import com.normevia.withu.idea.bean.IdeaInfo
import com.normevia.withu.idea.bean.SectionInfo
import base.kit.asr.AsrManager
import lib.kit.utils.ListUtils
import com.normevia.assistant.idea.files.IdeaFiles
import lib.kit.utils.FileUtils
import core.kit.utils.KeyboardUtils
import lib.kit.utils.ColorUtils
import lib.kit.utils.DrawableUtils

class IdeaFragment : MVPBaseFragment<IdeaView, IdeaPresenter>(), IdeaView, FloatBallView.Callback {

    /**
     * Stays null until the repository load finishes or setAnswer reads the saved ideas.
     */
    var ideaInfos: MutableList<IdeaInfo>? = null;

    /**
     * Created in initViews before its wrapped form is set on the RecyclerView; it stays null
     * before that, which is why later calls use ?.
     */
    var ideaAdapter: IdeaListAdapter? = null

    /**
     * The lateinit views below are bound only in initViews; touching one earlier, for example
     * through setState, throws UninitializedPropertyAccessException.
     */
    lateinit var bgImage: ImageView

    lateinit var bottomBackground: View

    /**
     * 可以点击的悬浮球
     */
    lateinit var floatBall: FloatBallView

    lateinit var sharinganView: Sharingan

    lateinit var pointToLineView: PointToLineRotate

    lateinit var inputEdit: EditText

    lateinit var editLayout: View

    lateinit var recyclerView: RecyclerView

    lateinit var speechText: TextView

    override fun getLayoutId(): Int {
        return R.layout.fragment_idea;
    }

    override fun initViews(layout: View) {
        super.initViews(layout)

        bgImage = findViewById(R.id.ivBgRecyclerview)
        bottomBackground = findViewById(R.id.bgBottom)
        floatBall = findViewById(R.id.floatBallView)
        sharinganView = findViewById(R.id.sharingan)
        pointToLineView = findViewById(R.id.pointToLineRotate)

        inputEdit = findViewById(R.id.etPopooInput)
        // The presenter's boolean is returned as is, so it decides whether the IME action counts
        // as consumed.
        inputEdit.setOnEditorActionListener { v, actionId, event ->
            onEditorSubmit(v, actionId, event)
        }
        editLayout = findViewById(R.id.layoutEdit)



        speechText = findViewById(R.id.tvPopooSay)


        recyclerView = findViewById(R.id.recyclerView)
        //Tint my background view
        val colorPrimary = ThemeColors.current
        // The theme colour goes into all four arguments, so the tint does not change with the
        // view's state.
        val stateList = ColorUtils.createColorStateList(
            colorPrimary,
            colorPrimary,
            colorPrimary,
            colorPrimary
        )
        bottomBackground.setBackgroundColor(colorPrimary)
        bgImage.setBackground(DrawableUtils.getTintedDrawable(R.drawable.bg_assistant, stateList))

        floatBall.setListener(this);

        // Through setState, so AppSettings no longer holds the state the assistant left (a first tap records).
        setState(VoiceState.NORMAL);

        recyclerView.layoutManager = AppLinearLayoutManager(activity)
        ideaAdapter = IdeaListAdapter();
        // Wrapped for dragging, as GroupEditFragment does: a long press picks a row up.
        val dragDropManager = RecyclerViewDragDropManager()
        // Only a long press starts a drag; a plain move gesture on a row does not.
        dragDropManager.setInitiateOnLongPress(true)
        dragDropManager.setInitiateOnMove(false)
        // The RecyclerView gets the drag manager's wrapper, not ideaAdapter itself, and
        // ideaAdapter is still used directly for data updates.
        recyclerView.adapter = dragDropManager.createWrappedAdapter(ideaAdapter!!);
        dragDropManager.attachRecyclerView(recyclerView)

        // Loads the saved ideas asynchronously; a list that setAnswer made meanwhile (from the
        // saved ideas) is kept.
        CoroutineUtils.launch(this) {
            val loaded = IdeaRepository.companion.instance.getIdeaInfos();
            // If setAnswer filled ideaInfos before the load finished, the loaded list is dropped
            // and the existing one, with the new answer, goes to the adapter.
            CoroutineUtils.withMain { if (ideaInfos == null) ideaInfos = loaded; ideaAdapter?.setIdeas(ideaInfos) }
        }
    }

    override fun createPresenter(): IdeaPresenter {
        return IdeaPresenter();
    }

    fun onEditorSubmit(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        return getPresenter().onEditorEnter(v, actionId, event)
    }


    /**
     * The ball view is passed along so the presenter can act on the ball itself.
     */
    override fun onBallClick() {
        getPresenter().toggleRecording(floatBall)
    }

    override fun onLongPress() {
        getPresenter().showIdeaFragment(floatBall)
    }

    override fun onSwipeUp() {

    }

    /**
     * Acts as a toggle keyed on the edit row's visibility: visible means leave editing and hide
     * the keyboard, otherwise enter EDITING, which makes the row visible, then show the keyboard.
     */
    override fun onSwipeDown() {
        if (editLayout.getVisibility() == View.VISIBLE) {
            setState(VoiceState.NORMAL)
            editLayout.setVisibility(View.GONE)
            KeyboardUtils.hideSoftInput(inputEdit)
        } else {
            setState(VoiceState.EDITING)
            KeyboardUtils.showKeyboard(activity, inputEdit)
        }
    }

    override fun onSwipeLeft() {

    }

    override fun onSwipeRight() {
    }

    override fun getText(): CharSequence {
        return inputEdit.getText()
    }

    /**
     * The state is written to AppSettings before any view changes, so it is stored even for states
     * the when has no branch for.
     */
    override fun setState(popooStatus: VoiceState) {
        AppSettings.voiceState = popooStatus
        when (popooStatus) {
            VoiceState.NORMAL -> {
                sharinganView.visibility = View.GONE;

                pointToLineView.visibility = View.GONE
                floatBall.setStatus(VoiceState.NORMAL);
            }

            // SPEAKING looks like NORMAL: the ball is given NORMAL, not SPEAKING.
            VoiceState.SPEAKING -> {
                sharinganView.visibility = View.GONE;


                pointToLineView.visibility = View.GONE
                floatBall.setStatus(VoiceState.NORMAL);
            }

            // Listening closes the edit row but leaves the keyboard alone; only onSwipeDown hides
            // it.
            VoiceState.LISTENING -> {
                pointToLineView.visibility = View.GONE
                editLayout.setVisibility(View.GONE)

                floatBall.setStatus(VoiceState.LISTENING);
                sharinganView.visibility = View.VISIBLE;
            }

            VoiceState.THINKING -> {
                sharinganView.visibility = View.GONE;
                floatBall.setStatus(VoiceState.THINKING);


                pointToLineView.visibility = View.VISIBLE
            }

            VoiceState.EDITING -> {
                sharinganView.visibility = View.GONE;
                floatBall.setStatus(VoiceState.EDITING);

                pointToLineView.visibility = View.GONE
                editLayout.setVisibility(View.VISIBLE)
            }

            // NONE changes only the ball, so the overlays and the edit row keep whatever
            // visibility they had.
            VoiceState.NONE -> {
                floatBall.setStatus(VoiceState.NONE);
            }
            else -> {
            }
        }
    }

    /**
     * Each answer becomes the presenter's idea (the one its recordings went into), holding one
     * section at index 0. All three timestamps and the section share its creation time, so they
     * match exactly. The whole list is handed to the adapter again and kept, then the expanded
     * item is refreshed.
     */
    override fun setAnswer(text: CharSequence) {
        if (ideaInfos == null) {
            ideaInfos = IdeaRepository.companion.instance.getIdeaInfos();
        }
        // The presenter must hold an idea and IdeaFiles must return a path list; a null from
        // either throws NullPointerException here.
        val ansIdea = getPresenter().getIdeaInfo()!!;
        val time = ansIdea.createTime;
        // dataSize is the sum of the idea's PCM file sizes, so files of 3200 and 1600 give 4800.
        ansIdea.dataSize = IdeaFiles.getInstance().getPcmPaths(ansIdea)!!.sumOf { FileUtils.getFileSize(it) }
        ansIdea.updateTime = time;
        ansIdea.sortTime = time;

        // Index 0 puts this answer's section before any sections the idea already has.
        ansIdea.addSection(
            0,
            SectionInfo(time, text.toString())
        )
        ListUtils.add(ideaInfos, ansIdea);
        // The whole list is saved on every answer, not only the new idea.
        IdeaRepository.companion.instance.setIdeaInfos(ideaInfos!!)
        ideaAdapter?.setIdeas(ideaInfos);
        ideaAdapter?.refreshExpandedItem();
    }

    override fun setUserText(text: CharSequence) {
        inputEdit.setText(text)
    }

    /**
     * transit and nextAnim are ignored, so every enter and exit uses a left flip that lasts
     * getAnimDuration.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation {
        return FlipAnimation.create(FlipAnimation.LEFT, enter, getAnimDuration().toLong())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The speech engine stops before the presenter's resources are released.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, so recognition is stopped only once the base fragment's
        // teardown has returned.
        AsrManager.getInstance().stop()
        getPresenter().releaseResources();
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun setTitle(text: CharSequence) {
        speechText.text = text;
    }

    companion object FACTORY {

        /**
         * Takes no arguments and sets no Bundle, so the fragment's setup depends only on initViews
         * and the presenter.
         */
        fun newInstance(): IdeaFragment {
            return IdeaFragment()
        }
    }
}
