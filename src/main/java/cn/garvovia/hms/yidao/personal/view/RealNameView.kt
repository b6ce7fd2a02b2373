/*
 * Shows the current user's real-name verification status as a small padded badge. The constructors
 * fix its text size and padding. updateState then reads idcard_status from UserManager and picks
 * the text, text color and background for that status. Callers must call updateState after the
 * view is built, and again whenever the status may have changed. Until then the view keeps
 * whatever text its layout gave it, and a status outside 0 to 3 leaves the previous look in place.
 */
package cn.garvovia.hms.yidao.personal.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import cn.garvovia.hms.yidao.common.R.color.common_text_67c23a
import cn.garvovia.hms.yidao.common.R.color.common_text_e6a23c
import cn.garvovia.hms.yidao.common.R.color.common_text_f56c6c
import cn.garvovia.hms.yidao.user.R
import com.blankj.utilcode.util.SizeUtils
import account.UserManager

/**
 * 实名状态显示控件
 */
class RealNameView: AppCompatTextView {
    /**
     * Converted from dp to pixels when the view is created, so the badge padding scales with
     * screen density; 8dp comes to about 16px at density 2.
     */
    val horizontalPadding = SizeUtils.dp2px(8f)
    val verticalPadding = SizeUtils.dp2px(2f)

    companion object {
        const val DEFAULT_TEXT_SIZE = 14f
    }

    /**
     * Both shorter constructors delegate down to the three-argument one, so code inflated from XML
     * and code built directly get the same setup.
     */
    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    /**
     * Kotlin runs the property initializers after super returns and before this body, so
     * setPadding already sees the converted padding values.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        // setTextSize(float) takes sp units. Because it runs after super has applied the XML
        // attributes, any textSize set in a layout is overridden.
        textSize = DEFAULT_TEXT_SIZE
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
    }

    /**
     * 更新实名状态
     */
    fun updateState() {
        // 实名状态: 0(未实名) 1(审核中) 2(认证失败) 3(认证成功)
        val status = UserManager.getUserDetailInfo().idcard_status

        when (status) {
            0 -> {
                text = context.getString(R.string.personal_real_name_state_none)
                setTextColor(context.resources.getColor(common_text_f56c6c))
                background = AppCompatResources.getDrawable(context, R.drawable.personal_bg_fef0f0_line_radius16)
            }
            1 -> {
                text = context.getString(R.string.personal_real_name_state_ing)
                setTextColor(context.resources.getColor(common_text_e6a23c))
                background = AppCompatResources.getDrawable(context, R.drawable.personal_line_f5dab1_bg_fdf6ec_radius16)
            }
            // Failure uses the same red text and background as not verified; only the string tells
            // the two states apart.
            2 -> {
                text = context.getString(R.string.personal_real_name_state_error)
                setTextColor(context.resources.getColor(common_text_f56c6c))
                background = AppCompatResources.getDrawable(context, R.drawable.personal_bg_fef0f0_line_radius16)
            }
            3 -> {
                text = context.getString(R.string.personal_real_name_state_success)
                setTextColor(context.resources.getColor(common_text_67c23a))
                background = AppCompatResources.getDrawable(context, R.drawable.personal_bg_f0f9eb_line_radius16)
            }
        }
    }
}
