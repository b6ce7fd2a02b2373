/*
 * Each binding wraps an already inflated layout and looks up every named child once, when it is
 * built, so afterwards the fields are plain references. Every binding offers the same three entry
 * points: inflate with no parent, inflate with a parent and attach flag, and bind for a view that
 * already exists; both inflate forms end in bind. @JvmStatic makes the three-argument inflate a
 * true static method, and the Kotlin Boolean compiles to primitive boolean. That is the signature
 * CommonActivity looks up and invokes with a null receiver.
 */
package cn.garvovia.hms.yidao.user.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import cn.garvovia.hms.yidao.account.view.SendCodeView
import cn.garvovia.hms.yidao.personal.view.TextCountView
import cn.garvovia.hms.yidao.user.R
import cn.garvovia.hms.yidao.common.databinding.inflateTo

// Hand-written view bindings of the account/personal layouts, shaped like generated ones.

class AccountActivityLoginBinding(private val rootView: View) : ViewBinding {
    /**
     * The fields are non-null and typed, so a missing id or a view of another class fails here, at
     * construction. The same holds for every binding below.
     */
    @JvmField val tvWelcome: TextView = rootView.findViewById(R.id.tv_welcome)
    @JvmField val tvLoginType: TextView = rootView.findViewById(R.id.tv_login_type)
    @JvmField val etPhone: EditText = rootView.findViewById(R.id.et_phone)
    @JvmField val layoutCode: LinearLayout = rootView.findViewById(R.id.layout_code)
    @JvmField val etCode: EditText = rootView.findViewById(R.id.et_code)
    /**
     * The cast fails if the layout puts a plain TextView at tv_send_code instead of a
     * SendCodeView.
     */
    @JvmField val tvSendCode: SendCodeView = rootView.findViewById(R.id.tv_send_code)
    @JvmField val layoutPassword: LinearLayout = rootView.findViewById(R.id.layout_password)
    @JvmField val etPassword: EditText = rootView.findViewById(R.id.et_password)
    @JvmField val cbPasswordVisible: CheckBox = rootView.findViewById(R.id.cb_password_visible)
    @JvmField val tvPassword: TextView = rootView.findViewById(R.id.tv_password)
    @JvmField val tvCode: TextView = rootView.findViewById(R.id.tv_code)
    @JvmField val tvChangePassword: TextView = rootView.findViewById(R.id.tv_change_password)
    @JvmField val btnLogin: TextView = rootView.findViewById(R.id.btn_login)
    @JvmField val cbAgree: CheckBox = rootView.findViewById(R.id.cb_agree)
    @JvmField val tvProtocol: TextView = rootView.findViewById(R.id.tv_protocol)
    @JvmField val btnWechatLogin: TextView = rootView.findViewById(R.id.btn_wechat_login)
    /**
     * Returns the view the binding was built with; no lookup is repeated.
     */
    override fun getRoot() = rootView

    companion object {
        /**
         * Same as passing a null parent and attach false. The other bindings' companions follow
         * this pattern.
         */
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        /**
         * parent and attach go to inflateTo unchanged, and the view it returns is bound.
         */
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.account_activity_login, parent, attach))
        /**
         * bind does no inflating, so the view must already hold every id the fields ask for.
         */
        @JvmStatic fun bind(view: View) = AccountActivityLoginBinding(view)
    }
}

/** Phone + SMS code (+ new password) form of the bind-phone and password screens. */
class AccountActivityPhoneCodeBinding(private val rootView: View) : ViewBinding {
    /**
     * et_phone, et_code and tv_send_code are looked up under this layout's own root, so sharing
     * ids with the login layout does not mix the two.
     */
    @JvmField val etPhone: EditText = rootView.findViewById(R.id.et_phone)
    @JvmField val etCode: EditText = rootView.findViewById(R.id.et_code)
    @JvmField val tvSendCode: SendCodeView = rootView.findViewById(R.id.tv_send_code)
    @JvmField val etPassword: EditText = rootView.findViewById(R.id.et_password)
    @JvmField val btnSubmit: TextView = rootView.findViewById(R.id.btn_submit)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.account_activity_phone_code, parent, attach))
        @JvmStatic fun bind(view: View) = AccountActivityPhoneCodeBinding(view)
    }
}

/**
 * Built like the others. vUpdateDivider is typed as a plain View, so any view class at that id is
 * accepted.
 */
class UsrDialogUpdateBinding(private val rootView: View) : ViewBinding {
    /** skip this version */
    @JvmField val tvUpdateSkip: TextView = rootView.findViewById(R.id.tv_update_skip)
    /** download */
    @JvmField val tvUpdateDownload: TextView = rootView.findViewById(R.id.tv_update_download)
    /** content */
    @JvmField val tvUpdateContent: TextView = rootView.findViewById(R.id.tv_update_content)
    /** version and title */
    @JvmField val tvUpdateTitle: TextView = rootView.findViewById(R.id.tv_update_title)
    /** divider between skip and download */
    @JvmField val vUpdateDivider: View = rootView.findViewById(R.id.v_update_divider)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.usr_dialog_update, parent, attach))
        @JvmStatic fun bind(view: View) = UsrDialogUpdateBinding(view)
    }
}

/**
 * btnScore, btnCheckUpdate and btnLog are typed as View and accept any view class. The TextView
 * fields need a TextView or a subclass.
 */
class PersonalActivityAboutBinding(private val rootView: View) : ViewBinding {
    @JvmField val tvAppName: TextView = rootView.findViewById(R.id.tv_app_name)
    @JvmField val tvVersion: TextView = rootView.findViewById(R.id.tv_version)
    @JvmField val btnScore: View = rootView.findViewById(R.id.btn_score)
    @JvmField val btnCheckUpdate: View = rootView.findViewById(R.id.btn_check_update)
    @JvmField val tvNewVersion: TextView = rootView.findViewById(R.id.tv_new_version)
    @JvmField val btnLog: View = rootView.findViewById(R.id.btn_log)
    @JvmField val tvProtocol: TextView = rootView.findViewById(R.id.tv_protocol)
    @JvmField val tvCopyright: TextView = rootView.findViewById(R.id.tv_copyright)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.personal_activity_about, parent, attach))
        @JvmStatic fun bind(view: View) = PersonalActivityAboutBinding(view)
    }
}

/**
 * The layout's root is itself the list, so there is no lookup and the constructor takes a
 * RecyclerView.
 */
class PersonalActivityLogBinding(private val rootView: RecyclerView) : ViewBinding {
    /**
     * Another name for the root object.
     */
    @JvmField val rvLog: RecyclerView = rootView
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.personal_activity_log, parent, attach))
        /**
         * The cast fails with ClassCastException when the layout's root is not a RecyclerView.
         */
        @JvmStatic fun bind(view: View) = PersonalActivityLogBinding(view as RecyclerView)
    }
}

/**
 * Holds thirteen views, and all of them must exist in personal_activity_record_edit when bind
 * runs.
 */
class PersonalActivityRecordEditBinding(private val rootView: View) : ViewBinding {
    @JvmField val tvUnit: TextView = rootView.findViewById(R.id.tv_unit)
    @JvmField val etUnit: EditText = rootView.findViewById(R.id.et_unit)
    @JvmField val tcvUnit: TextCountView = rootView.findViewById(R.id.tcv_unit)
    @JvmField val tvTime: TextView = rootView.findViewById(R.id.tv_time)
    @JvmField val layoutStartTime: LinearLayout = rootView.findViewById(R.id.layout_start_time)
    @JvmField val tvStartTime: TextView = rootView.findViewById(R.id.tv_start_time)
    @JvmField val layoutEndTime: LinearLayout = rootView.findViewById(R.id.layout_end_time)
    @JvmField val tvEndTime: TextView = rootView.findViewById(R.id.tv_end_time)
    @JvmField val tvPosition: TextView = rootView.findViewById(R.id.tv_position)
    @JvmField val etPosition: EditText = rootView.findViewById(R.id.et_position)
    @JvmField val etPerform: EditText = rootView.findViewById(R.id.et_perform)
    @JvmField val tcvPerform: TextCountView = rootView.findViewById(R.id.tcv_perform)
    @JvmField val btAdd: TextView = rootView.findViewById(R.id.bt_add)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.personal_activity_record_edit, parent, attach))
        @JvmStatic fun bind(view: View) = PersonalActivityRecordEditBinding(view)
    }
}

/**
 * btn_exit and btn_cancel must both be TextViews in personal_dialog_exit.
 */
class PersonalDialogExitBinding(private val rootView: View) : ViewBinding {
    @JvmField val btnExit: TextView = rootView.findViewById(R.id.btn_exit)
    @JvmField val btnCancel: TextView = rootView.findViewById(R.id.btn_cancel)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.personal_dialog_exit, parent, attach))
        @JvmStatic fun bind(view: View) = PersonalDialogExitBinding(view)
    }
}

/**
 * btnCancel repeats the id of the exit dialog's cancel button; each binding finds it under its own
 * root.
 */
class PersonalDialogSelectImageBinding(private val rootView: View) : ViewBinding {
    @JvmField val btnAlbum: TextView = rootView.findViewById(R.id.btn_album)
    @JvmField val btnCamera: TextView = rootView.findViewById(R.id.btn_camera)
    @JvmField val btnCancel: TextView = rootView.findViewById(R.id.btn_cancel)
    override fun getRoot() = rootView

    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflateTo(R.layout.personal_dialog_select_image, parent, attach))
        @JvmStatic fun bind(view: View) = PersonalDialogSelectImageBinding(view)
    }
}
