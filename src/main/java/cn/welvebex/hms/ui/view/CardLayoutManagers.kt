/*
 * Open subclasses of the stock linear and grid layout managers that add no behaviour of their own;
 * screens can extend them.
 */
package cn.welvebex.hms.ui.view

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

/** Vertical list layout of the card screens. */
open class CardLinearLayoutManger(context: Context?) : LinearLayoutManager(context)

open class CardGridLayoutManger(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount)
