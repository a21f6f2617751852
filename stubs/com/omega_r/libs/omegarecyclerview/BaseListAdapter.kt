// Stand-in for the Omega-R RecyclerView library (not served by any registry here): a list adapter whose item taps reach a listener.
package com.omega_r.libs.omegarecyclerview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.omega_r.libs.extensions.view.inflate

abstract class BaseListAdapter<T>(private val listener: OnItemClickListener<T>? = null) :
    RecyclerView.Adapter<BaseListAdapter<T>.ViewHolder>() {

    private var itemList: List<T> = emptyList()

    fun setItems(items: List<T>) {
        itemList = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = itemList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(itemList[position])

    interface OnItemClickListener<T> {
        fun onItemClick(item: T)
    }

    abstract inner class ViewHolder(parent: ViewGroup, @LayoutRes layoutRes: Int) :
        RecyclerView.ViewHolder(parent.inflate(layoutRes, parent, false)) {

        private var item: T? = null

        protected val context: Context
            get() = itemView.context

        init {
            itemView.setOnClickListener { item?.let { listener?.onItemClick(it) } }
        }

        internal fun bind(item: T) {
            this.item = item
            onBind(item)
        }

        protected fun <V : View> findViewById(@IdRes id: Int): V? = itemView.findViewById(id)

        abstract fun onBind(item: T)
    }
}
