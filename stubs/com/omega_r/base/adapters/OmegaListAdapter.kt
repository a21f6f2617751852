// Stand-in for the Omega-R base components library (not served by any registry here): a RecyclerView adapter over a list with typed view holders.
package com.omega_r.base.adapters

import android.content.res.Resources
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.omega_r.libs.extensions.view.inflate

abstract class OmegaListAdapter<M, VH : OmegaListAdapter.ViewHolder<M>> : RecyclerView.Adapter<VH>() {

    private var items: List<M> = emptyList()

    val list: List<M>
        get() = items

    fun setList(list: List<M>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])

    abstract class ViewHolder<M>(parent: ViewGroup, @LayoutRes layoutRes: Int) :
        RecyclerView.ViewHolder(parent.inflate(layoutRes, parent, false)) {

        protected val resources: Resources
            get() = itemView.resources

        abstract fun bind(item: M)
    }
}
