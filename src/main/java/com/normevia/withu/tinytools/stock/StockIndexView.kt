/*
 * Shows one stock index in a padded row and keeps it current by polling. bind stores the index and
 * starts refresh, which fetches raw text for the index code from ContentSource and has
 * StockIndexParser fill stockIndex.data. It then writes the value, change and percent, tints two
 * backgrounds by the sign of the change, and fades them in when the change moved. Each refresh
 * reposts itself through refreshTask until the run of unchanged or empty refreshes passes 10,
 * which sets paused. resumeRefresh restarts only from that state, while stopRefresh and detaching
 * cancel both the queued run and the job.
 */
package com.normevia.withu.tinytools.stock

import android.annotation.SuppressLint
import android.content.Context
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import com.kit.ui.base.CoroutineUtils
import com.shared.data.core.stock.source.ContentSource
import com.normevia.utils.AnimUtils
import app.kit.utils.MathUtils
import lib.kit.utils.ColorUtils
import lib.core.utils.ValueUtils
import lib.kit.utils.DensityUtils
import lib.kit.utils.ResUtils
import common.kit.util.log.Log2
import com.normevia.withu.R
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@SuppressLint("ViewConstructor")
class StockIndexView(context: Context?) : RelativeLayout(context) {
    private var animation: Animation? = null
    private var sameTimes: Int = 0
    /**
     * Change value from the previous refresh; 0f means none yet, so the next refresh counts as
     * unchanged.
     */
    private var lastUpDownValue: Float = 0f
    /**
     * Set once polling gives up after too many unchanged refreshes; resumeRefresh acts only while
     * this is true.
     */
    private var paused: Boolean = false
    var stockIndex: StockIndex? = null
        private set

    // One instance, so removeCallbacks can find what postDelayed queued
    private val refreshTask = Runnable { stockIndex?.let { refresh(it) } }
    // The refresh under way, so that stopping also stops it from queueing the next one
    private var refreshJob: Job? = null
    /**
     * Milliseconds from the end of one refresh to the start of the next.
     */
    val refreshInterval: Long = 5000

    init {
        init()
    }

    fun init(){
        inflate(context,R.layout.tiny_tools_view_stock_index,this)
        animation = AnimUtils.load(context, R.anim.fade_in, null)
        layoutParams= LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT)
        setPadding(DensityUtils.toPx(10),DensityUtils.toPx(10),DensityUtils.toPx(10),DensityUtils.toPx(10))
    }

    /**
     * Clears the counters so the next refresh begins a fresh streak; it does nothing while polling
     * still runs or before bind.
     */
    fun resumeRefresh(){
        if(paused&&stockIndex!=null) {
            lastUpDownValue = 0f
            sameTimes = 0
            refresh(stockIndex!!)
        }
    }

    override fun onDetachedFromWindow() {
        // Drops the queued refresh and the one under way so a detached view stops polling.
        removeCallbacks(refreshTask)
        refreshJob?.cancel()
        super.onDetachedFromWindow()
    }

    fun bind(stockIndex: StockIndex){
        this.stockIndex=stockIndex
        refresh(stockIndex)
    }

    /**
     * Leaves paused as it is, so a later resumeRefresh restarts only if polling had already given
     * up.
     */
    fun stopRefresh(){
        removeCallbacks(refreshTask)
        refreshJob?.cancel()
        lastUpDownValue = 0f
        sameTimes = 0
    }

    @SuppressLint("SetTextI18n")
    private fun refresh(stockIndex:StockIndex){
        // The context must be a LifecycleOwner or the cast throws; the job also ends with that
        // lifecycle.
        refreshJob = (context as LifecycleOwner).lifecycle.coroutineScope.launch(Dispatchers.Main) {
            CoroutineUtils.runUi {
                findViewById<TextView>(R.id.title).text=stockIndex.title
            }
            var stockIndexContent = ContentSource.getInstance().get(stockIndex.code,null)?:""
            // Text of 5 characters or fewer, including the empty fallback for null, is handled as
            // no data.
            if(stockIndexContent.length>5) {
                StockIndexParser.parse(stockIndex,stockIndexContent)
                val data=stockIndex.data
                // A missing or unreadable change falls back to 0f, which also makes the next
                // refresh count as unchanged.
                val currentUpDownValue= ValueUtils.toFloat(data[StockIndexParser.UP_DOWN_VALUE],0f)
                // true when the value is unchanged since the last refresh, or there was none
                val unchanged=lastUpDownValue==currentUpDownValue||lastUpDownValue==0f
                // A fall uses green and zero or a rise uses red; for example, -3.1 gives a green
                // tint with dark green text.
                val colorBackground=ResUtils.getColor(if(currentUpDownValue<0f)R.color.material_green else R.color.material_red)
                val colorText=ResUtils.getColor(if(currentUpDownValue<0f)R.color.material_dark_green else R.color.material_red)
                CoroutineUtils.runUi {
                    findViewById<TextView>(R.id.content).apply {
                        // Each number gets thousands separators and two decimals, so a computed
                        // 3245.5 reads 3,245.50; a missing entry uses 0.
                        text= ValueUtils.toText(DecimalFormat("#,##0.00").format(MathUtils.compute(ValueUtils.toDouble(data[StockIndexParser.STOCK_INDEX]?: 0f),ValueUtils.toDouble(1),2)))
                        setTextColor(colorText)
                    }
                    findViewById<TextView>(R.id.text1).apply {
                        text=ValueUtils.toText(DecimalFormat("#,##0.00").format(MathUtils.compute(ValueUtils.toDouble(currentUpDownValue),ValueUtils.toDouble(1),2)))
                        setTextColor(colorText)
                    }
                    findViewById<TextView>(R.id.text2).apply {
                        text=ResUtils.getString(R.string.percent_value_format,ValueUtils.toText(DecimalFormat("#,##0.00").format(MathUtils.compute(ValueUtils.toDouble(data[StockIndexParser.UP_DOWN_PERCENT]?: 0f),ValueUtils.toDouble(1),2))))
                        setTextColor(colorText)
                    }
                    findViewById<ImageView>(R.id.background1).imageTintList= ColorUtils.of(colorBackground)
                    findViewById<ImageView>(R.id.background2).imageTintList= ColorUtils.of(colorBackground)
                    // The fade-in runs only when the change moved, for example from 12.5 to -3.1;
                    // a repeated value clears any running animation.
                    if(!unchanged){
                        if(animation==null) {
                            animation = AnimUtils.load(context, R.anim.fade_in, null)
                        }
                        findViewById<ImageView>(R.id.background1).startAnimation(animation)
                        findViewById<ImageView>(R.id.background2).startAnimation(animation)
                    }else{
                        findViewById<ImageView>(R.id.background1).clearAnimation()
                        findViewById<ImageView>(R.id.background2).clearAnimation()
                    }
                }
                lastUpDownValue=currentUpDownValue
                if(unchanged){
                    sameTimes++
                    Log2.log("sameTimes:$sameTimes")
                }else {
                    sameTimes = 0
                }
            }else{
                // Forgets the last change, so the first refresh that has data again counts as
                // unchanged.
                lastUpDownValue=0f
                CoroutineUtils.runUi {
                    findViewById<TextView>(R.id.content).text="-"
                    findViewById<TextView>(R.id.text1).text="-"
                    findViewById<TextView>(R.id.text2).text="-"
                }
                // No data counts toward the stop limit: from bind, 11 empty refreshes in a row,
                // the last about 50 s later, pause polling.
                sameTimes ++
            }
            // stop polling after more than 10 refreshes without a change
            if(sameTimes> 10){
                removeCallbacks(refreshTask)
                // No new run is posted, so only resumeRefresh or bind starts polling again.
                paused=true
            }else{
                // Each refresh queues at most one further run, 5000 ms later, through the shared
                // refreshTask, in place of any queued (a second bind would otherwise double it).
                removeCallbacks(refreshTask)
                postDelayed(refreshTask,refreshInterval)
                paused=false
            }
        }
    }
}
