/*
 * Shows a task screen made of four cards, and three of them hold a collapsible HTML description in
 * a WebView. initView wires buttons that open other activities or switch the host's tab, and it
 * sets up the expand toggles. lazyLoad then asks the presenter to load tasks, and the presenter
 * hands the result back through showTasks, which fills each card. A card is made visible only when
 * its section of the data bean is non-null and is set to GONE otherwise. showTasks reads every
 * view through rootView, so initView must have run before any result arrives.
 */
package com.jalvinor.ui.ui.fragment

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jalvinor.base.BaseFragment
import com.jalvinor.base.callback.BasePresenter
import com.jalvinor.presenter.contract.TaskContract
import com.jalvinor.presenter.modle.TaskJsonModle
import com.jalvinor.ui.MainActivity
import com.jalvinor.ui.R
import com.jalvinor.ui.ui.InviteActivity
import com.jalvinor.ui.ui.TeacherActivity
import com.jalvinor.ui.ui.WithDrawActivity
import com.jalvinor.utils.helper.ActivityHelper

/**
 * Implementing TaskView lets the presenter, which receives this fragment in newPresenter, call
 * showTasks with loaded data.
 */
class TaskFragment : BaseFragment(), TaskContract.TaskView {
    companion object {
        fun create(): TaskFragment {
            return TaskFragment()
        }
    }

    /**
     * Assigned in initView; any showTasks call before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View

    /**
     * The presenter is built by newPresenter, which passes this fragment as the view that receives
     * results.
     */
    override fun createPresenter(): BasePresenter {
        return newPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_task
    }

    override fun initView(view: View) {
        rootView = view
        rootView.findViewById<TextView>(R.id.teacher_bt_view).setOnClickListener {
            // activity!! throws if a click arrives while the fragment is detached; the other
            // button handlers share this.
            TeacherActivity.start(activity!!)
        }
        rootView.findViewById<TextView>(R.id.bt_tx_view).setOnClickListener {
            WithDrawActivity.start(activity!!)
        }
        rootView.findViewById<TextView>(R.id.bt_st_view).setOnClickListener {
            InviteActivity.start(activity!!)
        }
        // The cast assumes the host is MainActivity and would throw ClassCastException under any
        // other host; the button switches the host to the tab at index 0.
        rootView.findViewById<TextView>(R.id.bt_zf_view).setOnClickListener {
            (activity as MainActivity).selectTab(0)
        }
        // Each arrow starts selected (collapsed); tapping it toggles the matching description.
        rootView.findViewById<ImageView>(R.id.iv_down_1).setSelected(true)
        // The arrow's selected flag is the only record of the card's state: selected means the
        // description is GONE and unselected means it is VISIBLE. For example, the first tap finds
        // iv_down_1 selected, clears the flag and shows effect_des_view, and a second tap reverses
        // both.
        rootView.findViewById<ImageView>(R.id.iv_down_1).setOnClickListener {
            if (rootView.findViewById<ImageView>(R.id.iv_down_1).isSelected()) {
                rootView.findViewById<ImageView>(R.id.iv_down_1).setSelected(false)
                rootView.findViewById<WebView>(R.id.effect_des_view).setVisibility(View.VISIBLE)
            } else {
                rootView.findViewById<ImageView>(R.id.iv_down_1).setSelected(true)
                rootView.findViewById<WebView>(R.id.effect_des_view).setVisibility(View.GONE)
            }
        }
        rootView.findViewById<ImageView>(R.id.iv_down_2).setSelected(true)
        rootView.findViewById<ImageView>(R.id.iv_down_2).setOnClickListener {
            if (rootView.findViewById<ImageView>(R.id.iv_down_2).isSelected()) {
                rootView.findViewById<ImageView>(R.id.iv_down_2).setSelected(false)
                rootView.findViewById<WebView>(R.id.apprentice_desc_view).setVisibility(View.VISIBLE)
            } else {
                rootView.findViewById<ImageView>(R.id.iv_down_2).setSelected(true)
                rootView.findViewById<WebView>(R.id.apprentice_desc_view).setVisibility(View.GONE)
            }
        }
        rootView.findViewById<ImageView>(R.id.iv_down_3).setSelected(true)
        rootView.findViewById<ImageView>(R.id.iv_down_3).setOnClickListener {
            if (rootView.findViewById<ImageView>(R.id.iv_down_3).isSelected()) {
                rootView.findViewById<ImageView>(R.id.iv_down_3).setSelected(false)
                rootView.findViewById<WebView>(R.id.withdraw_des_view).setVisibility(View.VISIBLE)
            } else {
                rootView.findViewById<ImageView>(R.id.iv_down_3).setSelected(true)
                rootView.findViewById<WebView>(R.id.withdraw_des_view).setVisibility(View.GONE)
            }
        }
    }

    protected fun newPresenter(): TaskContract.Presenter {
        return TaskContract.Presenter(this)
    }

    /**
     * ActivityHelper is initialised with the host before the load starts; the safe call skips
     * loadTasks if no presenter is present.
     */
    override fun lazyLoad() {
        ActivityHelper.init(activity!!)
        (getPresenter() as TaskContract.Presenter?)?.loadTasks()
    }

    override fun initData() {}

    @SuppressLint("SetTextI18n")
    override fun showTasks(bean: TaskJsonModle.DataBean?) {
        // A null result returns early and leaves every card as the layout or an earlier call left
        // it.
        if (bean == null) return
        if (bean.bind_teacher_bonus != null) {
            rootView.findViewById<TextView>(R.id.teacher_title_view).text = bean.bind_teacher_bonus!!.title
            rootView.findViewById<TextView>(R.id.teacher_desc_view).text = bean.bind_teacher_bonus!!.desc

            bean.bind_teacher_bonus?.user_data?.let {
                // is_bind == 0 enables the button with one fixed label; any other value sets a
                // second label and disables the button, so TeacherActivity can no longer be opened
                // from here.
                if (it.is_bind == 0) {
                    rootView.findViewById<TextView>(R.id.teacher_bt_view).text = "\u53bb\u7ed1\u5b9a"
                    rootView.findViewById<TextView>(R.id.teacher_bt_view).setEnabled(true)
                } else {
                    rootView.findViewById<TextView>(R.id.teacher_bt_view).text = "\u5df2\u5b8c\u6210"
                    rootView.findViewById<TextView>(R.id.teacher_bt_view).setEnabled(false)
                }
            }

            rootView.findViewById<LinearLayout>(R.id.ll_task_1).visibility = View.VISIBLE
        } else {
            rootView.findViewById<LinearLayout>(R.id.ll_task_1).visibility = View.GONE
        }

        if (bean.effect_view_prize != null) {
            rootView.findViewById<TextView>(R.id.effect_title_view).text = bean.effect_view_prize!!.title
            // The description is loaded as UTF-8 HTML with a null base URL, so it is rendered from
            // the string alone.
            rootView.findViewById<WebView>(R.id.effect_des_view).loadDataWithBaseURL(null, bean.effect_view_prize!!.desc, "text/html", "utf-8", null)

            bean.effect_view_prize?.user_data?.let {
                // Each value is shown followed by a fixed unit suffix.
                rootView.findViewById<TextView>(R.id.effect_view_1).text = "${it.share_profit}\u5143"
                rootView.findViewById<TextView>(R.id.effect_view_2).text = "${it.today_effect_share}\u7bc7"
                    // The inner it shadows the outer one; when next_prize is null, effect_view_3
                    // keeps its earlier text.
                    it.next_prize?.let {
                        rootView.findViewById<TextView>(R.id.effect_view_3).text = "${it.count}\u7bc7(\u5956${it.next_prize}\u5143)"
                    }
            }


            rootView.findViewById<LinearLayout>(R.id.ll_task_2).visibility = View.VISIBLE
        } else {

            rootView.findViewById<LinearLayout>(R.id.ll_task_2).visibility = View.GONE
        }

        // The withdraw section fills card ll_task_4, while the apprentice section below fills
        // ll_task_3, so card IDs don't follow the order of the code.
        if (bean.withdraw_prize != null) {
            rootView.findViewById<TextView>(R.id.withdraw_title_view).text = bean.withdraw_prize!!.title

            rootView.findViewById<WebView>(R.id.withdraw_des_view).loadDataWithBaseURL(null, bean.withdraw_prize!!.desc, "text/html", "utf-8", null)

            bean.withdraw_prize?.user_data?.let {
                rootView.findViewById<TextView>(R.id.withdraw_view_1).text = "${it.total_profit}\u5143"
                rootView.findViewById<TextView>(R.id.withdraw_view_2).text = "${it.total_share_profit}\u5143"
                rootView.findViewById<TextView>(R.id.withdraw_view_3).text = "${it.profit_balance}\u5143"
                // The rate is shown with a percent sign, so 10 becomes "10%".
                rootView.findViewById<TextView>(R.id.withdraw_view_4).text = "${it.share_profit_rate}%"
            }


            rootView.findViewById<LinearLayout>(R.id.ll_task_4).visibility = View.VISIBLE
        } else {
            rootView.findViewById<LinearLayout>(R.id.ll_task_4).visibility = View.GONE
        }
        if (bean.effect_apprentice_prize != null) {
            rootView.findViewById<TextView>(R.id.apprentice_title_view).text = bean.effect_apprentice_prize!!.title

            rootView.findViewById<WebView>(R.id.apprentice_desc_view).loadDataWithBaseURL(null, bean.effect_apprentice_prize!!.desc, "text/html", "utf-8", null)
            bean.effect_apprentice_prize?.user_data?.let {
                // As above, the inner it is next_prize, and apprentice_view_1 is left untouched
                // when it is null.
                it.next_prize?.let {
                    rootView.findViewById<TextView>(R.id.apprentice_view_1).text = "${it.count}\u4e2a(\u5956${it.next_prize}\u5143)"
                }

                rootView.findViewById<TextView>(R.id.apprentice_view_2).text = "${it.effective_apprentice_count}\u4e2a"
                rootView.findViewById<TextView>(R.id.apprentice_view_3).text = "${it.total_apprentice_count}\u4e2a"
            }
            rootView.findViewById<LinearLayout>(R.id.ll_task_3).visibility = View.VISIBLE
        } else {
            rootView.findViewById<LinearLayout>(R.id.ll_task_3).visibility = View.GONE
        }
    }
}
