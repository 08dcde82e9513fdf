package com.kk.filehelper.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.leanback.widget.Presenter
import app.filehelper.open.EventHandler
import com.brilano.control.databinding.ItemFilesShowBinding
import com.kk.filehelper.bean.FileEntity

/** A row of the file list: type icon, name, size and date, with open and delete buttons. */
class FilesShowPresenter : Presenter() {
    /**
     * One handler is shared by every row; each click passes the row's own entity.
     */
    private val handler = EventHandler()

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(ItemFilesShowBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // A view not made by data binding gives null, and the row is left unbound.
        val binding = DataBindingUtil.getBinding<ItemFilesShowBinding>(viewHolder.view) ?: return
        binding.setEntity(item as FileEntity?)
        binding.setHandler(handler)
        // Applies the values now instead of on the next frame, so a recycled row never shows the
        // previous file.
        binding.executePendingBindings()
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
}
