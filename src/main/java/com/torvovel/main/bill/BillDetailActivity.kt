/*
 * Shows one bill record passed in through Intent extras, and lets the user edit or delete it.
 * initData copies the extras into the activity's fields, and refreshBillViews draws them, with
 * applyCategoryStyle choosing the icon and title colour. Editing sends the same fields to
 * BillEditActivity under request code 100, and onActivityResult reads the edited BillRecord back
 * into those fields and redraws. Deleting works directly on the cached "billInfoList" groups: it
 * removes the record, lowers the day and month totals, saves the list and closes the page.
 */
package com.torvovel.main.bill

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ad.common.AdUtils as PageHelper
import app.picker.dialog.month.DeleteBillDialog
import common.data.storage.cache.local.BillCache as DataCache
import app.util.common.ClickUtils as ActionCallback
import app.util.core.SpUtils as FlagStore
import common.util.toast.ToastUtil
import com.evsavex.cbfgd.base.BaseActivity
import com.torrenix.app.ui.bean.DateEntry as BillGroup
import com.torrenix.app.ui.bean.BillRecord
import com.torrenix.app.ui.RecordBillActivity as BillEditActivity
import com.bumptech.glide.Glide
import com.jf.wifi.palmatron.R
import com.umeng.analytics.MobclickAgent
import java.math.BigDecimal

class BillDetailActivity : BaseActivity() {

    // 传过来的值
    var remarks: String? = null
    var billDate: String? = null
    var billName: String? = null
    /**
     * Both ids default to 0 when the extras are missing. The delete pass matches records by these
     * ids, so a missing id only finds a record whose id is also 0.
     */
    var billId: Long = 0
    var dailyBillId: Long = 0
    var billTypeName = ""
    var billAmount = ""
    /**
     * chooseMonth keeps its initial value unless the "chooseMonth" extra is present. It is
     * compared with BillGroup.date to find the month a deleted record belongs to.
     */
    var chooseMonth = ""
    override fun getLayoutId(): Int = R.layout.activity_bill_detail

    override fun initView() {
        val flContainer = findViewById<FrameLayout>(R.id.fl_billdetail_container)
        PageHelper.attach(this, flContainer)
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener { finish() }
        val tvEditor = findViewById<TextView>(R.id.tv_editor)
        ActionCallback.bind(tvEditor, EditClickListener())
        val tvDelete = findViewById<TextView>(R.id.tv_delete)
        ActionCallback.bind(tvDelete, DeleteClickListener())
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Both flags are set to true each time this page opens, before any extras are read.
        FlagStore.putFlag("isFirst", true)
        FlagStore.putFlag("isFirst4", true)
        // 统计“账单明细”页面进入次数
        MobclickAgent.onEvent(this@BillDetailActivity, "billDetails")
        billId = intent.getLongExtra("billId", 0L)
        // The `!!` makes "billTypeName" and "billAmount" required extras: the page throws here if
        // either is absent. "billName" is read as nullable, but refreshBillViews also forces it
        // non-null, so in practice it is required too.
        billTypeName = intent.getStringExtra("billTypeName")!!
        billName = intent.getStringExtra("billName")
        billAmount = intent.getStringExtra("billAmount")!!
        billDate = intent.getStringExtra("billDate")
        remarks = intent.getStringExtra("remarks")
        dailyBillId = intent.getLongExtra("dailyBillId", 0L)
        val chooseMonth_temp = intent.getStringExtra("chooseMonth")
        if (chooseMonth_temp != null)
            chooseMonth = chooseMonth_temp
        // refreshBillViews runs only after every field is filled. onActivityResult calls it again
        // after an edit.
        refreshBillViews()
    }

    /**
     * 刷新账单明细页面控件
     */
    fun refreshBillViews() {
        // 类型
        val tvTypeName = findViewById<TextView>(R.id.tv_type_name)
        tvTypeName.text = billTypeName
        // 账目
        val tvBillName = findViewById<TextView>(R.id.tv_bill_name)
        tvBillName.text = billName
        // 金额
        val tvAmount = findViewById<TextView>(R.id.tv_amount)
        tvAmount.text = billAmount
        // 时间
        val tvTime = findViewById<TextView>(R.id.tv_time)
        tvTime.text = billDate
        // 备注
        val tvRemarks = findViewById<TextView>(R.id.tv_remarks)
        tvRemarks.text = remarks
        // The TextViews are filled before billName!! is checked, so a null name fails only at this
        // styling step.
        applyCategoryStyle(billName!!, billTypeName)
    }

    /**
     * 按账目名称（及收支类型）设置图标和标题栏背景
     */
    fun applyCategoryStyle(name: String, type: String) {
        var icon: Int
        var bg: Int
        // The category name picks both the icon and the title-bar colour, and several names share
        // a colour. For only "其他" and "礼金", the result also depends on whether type equals "支出".
        // Any other type string, including "收入", takes the second branch.
        when (name) {
            "亲友" -> {
                icon = R.mipmap.bill_79
                bg = R.color.bill_bg_47
            }
            "书籍" -> {
                icon = R.mipmap.bill_85
                bg = R.color.bill_bg_4b
            }
            "住房" -> {
                icon = R.mipmap.bill_af
                bg = R.color.bill_bg_4c
            }
            "交通" -> {
                icon = R.mipmap.bill_50
                bg = R.color.bill_bg_32
            }
            "其他" -> if (type == "支出") {
                icon = R.mipmap.bill_32
                bg = R.color.bill_bg_3b
            } else {
                icon = R.mipmap.bill_4a
                bg = R.color.bill_bg_4b
            }
            "办公" -> {
                icon = R.mipmap.bill_21
                bg = R.color.bill_bg_49
            }
            "兼职" -> {
                icon = R.mipmap.bill_4c
                bg = R.color.bill_bg_3b
            }
            "医疗" -> {
                icon = R.mipmap.bill_a6
                bg = R.color.bill_bg_35
            }
            "娱乐" -> {
                icon = R.mipmap.bill_aa
                bg = R.color.bill_bg_3b
            }
            "学习" -> {
                icon = R.mipmap.bill_a1
                bg = R.color.bill_bg_4c
            }
            "孩子" -> {
                icon = R.mipmap.bill_47
                bg = R.color.bill_bg_35
            }
            "居家" -> {
                icon = R.mipmap.bill_4e
                bg = R.color.bill_bg_47
            }
            "宠物" -> {
                icon = R.mipmap.bill_26
                bg = R.color.bill_bg_32
            }
            "工资" -> {
                icon = R.mipmap.bill_3c
                bg = R.color.bill_bg_4e
            }
            "快递" -> {
                icon = R.mipmap.bill_54
                bg = R.color.bill_bg_4e
            }
            "捐赠" -> {
                icon = R.mipmap.bill_51
                bg = R.color.bill_bg_4b
            }
            "数码" -> {
                icon = R.mipmap.bill_8a
                bg = R.color.bill_bg_3b
            }
            "日用" -> {
                icon = R.mipmap.bill_7c
                bg = R.color.bill_bg_3b
            }
            "旅行" -> {
                icon = R.mipmap.bill_5e
                bg = R.color.bill_bg_32
            }
            "服饰" -> {
                icon = R.mipmap.bill_38
                bg = R.color.bill_bg_32
            }
            "水果" -> {
                icon = R.mipmap.bill_82
                bg = R.color.bill_bg_4c
            }
            "汽车" -> {
                icon = R.mipmap.bill_74
                bg = R.color.bill_bg_47
            }
            "烟酒" -> {
                icon = R.mipmap.bill_a8
                bg = R.color.bill_bg_4e
            }
            "理财" -> {
                icon = R.mipmap.bill_56
                bg = R.color.bill_bg_49
            }
            "社交" -> {
                icon = R.mipmap.bill_87
                bg = R.color.bill_bg_49
            }
            "礼物" -> {
                icon = R.mipmap.bill_5c
                bg = R.color.bill_bg_3b
            }
            "礼金" -> if (type == "支出") {
                icon = R.mipmap.bill_30
                bg = R.color.bill_bg_4e
            } else {
                icon = R.mipmap.bill_48
                bg = R.color.bill_bg_32
            }
            "维修" -> {
                icon = R.mipmap.bill_98
                bg = R.color.bill_bg_35
            }
            "美容" -> {
                icon = R.mipmap.bill_69
                bg = R.color.bill_bg_4e
            }
            "蔬菜" -> {
                icon = R.mipmap.bill_7f
                bg = R.color.bill_bg_4b
            }
            "购物" -> {
                icon = R.mipmap.bill_3a
                bg = R.color.bill_bg_49
            }
            "运动" -> {
                icon = R.mipmap.bill_a3
                bg = R.color.bill_bg_35
            }
            "通讯" -> {
                icon = R.mipmap.bill_90
                bg = R.color.bill_bg_49
            }
            "长辈" -> {
                icon = R.mipmap.bill_ad
                bg = R.color.bill_bg_4b
            }
            "零食" -> {
                icon = R.mipmap.bill_5a
                bg = R.color.bill_bg_47
            }
            "餐饮" -> {
                icon = R.mipmap.bill_28
                bg = R.color.bill_bg_4e
            }
            else -> {
                icon = R.mipmap.bill_32
                bg = R.color.bill_bg_35
            }
        }
        // Glide loads the drawable resource id into the type icon view, and the title layout gets
        // the colour resource as its background.
        Glide.with(this).load(icon).into(findViewById<ImageView>(R.id.iv_type))
        findViewById<RelativeLayout>(R.id.rl_title).setBackgroundResource(bg)
    }

    private inner class EditClickListener : ActionCallback.ClickAction {

        override fun onClick() {
            // 统计“编辑账目”的次数
            MobclickAgent.onEvent(this@BillDetailActivity, "editBill")
            // The analytics event is recorded first, before runWithDialog is called. The edit page
            // is started only from inside the lambda passed to runWithDialog.
            PageHelper.runWithDialog(this@BillDetailActivity) {
                val intent = Intent(this@BillDetailActivity, BillEditActivity::class.java)
                // Every current field is forwarded, so the edit page receives the values shown
                // here, including any already updated by an earlier edit.
                intent.putExtra("isAppend", 2)
                intent.putExtra("billId", billId)
                intent.putExtra("dailyBillId", dailyBillId)
                intent.putExtra("billTypeName", billTypeName)
                intent.putExtra("billName", billName)
                intent.putExtra("billAmount", billAmount)
                intent.putExtra("billDate", billDate)
                intent.putExtra("remarks", remarks)
                intent.putExtra("chooseMonth", chooseMonth)
                // Request code 100 is the only case onActivityResult handles. Changing it here
                // requires changing it there.
                startActivityForResult(intent, 100)
            }
        }

    }

    private inner class DeleteClickListener : ActionCallback.ClickAction {

        override fun onClick() {
            PageHelper.runWithDialog(this@BillDetailActivity) {
                // The record is removed only after the DeleteBillDialog calls delete().
                val applyDelete = DeleteBillDialog(this@BillDetailActivity)
                applyDelete.onDeleteClickListener = object : DeleteBillDialog.OnDeleteClickListener {
                    override fun delete() {
                        // 统计“删除账目”的次数
                        MobclickAgent.onEvent(this@BillDetailActivity, "deleteBill")
                        // The cache holds months as BillGroup entries. Each has days
                        // (dailyBillDetailList), and each day has records (userAccountBooks). The
                        // lists are changed in place and then stored again under the same key.
                        val billGroups = DataCache.instance().get<List<BillGroup>>(
                            "billInfoList"
                        )
                        if (billGroups != null) {
                            // isFirst goes from 0 to 1 after the first removal. Every loop
                            // condition checks it, so at most one record is removed and later
                            // matches are skipped.
                            var isFirst = 0
                            for (billGroup in billGroups) {
                                // Only a month whose date equals chooseMonth is searched. Within
                                // it, the day must match dailyBillId and the record must match
                                // billId. The `!!` calls throw if the matched month or day has no
                                // bean or list.
                                if ((chooseMonth == billGroup.date) && isFirst == 0) {
                                    val jzHomeBillBean = billGroup.jzHomeBillBean!!
                                    val dailyBillDetailList = jzHomeBillBean.dailyBillDetailList!!
                                    for (dailyBillDetail in dailyBillDetailList) {
                                        if ((dailyBillDetail.id == dailyBillId) && isFirst == 0) {
                                            val userAccountBooks = dailyBillDetail.userAccountBooks!!
                                            for (userAccountBook in userAccountBooks) {
                                                if ((userAccountBook.id == billId) && isFirst == 0) {
                                                    // The amount is subtracted from both the day total
                                                    // and the month total, using BigDecimal on the
                                                    // stored strings. For example, a day income of
                                                    // "120.50" minus billAmount "20.50" gives "100.00".
                                                    // Only "收入" takes this branch; any other type name
                                                    // lowers the expenditure totals.
                                                    if (billTypeName == "收入") {
                                                        dailyBillDetail.incomeAmount =
                                                            BigDecimal(dailyBillDetail.incomeAmount).subtract(
                                                                BigDecimal(billAmount)
                                                            ).toString()
                                                        jzHomeBillBean.totalIncomeAmount =
                                                            BigDecimal(jzHomeBillBean.totalIncomeAmount).subtract(
                                                                BigDecimal(billAmount)
                                                            ).toString()
                                                    } else {
                                                        dailyBillDetail.expenditureAmount =
                                                            BigDecimal(dailyBillDetail.expenditureAmount).subtract(
                                                                BigDecimal(billAmount)
                                                            ).toString()
                                                        jzHomeBillBean.totalExpenditureAmount =
                                                            BigDecimal(jzHomeBillBean.totalExpenditureAmount).subtract(
                                                                BigDecimal(billAmount)
                                                            ).toString()
                                                    }
                                                    // The break right after remove is needed: the for-in
                                                    // loop uses the list's iterator, and continuing it
                                                    // after a structural change would throw
                                                    // ConcurrentModificationException.
                                                    userAccountBooks.remove(userAccountBook)
                                                    isFirst++
                                                    break
                                                }
                                            }
                                            // This runs for the matched day whether or not a
                                            // record was removed. A day left with no records is
                                            // removed from its month, and the break again stops
                                            // iteration over the changed list.
                                            if (userAccountBooks.size == 0) {
                                                dailyBillDetailList.remove(dailyBillDetail)
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            // The list is written back, the toast shown and the page finished
                            // whether or not a matching record was found. If the cache has no
                            // list, nothing happens and the page stays open.
                            DataCache.instance().put("billInfoList", billGroups)
                            ToastUtil.show("删除成功")
                            this@BillDetailActivity.finish()
                        }
                    }

                }
                applyDelete.show()
            }
        }

    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // resultCode is not checked, so any result that carries data is applied. A missing
            // "singleBillBean" extra makes the cast throw.
            100 -> if (data != null) {
                val bill = data.getSerializableExtra(
                    "singleBillBean"
                ) as BillRecord
                // 1收入，其他为支出
                if (bill.billType == null || bill.billType != 1) {
                    billTypeName = "支出"
                } else {
                    billTypeName = "收入"
                }
                // dailyBillId and chooseMonth are not taken from the result, so a later delete
                // still searches the month and day the page was opened with.
                billId = bill.id
                billName = bill.billName
                billAmount = bill.billAmount.toString()
                billDate = bill.billDate
                remarks = bill.remarks
                // Redrawing from the updated fields also re-runs applyCategoryStyle, so a changed
                // name or type updates the icon and the title colour.
                refreshBillViews()
            }
        }
    }

}
