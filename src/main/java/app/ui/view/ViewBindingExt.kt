/*
 * Assigns text, including null, to the given TextView from any binding.
 */
package app.ui.view

import android.widget.TextView
import androidx.viewbinding.ViewBinding

fun ViewBinding.bindText(tv: TextView, text: CharSequence?) {
    tv.text = text
}
