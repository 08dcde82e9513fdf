/*
 * Adapter base that shows a list of items through data-binding layouts, leaving the layout choice
 * and the per-item binding to subclasses. onCreateViewHolder inflates the layout from
 * getLayoutResId with DataBindingUtil, and onBindViewHolder fetches that binding back from the
 * item view, wires key and long-click handlers to its root, then passes binding, item and position
 * to onBindItem. Items live in mList, which setDatas and refreshData refill in place; only
 * setDatas notifies the RecyclerView.
 */
package com.brilano.common.base

import android.content.Context
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.core.util.AppLog
import java.util.ArrayList

abstract class BaseRecyclerAdapter<T, B : ViewDataBinding> : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the binding of the most recently bound row; each onBindViewHolder overwrites it, so it
     * does not track any particular row.
     */
    var binding: B? = null
        private set

    private var onItemFocusChangeListener: OnItemFocusChangeListener? = null
    private var onKeyListener: OnKeyListener? = null
    private var onItemLongClickListener: OnItemLongClickListener? = null

    /**
     * May be the caller's own list from the constructor, stored without copying, so outside
     * changes to that list show up here.
     */
    protected var mList: MutableList<T>? = null

    val list: List<T>?
        get() = mList

    constructor() : super()

    constructor(context: Context?, list: MutableList<T>?) : super() {
        mList = list
    }

    // Forwards only key-up events to the registered listener
    private fun handleKey(position: Int, v: View?, keyCode: Int, event: KeyEvent): Boolean {
        if (onKeyListener == null || event.action != KeyEvent.ACTION_UP) {
            return false
        }
        return onKeyListener!!.onKey(v, keyCode, event, position)
    }

    /**
     * Returns true, consuming the long click, only when a listener is set; with none the view
     * keeps its default handling.
     */
    private fun handleLongClick(position: Int, v: View?): Boolean {
        if (onItemLongClickListener == null) {
            return false
        }
        onItemLongClickListener!!.onLongClick(v, position)
        return true
    }

    /**
     * Returns null for a null or empty list; an index out of range, such as position 5 in a
     * three-item list, is logged and also yields null instead of throwing.
     */
    fun getItem(position: Int): T? {
        if (mList == null || mList!!.isEmpty()) return null
        return try {
            mList?.get(position)
        } catch (e: Exception) {
            AppLog.e(Log.getStackTraceString(e))
            null
        }
    }

    override fun getItemCount(): Int {
        return if (mList == null) 0 else mList!!.size
    }

    fun setDatas(list: List<T>?) {
        if (mList == null) {
            mList = ArrayList()
        }
        // The list passed to the constructor is cleared and refilled in place, so the caller's
        // reference sees the same contents. The new items are copied first, so that same list
        // passed back keeps them.
        val items = list?.toList()
        mList?.clear()
        if (items != null) {
            mList?.addAll(items)
        }
        notifyDataSetChanged()
    }

    /**
     * Refills the list like setDatas but does not call notifyDataSetChanged, so the caller must
     * notify the adapter itself.
     */
    fun refreshData(list: List<T>?) {
        if (mList == null) {
            mList = ArrayList()
        }
        val items = list?.toList()
        mList?.clear()
        if (items != null) {
            mList?.addAll(items)
        }
    }

    open fun setOnItemFocusChangeListener(onItemFocusChangeListener: OnItemFocusChangeListener?) {
        this.onItemFocusChangeListener = onItemFocusChangeListener
    }

    fun setOnItemLongClickListener(onItemLongClickListener: OnItemLongClickListener?) {
        this.onItemLongClickListener = onItemLongClickListener
    }

    fun setOnKeyListener(onKeyListener: OnKeyListener?) {
        this.onKeyListener = onKeyListener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Gets the binding that DataBindingUtil.inflate attached to the item view in
        // onCreateViewHolder.
        binding = DataBindingUtil.getBinding(holder.itemView)
        val item = mList?.get(position)
        // The lambdas capture the position at bind time, so the listeners report that value until
        // the row is bound again.
        binding?.root?.setOnKeyListener { v: View?, keyCode: Int, event: KeyEvent ->
            handleKey(
                position,
                v,
                keyCode,
                event
            )
        }
        binding?.root?.setOnLongClickListener { v: View? ->
            handleLongClick(position, v)
        }
        onBindItem(binding, item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding =
            DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), getLayoutResId(viewType), parent, false)
        return RecyclerHolder(binding?.root)
    }

    protected abstract fun onBindItem(binding: B?, item: T?, position: Int)
    @LayoutRes
    protected abstract fun getLayoutResId(viewType: Int): Int

    /**
     * The item id is the position, so an item's id changes whenever it moves in the list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    interface OnKeyListener {
        fun onKey(v: View?, keyCode: Int, event: KeyEvent?, position: Int): Boolean
    }

    /**
     * The non-null assertion throws a NullPointerException when given a null view.
     */
    class RecyclerHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

    interface OnItemFocusChangeListener {
        fun onFocusChange(v: View?, hasFocus: Boolean)
    }

    interface OnItemLongClickListener {
        fun onLongClick(v: View?, position: Int)
    }

}
