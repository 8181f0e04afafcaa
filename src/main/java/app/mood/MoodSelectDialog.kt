/*
 * Shows a bottom-sheet dialog with the moods from MoodConfig in a four-column grid. On a new pick,
 * an item's click listener shows its check mark and hands the mood to the adapter. The adapter
 * stores it, redraws the grid and passes it to the dialog, which records selectedMood, forwards it
 * to its own listener and dismisses itself.
 */
package app.mood

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.telnerex.magicwidgets.R

class MoodSelectDialog(
    context: Context
) : BottomSheetDialog(context, R.style.BottomSheetDialog) {

    /**
     * This is set only when the user picks a mood and stays null if the sheet is closed another
     * way.
     */
    var selectedMood: Mood? = null
    var listener: MoodSelectListener? = null

    val moodList: RecyclerView?

    init {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.mw_mood_select_dialog, null)

        setContentView(root)

        root.findViewById<ImageView>(R.id.mw_close)
            .setOnClickListener {
                dismiss()
            }

        // Nullable because findViewById returns null when the layout lacks the id, in which case
        // the grid setup below is skipped.
        moodList = root.findViewById(R.id.mw_mood_list)

        moodList?.apply {
            layoutManager = GridLayoutManager(context, 4)

            adapter = MoodAdapter(
                MoodConfig.moods,
                object : MoodSelectListener {

                    override fun onMoodSelected(mood: Mood) {

                        selectedMood = mood
                        listener?.onMoodSelected(mood)

                        dismiss()
                    }
                }
            )
        }
    }


    interface MoodSelectListener {
        fun onMoodSelected(mood: Mood)
    }

    class MoodAdapter(
        val dataList: ArrayList<Mood>,
        @JvmField val listener: MoodSelectListener
    ) : RecyclerView.Adapter<MoodViewHolder>() {

        /**
         * The adapter keeps its own copy of the pick to draw check marks, separate from the
         * dialog's selectedMood.
         */
        @JvmField
        var selectedMood: Mood? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoodViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.mw_mood_item_layout, parent, false)
            return MoodViewHolder(view)
        }

        override fun onBindViewHolder(holder: MoodViewHolder, position: Int) {
            val mood = dataList[position]

            // Remembers the chosen mood, refreshes the list and passes the choice on
            val onSelected = object : MoodSelectListener {
                override fun onMoodSelected(selected: Mood) {
                    selectedMood = selected
                    // Redraws every row so the previously checked item loses its mark and new
                    // click listeners capture the new pick.
                    notifyDataSetChanged()
                    listener.onMoodSelected(selected)
                }
            }

            fun updateUI() {
                holder.icon.setImageResource(mood.iconRes)
                holder.text.setText(mood.labelRes)

                // Moods are compared by their value property, and a null selection leaves every
                // check mark hidden.
                val isSelected = (selectedMood?.value == mood.value)
                holder.selectIcon.setVisibility(if (isSelected) View.VISIBLE else View.INVISIBLE)
            }

            updateUI()

            // selectedMood is captured now, so a click compares against the pick as of this bind
            // until the next rebind refreshes it.
            holder.itemView.setOnClickListener(MoodItemClickListener(selectedMood,mood,holder,onSelected,0))

        }

        override fun getItemCount(): Int = dataList.size
    }

    class MoodViewHolder(
        itemView: View
    )
        : RecyclerView.ViewHolder(itemView) {

        val icon: ImageView = itemView.findViewById(R.id.mw_mood_icon)
        val selectIcon: ImageView = itemView.findViewById(R.id.mw_mood_select_icon)
        val text: TextView = itemView.findViewById(R.id.mw_mood_text)
    }

}
