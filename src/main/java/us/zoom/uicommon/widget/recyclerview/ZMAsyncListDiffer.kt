package us.zoom.uicommon.widget.recyclerview

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * The list an adapter shows. A submitted list is current at once (callers read it back right after changing
 * it); the adapter gets the differences from the previous list. Called on the main thread.
 */
class ZMAsyncListDiffer<T : Any>(
    private val adapter: RecyclerView.Adapter<*>,
    private val callback: DiffUtil.ItemCallback<T>,
) {
    var currentList: List<T> = emptyList()
        private set

    @Synchronized
    fun submitList(list: List<T>, commitCallback: Runnable? = null) {
        val oldList = currentList
        val newList = list.toList()
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldList.size

            override fun getNewListSize() = newList.size

            override fun areItemsTheSame(oldPos: Int, newPos: Int) = callback.areItemsTheSame(oldList[oldPos], newList[newPos])

            override fun areContentsTheSame(oldPos: Int, newPos: Int) =
                callback.areContentsTheSame(oldList[oldPos], newList[newPos])
        })
        currentList = newList
        diff.dispatchUpdatesTo(adapter)
        commitCallback?.run()
    }

    fun clear() {
        submitList(emptyList())
    }

    fun replaceItem(index: Int, item: T) {
        submitList(currentList.toMutableList().also { it[index] = item })
    }

    /** Runs [commitCallback] on each current item accepted by [submitListLockCallback] and redraws those items. */
    @Synchronized
    fun submitListWithLock(submitListLockCallback: (T) -> Boolean, commitCallback: (T) -> Unit) {
        currentList.forEachIndexed { index, item ->
            if (submitListLockCallback(item)) {
                commitCallback(item)
                adapter.notifyItemChanged(index)
            }
        }
    }
}
