/*
 * Loads the province, city and region tree from the area.json asset on the IO dispatcher and
 * caches it in one of two lists. It then shows that tree in a CityPickerPopup hosted by a rounded
 * PopupBuilder dialog. Each show function runs in the activity's lifecycle scope and loads its
 * list only when that list is null or empty. It then switches to Main to build the popup and
 * passes only the final selection to the caller's block. The allow-empty variant keeps its own
 * parse, in which each province and city gains a leading "--" placeholder.
 */
package app.area.picker

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import cn.garvovia.hms.yidao.api.model.info.LocalAddressInfo
import cn.garvovia.hms.yidao.api.picker.area.CityPickerPopup
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.blankj.utilcode.util.GsonUtils
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import popup.PopupBuilder

/**
 * 地址数据加载与选择弹窗
 */
object AreaUtils {

    /**
     * Unmodified tree, filled by loadArea and reused by showAreaPop while it is non-empty.
     */
    var areas: List<LocalAddressInfo>? = null
    /**
     * Separate parse of the same asset, so placeholders never leak into the plain cache.
     */
    var areasAllowEmpty: List<LocalAddressInfo>? = null

    /**
     * 在子级首位插入空选项
     */
    private fun insertEmptyChild(info: LocalAddressInfo) {
        // A null or empty child list is replaced so the placeholder can still go in; a leaf ends
        // up with only the "--" entry.
        if (info.children.isNullOrEmpty()) {
            info.children = arrayListOf()
        }
        // The placeholder has an empty code and 0 as its third value; index 0 puts it ahead of
        // every real entry.
        info.children!!.add(0, LocalAddressInfo("--", "", 0))
    }

    private suspend fun loadArea() {
        withContext(Dispatchers.IO) {
            // Parsed straight into the shared field.
            val json = ResourceUtils.readAssets2String("area.json")
            areas =
                Gson().fromJson<List<LocalAddressInfo>>(
                    json,
                    GsonUtils.getListType(LocalAddressInfo::class.java)
                )
            LogUtils.i("地址解析成功${areas?.size ?: -1}")
        }

    }

    private suspend fun loadAreaEmpty() {
        withContext(Dispatchers.IO) {
            val json = ResourceUtils.readAssets2String("area.json")
            // Filled before it is published, so a second opening never sees a half-built list.
            val parsed =
                Gson().fromJson<List<LocalAddressInfo>>(
                    json,
                    GsonUtils.getListType(LocalAddressInfo::class.java)
                )
            LogUtils.i("地址解析成功${parsed?.size ?: -1}")
            for (item in parsed!!) {
                insertEmptyChild(item)
                // This loop also visits the "--" city just inserted, giving it a lone "--" child.
                // A province with 3 cities thus ends with 4 cities, each holding one extra leading
                // region.
                for (child in item.children!!) {
                    insertEmptyChild(child)
                }
            }
            areasAllowEmpty = parsed
        }
    }

    fun showAreaPop(
        activity: AppCompatActivity,
        block: (province: LocalAddressInfo?, city: LocalAddressInfo?, region: LocalAddressInfo?) -> Unit
    ) {
        val scope = activity.lifecycleScope
        scope.launch {
            // A non-empty cache skips the asset read on later openings.
            if (areas.isNullOrEmpty()) {
                loadArea()
            }
            // The popup is built and shown on the main thread, whichever dispatcher finished the
            // load.
            withContext(Dispatchers.Main) {
                CityPickerPopup(activity, areas!!).apply {
                    setOnAreaSelectListener(object : AreaSelectListener {
                        override fun onAreaSelected(
                            province: LocalAddressInfo?,
                            city: LocalAddressInfo?,
                            region: LocalAddressInfo?,
                            view: View?
                        ) {
                            // The view is dropped; the caller gets only the three levels.
                            block(province, city, region)
                        }

                        override fun onAreaChanged(
                            province: LocalAddressInfo?,
                            city: LocalAddressInfo?,
                            region: LocalAddressInfo?
                        ) {

                        }
                    })
                }.let {
                    // The picker view becomes the content of a dialog with a 30f corner radius.
                    PopupBuilder.create(activity).cornerRadius(30f).contentView(it).show()
                }
            }
        }
    }

    /**
     * Same flow as showAreaPop but over the placeholder tree, so the caller may receive a "--"
     * city or region with an empty code.
     */
    fun showAreaPopAllowEmptyCity(
        activity: AppCompatActivity,
        block: (province: LocalAddressInfo?, city: LocalAddressInfo?, region: LocalAddressInfo?) -> Unit
    ) {
        val scope = activity.lifecycleScope
        scope.launch {
            if (areasAllowEmpty.isNullOrEmpty()) {
                loadAreaEmpty()
            }
            withContext(Dispatchers.Main) {
                // loadAreaEmpty assigns this field only after both loops finish.
                CityPickerPopup(activity, areasAllowEmpty!!).apply {
                    setOnAreaSelectListener(object : AreaSelectListener {
                        override fun onAreaSelected(
                            province: LocalAddressInfo?,
                            city: LocalAddressInfo?,
                            region: LocalAddressInfo?,
                            view: View?
                        ) {
                            block(province, city, region)
                        }

                        override fun onAreaChanged(
                            province: LocalAddressInfo?,
                            city: LocalAddressInfo?,
                            region: LocalAddressInfo?
                        ) {

                        }
                    })
                }.let {
                    PopupBuilder.create(activity).cornerRadius(30f).contentView(it).show()
                }
            }
        }
    }

}
