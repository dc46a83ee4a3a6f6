/*
 * Shows a list of IdeaInfo records as cards in a RecyclerView. At most one card is expanded at a
 * time, and each card can play or stop its audio, be shared or deleted, and be dragged to a new
 * place. setIdeas hands over the list, and bindIdeaItem styles each row and wires listeners that
 * read the holder's current adapterPosition at click time. Those listeners change selectedInfo,
 * the position fields and each record's state and playState strings, then notify the adapter so
 * the affected rows are bound again. Playback, reordering and deletion go through IdeaFiles and
 * IdeaRepository, and setIdeas must run before any bind because the list is read with !!.
 */
package com.normevia.assistant.idea

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import lib.launcher.data.share.ShareUtils
import app.assistant.res.R
import lib.kit.utils.FileUtils
import lib.kit.utils.ListUtils
import lib.kit.utils.ResUtils
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder
import com.kit.app.core.AppMaster
import com.kit.ui.base.CoroutineUtils
import com.normevia.assistant.idea.data.IdeaRepository
import com.normevia.assistant.idea.files.IdeaFiles
import com.normevia.withu.idea.bean.IdeaInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch


class IdeaListAdapter : RecyclerView.Adapter<IdeaListAdapter.IdeaViewHolder>(), DraggableItemAdapter<IdeaListAdapter.IdeaViewHolder> {

    /**
     * Offsets adapter positions from list indices; nothing in this class reassigns it, so it stays
     * 0 and adapter positions equal list indices.
     */
    private var headerCount: Int = 0
    /**
     * Held by reference from setIdeas, so onMoveItem and the delete listener change the caller's
     * list too.
     */
    private var ideas: MutableList<IdeaInfo>? = null
    private var expandedHolder: IdeaViewHolder? = null
    /**
     * The expanded card is found by comparing each bound record with this one, not by position, so
     * the expansion stays with its record after a move.
     */
    private var selectedInfo: IdeaInfo? = null
    private var expandedPosition = 0
    /**
     * Last expanded row, kept so that row can be bound again and shown collapsed. Expanding row 2
     * and then row 5 notifies rows 5 and 2 and leaves previousPosition at 5.
     */
    private var previousPosition = 0

    init {
        // getItemId returns IdeaInfo.id, so ids must be unique within the list.
        setHasStableIds(true)
    }

    /**
     * Binds only the expanded row again when its index can be used, and otherwise refreshes
     * everything. With pos 3 and 10 items only row 3 is bound; with pos -1 every row is bound.
     */
    fun refreshExpandedItem() {
        val itemCount = itemCount
        val pos = expandedPosition
        if (pos < 0 || itemCount < pos) {
            notifyDataSetChanged()
        } else {
            notifyItemChanged(pos)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): IdeaViewHolder {
        val app = AppMaster.getInstance().context
        val view = LayoutInflater.from(app).inflate(R.layout.layout_bene_idea_item, null)
        return IdeaViewHolder(view)
    }

    /**
     * Types 0 to 4 each pick a matching colour and icon; any other type leaves whatever an earlier
     * bind set on the reused views.
     */
    private fun applyTypeStyle(info: IdeaInfo?, holder: IdeaViewHolder) {
        if (info == null) {
            return
        }
        val type = info.type
        if (type == 0) {
            holder.cardView.setCardBackgroundColor(ResUtils.getColor(R.color.idea_color_0))
            holder.typeButton.setImageResource(R.drawable.ic_idea_type_0)
        } else if (type == 1) {
            holder.cardView.setCardBackgroundColor(ResUtils.getColor(R.color.idea_color_1))
            holder.typeButton.setImageResource(R.drawable.ic_idea_type_1)
        } else if (type == 2) {
            holder.cardView.setCardBackgroundColor(ResUtils.getColor(R.color.idea_color_2))
            holder.typeButton.setImageResource(R.drawable.ic_idea_type_2)
        } else if (type == 3) {
            holder.cardView.setCardBackgroundColor(ResUtils.getColor(R.color.idea_color_3))
            holder.typeButton.setImageResource(R.drawable.ic_idea_type_3)
        } else if (type == 4) {
            holder.cardView.setCardBackgroundColor(ResUtils.getColor(R.color.idea_color_4))
            holder.typeButton.setImageResource(R.drawable.ic_idea_type_4)
        }
    }

    override fun onBindViewHolder(holder: IdeaViewHolder, i: Int) {
        bindIdeaItem(holder, i)
    }

    /**
     * A null argument is ignored and the current list is kept.
     */
    fun setIdeas(ideas: MutableList<IdeaInfo>?) {
        if (ideas == null) {
            return
        }
        this.ideas = ideas
        notifyDataSetChanged()
    }

    fun bindIdeaItem(holder: IdeaViewHolder, i: Int) {
        // Turns the adapter position into a list index; rows past the list end are left unbound.
        val position = i - headerCount
        if (position >= ideas!!.size) {
            return
        }
        val info = ideas!![position]

        if (info != null) {

            applyTypeStyle(info, holder)

            // Matching the selected record shows the full text, the bottom actions and the type
            // icon, and hides the side play button.
            if (info == selectedInfo) {
                holder.contentView.maxLines = Int.MAX_VALUE
                holder.playRightButton.visibility = View.GONE
                holder.bottomLayout.visibility = View.VISIBLE
                holder.typeButton.visibility = View.VISIBLE

                holder.contentView.text = info.content
                // Tapping an expanded card collapses it by clearing the selection, then binds just
                // this row again.
                holder.itemView.setOnClickListener {
                    expandedHolder = null
                    if (selectedInfo != null) {
                        selectedInfo!!.state = "collapsed"
                    }
                    selectedInfo = null
                    expandedPosition = 0
                    val position = holder.adapterPosition
                    notifyItemChanged(position)
                }
            } else {
                holder.itemView.tag = "normal"
                holder.playRightButton.visibility = View.VISIBLE
                holder.bottomLayout.visibility = View.GONE
                holder.typeButton.visibility = View.GONE
                holder.contentView.maxLines = 2
                holder.contentView.text = info.content
                // Tapping a collapsed card selects its record and binds both this row and the
                // previously expanded row again, so the old row collapses.
                holder.itemView.setOnClickListener { v ->
                    expandedHolder = holder
                    holder.contentView.maxLines = Int.MAX_VALUE
                    // The position is read at click time because the holder may show a different
                    // row than when it was bound.
                    val position = holder.adapterPosition
                    if (position < 0 || position >= ideas!!.size) {
                        return@setOnClickListener
                    }
                    selectedInfo = ideas!![position]

                    notifyItemChanged(position)
                    notifyItemChanged(previousPosition)
                    previousPosition = position
                    expandedPosition = position
                    selectedInfo!!.state = "expanded"
                }
                holder.playRightButton.visibility = View.VISIBLE
            }
            // Sets both play icons from the record's playState on every bind.
            updatePlayButtons(holder, position)

            // The side and bottom play buttons behave the same: select the current record, then
            // toggle its playback.
            holder.playRightButton.setOnClickListener { v: View? ->
                val position = holder.adapterPosition
                if (position < 0 || position >= ideas!!.size) {
                    return@setOnClickListener
                }

                selectedInfo = ideas!![position]
                togglePlay(holder)
            }
            holder.playButton.setOnClickListener { v: View? ->
                val position = holder.adapterPosition
                if (position < 0 || position >= ideas!!.size) {
                    return@setOnClickListener
                }
                selectedInfo = ideas!![position]
                togglePlay(holder)
            }
            // Marks whichever record is selected, which is the expanded card's record once a card
            // has been expanded.
            holder.addToButton.setOnClickListener { v: View? ->
                if (selectedInfo != null) {
                    selectedInfo!!.state = "prepareEdit"
                }
            }
            holder.deleteButton.setOnClickListener(DeleteClickListener(holder))
            holder.shareButton.setOnClickListener { v: View? ->
                val position = holder.adapterPosition
                if (position < 0 || position >= ideas!!.size) {
                    return@setOnClickListener
                }
                val info1 = ideas!![position]
                // Shares only the record's content text.
                ShareUtils.shareText(null, info1.content, "");
            }
        }

    }

    /**
     * Finds the record by the holder's current position and does nothing when it has no PCM
     * segments.
     */
    private fun togglePlay(holder: IdeaViewHolder) {
        val position = holder.adapterPosition
        if (position < 0 || position >= ideas!!.size) {
            return
        }
        val info = ideas!![position]
        val dir = IdeaFiles.getInstance().getIdeaDirectory(info)
        val pcmList = IdeaFiles.getInstance().getPcmPaths(info)
        if (ListUtils.isEmpty(pcmList)) {
            return
        }
        val playing = "playing".equals(info.playState, ignoreCase = true)
        if (!playing) {
            val path = dir + info.id + ".wav"
            val size = FileUtils.getFileSize(path)
            // The WAV file is rebuilt from the PCM segments whenever its size on disk is no larger
            // than info.dataSize, then playback starts from it.
            if (size <= info.dataSize) {
                IdeaFiles.getInstance().mergePcmToWav(pcmList, path, false)
            }


            IdeaFiles.getInstance().startPlayback(info);

            info.playState = "playing"
            holder.playRightButton.setImageResource(R.drawable.ic_btn_stop)
            holder.playButton.setImageResource(R.drawable.ic_btn_stop)
        } else {
            IdeaFiles.getInstance().stopPlayback(info)
            info.playState = "stoped"
            holder.playRightButton.setImageResource(R.drawable.ic_btn_play)
            holder.playButton.setImageResource(R.drawable.ic_btn_play)
        }

        // Only the toggled record keeps "playing". If row 1 was playing and row 4 is pressed, row
        // 4 becomes "playing", row 1 becomes "normal", and only row 1 is notified here.
        val refreshIndex: MutableList<Int> = ArrayList<Int>()

        // reset every other item still marked as playing
        for (i in ideas!!.indices) {
            if (ideas!![i] != null) {
                if (info != ideas!![i]) {
                    if ("playing".equals(ideas!![i].playState, ignoreCase = true)) {
                        ideas!![i].playState = "normal"
                        refreshIndex.add(i)
                    }
                }
            }
        }
        for (idx in refreshIndex) {
            notifyItemChanged(idx)
        }
    }

    /**
     * Any case form of "playing" is rewritten as "playing"; every other value, including "normal",
     * becomes "stoped" and shows the play icon.
     */
    private fun updatePlayButtons(holder: IdeaViewHolder, position: Int) {
        val info = ideas!![position]
        if ("playing".equals(info.playState, ignoreCase = true)) {
            info.playState = "playing"
            holder.playRightButton.setImageResource(R.drawable.ic_btn_stop)
            holder.playButton.setImageResource(R.drawable.ic_btn_stop)
        } else {
            info.playState = "stoped"
            holder.playRightButton.setImageResource(R.drawable.ic_btn_play)
            holder.playButton.setImageResource(R.drawable.ic_btn_play)
        }
    }


    /**
     * Inner so its listeners can read the adapter's list.
     */
    inner class IdeaViewHolder(itemView: View) : AbstractDraggableItemViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById<View>(R.id.cardViewBg) as CardView

        private val icon: ImageView = itemView.findViewById<View>(R.id.iv) as ImageView

        private val dateView: TextView = itemView.findViewById<View>(R.id.tvDate) as TextView

        val contentView: TextView = itemView.findViewById<View>(R.id.tvContent) as TextView

        val playRightButton: ImageButton = itemView.findViewById<View>(R.id.ibPlayRight) as ImageButton

        val typeButton: ImageButton = itemView.findViewById<View>(R.id.ibType) as ImageButton
        val bottomLayout: View = itemView.findViewById(R.id.layoutBottom)

        val deleteButton: ImageButton = itemView.findViewById<View>(R.id.ibDelete) as ImageButton
        val playButton: ImageButton = itemView.findViewById<View>(R.id.ibPlay) as ImageButton
        val addToButton: ImageButton = itemView.findViewById<View>(R.id.ibAddTo) as ImageButton
        val shareButton: ImageButton = itemView.findViewById<View>(R.id.ibShare) as ImageButton

        init {
            typeButton.setOnClickListener { view1: View? ->
                val position = adapterPosition
                if (position < 0 || position >= ideas!!.size) {
                    return@setOnClickListener
                }
                val info = ideas!![position]
            }
        }
    }

    /**
     * A null list counts only headerCount rows.
     */
    override fun getItemCount(): Int {
        return if (ideas == null) headerCount else ideas!!.size + headerCount
    }

    override fun getItemViewType(i: Int): Int {
        return defaultViewType
    }

    /**
     * Subtracts headerCount so the id comes from the matching list entry.
     */
    override fun getItemId(position: Int): Long {
        return ideas!![position - headerCount].id

    }

    /**
     * Drag can start only from rows 1 to size-1, so row 0 never starts a drag. With 5 records,
     * rows 1 to 4 are draggable.
     */
    override fun onCheckCanStartDrag(holder: IdeaViewHolder, position: Int, x: Int, y: Int): Boolean {
        return position < ideas!!.size && position > 0
    }

    override fun onItemDragStarted(fromPosition: Int) {
    }

    /**
     * Binds everything from the lower of the two positions to the end. Moving from 5 to 2
     * refreshes row 2 and every row after it.
     */
    override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
        val start = if (toPosition < fromPosition) toPosition else fromPosition
        notifyItemRangeChanged(start, itemCount - start)
    }

    override fun onCheckCanDrop(fromPosition: Int, toPosition: Int): Boolean {
        return true
    }

    /**
     * Removes and then inserts at the target index, matching RecyclerView move semantics. For
     * [A,B,C,D], moving 0 to 2 gives [B,C,D] after the remove and then [B,C,A,D].
     */
    override fun onMoveItem(fromPosition: Int, toPosition: Int) { // modify data set
        if (fromPosition == toPosition) {
            return
        }
        val _fromPosition = fromPosition - headerCount
        val _toPosition = toPosition - headerCount

        val info = ideas!!.removeAt(_fromPosition)
        ideas!!.add(_toPosition, info)
        // The whole reordered list is written to the repository on the calling thread after each
        // single move.
        IdeaRepository.companion.instance.setIdeaInfos(ideas!!)
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Returning null adds no range limit, so drops are decided only by onCheckCanDrop.
     */
    override fun onGetItemDraggableRange(holder: IdeaViewHolder, i: Int): ItemDraggableRange? {
        return null
    }


    private inner class DeleteClickListener(private val holder: IdeaViewHolder) : View.OnClickListener {

        override fun onClick(v: View) {
            // The row is picked on the UI thread; the repository update and the directory delete
            // run on the IO dispatcher, then the row leaves the list on the UI thread.
            selectedInfo = null
            // The record is taken here, before the coroutine starts, so the later removal works on
            // that record and not on an index that may have shifted.
            val p = holder.adapterPosition
            if (p < 0 || p >= ideas!!.size) {
                return
            }
            val info = ideas!![p]
            GlobalScope.launch(Dispatchers.IO) {
                IdeaRepository.companion.getInstance().deleteIdea(info.id)

                FileUtils.delete(IdeaFiles.getInstance().getIdeaDirectory(info))

                CoroutineUtils.runOnUi {
                    // Removes by equality with the captured record, then refreshes the whole list.
                    ideas!!.remove(info)
                    notifyDataSetChanged()
                }

            }

        }
    }


    companion object {
        /**
         * Every row uses this single view type.
         */
        private val defaultViewType = 0
    }
}
