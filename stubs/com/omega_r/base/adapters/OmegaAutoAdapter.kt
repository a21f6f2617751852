// Stand-in for the Omega-R base components library (not served by any registry here): a RecyclerView adapter built from a layout and the views each item fills.
package com.omega_r.base.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.omega_r.libs.extensions.view.inflate

class OmegaAutoAdapter<M> private constructor(
    @LayoutRes private val layoutRes: Int,
    private val binders: List<(View, M) -> Unit>
) : RecyclerView.Adapter<OmegaAutoAdapter.ViewHolder>() {

    var list: List<M> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(layoutRes, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        binders.forEach { it(holder.itemView, list[position]) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class Builder<M> internal constructor() {

        internal val binders = ArrayList<(View, M) -> Unit>()

        /**
         * Shows the item's text in the TextView with this id.
         */
        fun bindString(@IdRes id: Int) {
            binders.add { view, item -> view.findViewById<TextView>(id).text = item.toString() }
        }
    }

    companion object {

        fun <M> create(@LayoutRes layoutRes: Int, block: Builder<M>.() -> Unit): OmegaAutoAdapter<M> =
            OmegaAutoAdapter(layoutRes, Builder<M>().apply(block).binders)
    }
}
