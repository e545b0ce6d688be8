package app.app.adapter

import android.app.Activity

import app.base.adapter.recycler.common.BaseListAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ddyrr.eesws.WifiItem as ChoiceItem
import com.jf.wifi.palmatron.R

class ChoiceAdapter(activity:Activity): BaseListAdapter<ChoiceItem, BaseViewHolder>(R.layout.item_picklist) {

    override fun convert(holder: BaseViewHolder, item: ChoiceItem) {

        holder.setText(R.id.item_tv_content,item.text())

        // Checked rows get the tick, green text and the solid line. Unchecked rows get the empty
        // icon, the normal text colour and the blank line instead.
        if (item.isChecked())
        {
            holder.setImageResource(R.id.item_img,R.drawable.icon_yes)
            holder.setTextColor(R.id.item_tv_content,context.getColor(R.color.color_87c64e))
            holder.setVisible(R.id.view_line,true)
            holder.setGone(R.id.view_blank_line,true)
        }
        else
        {
            holder.setImageResource(R.id.item_img,R.drawable.icon_not)
            holder.setTextColor(R.id.item_tv_content,context.getColor(R.color.color_333333))
            holder.setGone(R.id.view_line,true)
            holder.setVisible(R.id.view_blank_line,true)
        }
    }
}
