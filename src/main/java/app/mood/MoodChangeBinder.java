/*
 * Serves as the per-row selection callback, writing into the adapter's public fields so that the
 * adapter, not this object, holds the selection.
 */
package app.mood;

/**
 * 选中心情后更新适配器的选中项，通知外部监听器并刷新列表。
 */
public final class MoodChangeBinder implements MoodSelectDialog.MoodSelectListener {
    public final MoodSelectDialog.MoodViewHolder view;
    public final MoodSelectDialog.MoodAdapter adapter;

    public MoodChangeBinder(MoodSelectDialog.MoodAdapter adapter, MoodSelectDialog.MoodViewHolder viewHolder) {
        this.adapter = adapter;
        this.view = viewHolder;
    }

    @Override
    public final void onMoodSelected(Mood mood) {
        // Set first so the outer listener already sees the new selection, and the refresh runs
        // last to redraw with it.
        adapter.selectedMood = mood;
        MoodSelectDialog.MoodSelectListener listener = adapter.listener;
        if (listener != null) {
            listener.onMoodSelected(mood);
        }
        adapter.notifyDataSetChanged();
    }
}
