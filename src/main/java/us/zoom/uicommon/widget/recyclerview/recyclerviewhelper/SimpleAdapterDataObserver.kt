/*
 * Routes all six adapter change callbacks into the single abstract onDataChanged, so a subscriber
 * implements one method to hear about any change.
 */
package us.zoom.uicommon.widget.recyclerview.recyclerviewhelper

import androidx.recyclerview.widget.RecyclerView

/** Adapter observer that reports every kind of change through one [onDataChanged]. */
abstract class SimpleAdapterDataObserver : RecyclerView.AdapterDataObserver() {

    abstract fun onDataChanged()

    /**
     * Positions, counts and payloads are dropped here and below, so a listener cannot tell what
     * changed or where.
     */
    override fun onChanged() = onDataChanged()

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = onDataChanged()

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = onDataChanged()

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onDataChanged()

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onDataChanged()

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = onDataChanged()
}
