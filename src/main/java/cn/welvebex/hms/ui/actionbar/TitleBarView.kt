/*
 * A title bar with left, center and right slots, each a LinearLayout from an inflated layout, plus
 * a separate title line view. Each add or set call empties one slot, puts a single view in it and
 * sets the click listener on the slot container rather than on that view. The add methods build a
 * styled default view and let the caller's block change it before it is placed, while the set
 * methods place a view the caller built and do nothing on null. The deprecated setters forward to
 * these methods. The slots exist only after initView, which the init block runs.
 */
package cn.welvebex.hms.ui.actionbar

import actionbar.ActionBar
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import cn.welvebex.hms.ui.R
import app.ui.view.setGone
import app.ui.view.setVisible

class TitleBarView @JvmOverloads constructor(
        ctx: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(ctx, attributeSet, defStyle), ActionBar {
    /**
     * The three slot containers are lateinit and assigned only in initView, so they must not be
     * read before the init block has run.
     */
    private lateinit var llActionbarRight: LinearLayout
    private lateinit var llActionbarCenter: LinearLayout
    private lateinit var llActionbarLeft: LinearLayout
    lateinit var titleLine: View
    /**
     * Text size in sp, used by both the left and the center text; the right text uses its own 16
     * sp instead.
     */
    private val titleTextSize = 18f
    private val titleColor = R.color.txt_black
    init {
        initView()
    }

    //<editor-fold desc="兼容旧版">
    @Deprecated("为了兼容，以后看到顺便改一下", ReplaceWith("addCenterText()"))
    fun setCenterText(text: CharSequence = "") {
        // The listener passed here is null, so this call also removes any earlier click listener
        // on the center slot.
        addCenterText({
            it.text = text
        }, null)
    }

    @Deprecated("为了兼容，以后看到顺便改一下", ReplaceWith("addLeftText()"))
    fun setLeftText(tv: TextView, listener: OnClickListener? = null) {
        // When tv is null, setLeftView returns early, so the listener is ignored and the left slot
        // stays as it was.
        setLeftView(tv, listener)
    }

    @Deprecated("为了兼容，以后看到顺便改一下", ReplaceWith("addRightIcon()"))
    fun setRightIcon(@DrawableRes icon: Int, listener: OnClickListener? = null) {
        addRightIcon({ it.setImageResource(icon) }, listener)
    }


    @Deprecated("为了兼容，以后看到顺便改一下", ReplaceWith("addLeftIcon()"))
    fun setLeftIcon(@DrawableRes icon: Int = R.drawable.ic_back_black,
                    listener: OnClickListener? = null) {
        addLeftIcon({ it.setImageResource(icon) }, listener)
    }
    //</editor-fold>


    private fun initView() {
        // Passing this as the root attaches the layout's views to the bar, which the findViewById
        // lookups below rely on.
        inflate(context, R.layout.layout_action_bar, this)
        setBackgroundColor(Color.WHITE)
        titleLine = findViewById(R.id.title_view)
        llActionbarLeft = findViewById(R.id.ll_actionbar_left)
        llActionbarCenter = findViewById(R.id.ll_actionbar_center)
        llActionbarRight = findViewById(R.id.ll_actionbar_right)
    }

    //<editor-fold desc="add">

    /**
     * @param block 在点击事件之前处理imageView
     */
    fun addLeftIcon(block: ((ImageView) -> Unit)? = null,
                    listener: OnClickListener? = null) {
        val view = ImageView(context)
        view.setImageResource(R.drawable.ic_back_black)
        // The block runs after the default back icon is set, so it can replace that icon before
        // the view is added.
        block?.invoke(view)
        // Clearing the slot first keeps at most one child in it, so repeated calls replace the
        // content instead of stacking views.
        llActionbarLeft.removeAllViews()
        llActionbarLeft.addView(view)
        // The listener goes on the whole container, so the full slot area responds to clicks;
        // passing null removes the previous listener.
        llActionbarLeft.setOnClickListener(listener)
    }

    fun addLeftText(block: ((TextView) -> Unit)? = null,
                    listener: OnClickListener? = null) {
        val view = TextView(context)
        with(view) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            setTextColor(ContextCompat.getColor(context, titleColor))
        }
        block?.invoke(view)
        llActionbarLeft.removeAllViews()
        llActionbarLeft.addView(view)
        llActionbarLeft.setOnClickListener(listener)
    }

    /**
     * @param block 在点击事件之前处理imageView
     */
    fun addRightIcon(block: ((ImageView) -> Unit)? = null,
                     listener: OnClickListener? = null) {
        val imgRight = ImageView(context)
        // Unlike the left icon, the right icon defaults to a close image.
        imgRight.setImageResource(R.drawable.ic_black_close)

        block?.invoke(imgRight)
        llActionbarRight.removeAllViews()
        llActionbarRight.addView(imgRight)
        llActionbarRight.setOnClickListener(listener)
    }

    fun addRightText(block: ((TextView) -> Unit)? = null,
                     listener: OnClickListener? = null) {
        val tv = TextView(context)
        with(tv) {
            // Right text is 16 sp, two sp smaller than the 18 sp used for the left and center
            // text.
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.toFloat())
            this.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            this.ellipsize = TextUtils.TruncateAt.END
            this.maxLines = 1
            this.setTextColor(ContextCompat.getColor(context, R.color.txt_black))
        }
        block?.invoke(tv)
        llActionbarRight.removeAllViews()
        llActionbarRight.addView(tv)
        llActionbarRight.setOnClickListener(listener)
    }


    /**
     * @param block 在点击事件之前处理
     */
    fun addCenterText(block: ((TextView) -> Unit)? = null,
                      listener: OnClickListener? = null) {
        val tv = TextView(context)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize)
        tv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        tv.ellipsize = TextUtils.TruncateAt.END
        tv.maxLines = 1
        tv.setTextColor(ContextCompat.getColor(context, R.color.txt_black))
        // The block runs after the default styling, so size, color or ellipsizing set in it take
        // precedence.
        block?.invoke(tv)
        llActionbarCenter.removeAllViews()
        llActionbarCenter.addView(tv)
        llActionbarCenter.setOnClickListener(listener)
    }
    //</editor-fold>

    fun clearLeft() = llActionbarLeft.removeAllViews()
    /**
     * The clear methods remove only the children, leaving the container's listener and visibility
     * as they were.
     */
    fun clearCenter() = llActionbarCenter.removeAllViews()
    fun clearRight() = llActionbarRight.removeAllViews()
    /**
     * setGone is applied to the containers, not to their children, so the slot contents are kept
     * for showAllContainers.
     */
    fun hideAllContainers() {
        llActionbarLeft.setGone()
        llActionbarCenter.setGone()
        llActionbarRight.setGone()
    }


    fun showAllContainers() {
        llActionbarLeft.setVisible()
        llActionbarCenter.setVisible()
        llActionbarRight.setVisible()
    }

    fun setCenterView(view: TextView? = null, listener: OnClickListener? = null) {
        // A null view returns early, leaving the current center content and listener unchanged.
        if (view == null) return
        llActionbarCenter.removeAllViews()
        llActionbarCenter.addView(view)
        llActionbarCenter.setOnClickListener(listener)
    }

    fun setRightView(tv: TextView?, listener: OnClickListener? = null) {
        if (tv == null) return
        llActionbarRight.removeAllViews()
        llActionbarRight.addView(tv)
        llActionbarRight.setOnClickListener(listener)
    }

    fun setLeftView(tv: TextView? = null, listener: OnClickListener? = null) {
        if (tv == null) return
        llActionbarLeft.removeAllViews()
        llActionbarLeft.addView(tv)
        llActionbarLeft.setOnClickListener(listener)
    }

    /**
     * This is the only set method that takes an ImageView; like the others it returns early on
     * null.
     */
    fun setRightImage(imageView: ImageView?, listener: OnClickListener? = null) {
        if (imageView == null) return
        llActionbarRight.removeAllViews()
        llActionbarRight.addView(imageView)
        llActionbarRight.setOnClickListener(listener)
    }

    /**
     * This replaces the white background set in initView for the whole bar; a null drawable
     * removes the background.
     */
    override fun setActionDrawable(drawable: Drawable?) {
        this.background = drawable
    }
}
