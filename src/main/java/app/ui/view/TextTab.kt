/*
 * Material tab whose label text comes from the constructor string.
 */
package app.ui.view

import com.google.android.material.tabs.TabLayout

class TextTab(str: String) : TabLayout.Tab() {

    init {
        this.text = str
    }
}
