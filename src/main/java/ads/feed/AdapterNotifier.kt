/*
 * Turns AdController's ad changes into RecyclerView item notifications on AdRecyclerAdapter, sent
 * only while the adapter is attached to a RecyclerView.
 */
package ads.feed

class AdapterNotifier(private val adapter: AdRecyclerAdapter) : AdController.AdChangeListener {
    override fun onAdRemoved(position: Int, adInfo: AdInfo) {
        try {
            if (adapter.recyclerView != null) {
                adapter.notifyItemRemoved(position)
                // Rows after the removed one shift up, so all of them are rebound.
                adapter.notifyItemRangeChanged(position, adapter.itemCount - position)
            }
        } catch (e: Exception) {
        }
    }

    override fun onAdChanged(position: Int, adInfo: AdInfo): Boolean {
        try {
            if (adapter.recyclerView != null) {
                adapter.notifyItemChanged(position)
            }
        } catch (e: Exception) {
            // Returns false only when the notification throws.
            return false
        }
        return true
    }
}
