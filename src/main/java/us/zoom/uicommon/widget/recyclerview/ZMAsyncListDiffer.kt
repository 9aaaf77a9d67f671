package us.zoom.uicommon.widget.recyclerview

import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * The list an adapter shows. A new list is compared with the current one off the main thread and the
 * changes reach the adapter on the main thread; items can also be changed in place.
 */
class ZMAsyncListDiffer<T : Any>(
    private val adapter: RecyclerView.Adapter<*>,
    callback: DiffUtil.ItemCallback<T>,
) {
    private val differ = AsyncListDiffer(AdapterListUpdateCallback(adapter), AsyncDifferConfig.Builder(callback).build())

    val currentList: List<T> get() = differ.currentList

    fun submitList(list: List<T>, commitCallback: Runnable? = null) {
        differ.submitList(list, commitCallback)
    }

    fun clear() {
        differ.submitList(null)
    }

    fun replaceItem(index: Int, item: T) {
        differ.submitList(currentList.toMutableList().also { it[index] = item })
    }

    /** Runs [commitCallback] on each current item accepted by [submitListLockCallback] and redraws those items. */
    fun submitListWithLock(submitListLockCallback: (T) -> Boolean, commitCallback: (T) -> Unit) {
        synchronized(this) {
            currentList.forEachIndexed { index, item ->
                if (submitListLockCallback(item)) {
                    commitCallback(item)
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }
}
