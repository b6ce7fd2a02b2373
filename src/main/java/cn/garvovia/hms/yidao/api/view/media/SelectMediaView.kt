/*
 * Shows up to five picked images or videos in a four-column grid, with an add placeholder in the
 * last cell while there is room. The view owns the list given to initialize and makes every change
 * to it before notifying its MediaAdapter, which reads the same list and calls back into
 * removeMediaAt and onMediaClick. initialize must run first, since it sets the lateinit list and
 * creates the adapter.
 */
package cn.garvovia.hms.yidao.api.view.media

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.garvovia.hms.yidao.api.model.info.LocalMediaInfo
import cn.garvovia.hms.yidao.api.model.info.MediaType
import cn.garvovia.hms.yidao.common.R
import cn.welvebex.hms.common.feature.photo.listPhotoInfo
import cn.welvebex.hms.ui.view.CardGridLayoutManger
import com.blankj.utilcode.util.LogUtils
import toast.ToastUtils
import picker.pickMedia
import picker.pickMultipleMedia

class SelectMediaView : RecyclerView {

    companion object {
        val placeholder: LocalMediaInfo get() = ADD_PLACEHOLDER

        /**
         * One shared instance serves as the add cell; picked media are inserted before it.
         */
        private val ADD_PLACEHOLDER = LocalMediaInfo("", MediaType.MediaImage)

        private const val SPAN_COUNT = 4
        /**
         * 最多存放五个媒体文件
         */
        const val MAX_MEDIA_COUNT = 5

        /**
         * 单选
         */
        const val SELECT_SINGLE = 1

        /**
         * 多选
         */
        const val SELECT_MULTIPLE = 2
    }

    /**
     * This is the same list object passed to initialize, so the caller sees every change made
     * here.
     */
    lateinit var mediaList: ArrayList<LocalMediaInfo>

    /**
     * 添加媒体的监听
     */
    var mediaInsertCallback: ((media: LocalMediaInfo) -> Unit)? = null

    /**
     * 删除的监听
     */
    var mediaDeleteCallback: ((media: LocalMediaInfo) -> Unit)? = null

    @Deprecated("换")
    var mediaChangeCallback: (() -> Unit)? = null

    //禁止选择图片, 只查看
    var disableSelect = false

    var init = false

    var selectType = SELECT_SINGLE

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    /**
     * 删除选中位置的媒体资源
     * 如果最后一张不是空占位图且已有5张，那么在list的最后加上空占位
     */
    fun removeMediaAt(position: Int) {
        //如果最末尾不存在占位，则补上
        if (mediaList.last().path.isNotEmpty() && mediaList.size == MAX_MEDIA_COUNT) {
            // A full list of five media has no placeholder, so it is added before the removal;
            // removing index 1 from five media leaves four media plus the add cell.
            mediaList.add(ADD_PLACEHOLDER)
        }
        val remove = mediaList[position]
        mediaList.removeAt(position)
        adapter?.notifyItemRemoved(position)
        adapter?.notifyItemRangeChanged(position, mediaList.size - position)
        mediaChangeCallback?.invoke()
        mediaDeleteCallback?.invoke(remove)
    }

    /**
     * 初始化SelectMediaView
     * @param dataList  数据源
     */
    fun initialize(
        dataList: ArrayList<LocalMediaInfo>,
        selectType: Int,
        compat: Boolean = true, //是否兼容最后占位
        showDelete: Boolean = true
    ) {
        LogUtils.d("init mediaAdapter")
        this.selectType = selectType
        this.mediaList = dataList
        // For example, two media become three items with the placeholder; a full list of five, or
        // one already ending in the placeholder, is left unchanged.
        if (compat && (dataList.isEmpty() || (dataList.last() != ADD_PLACEHOLDER && dataList.size < MAX_MEDIA_COUNT))) {
            dataList.add(ADD_PLACEHOLDER)
        }
        // The adapter, layout and decoration are set up only once; later calls only refresh the
        // data, and their showDelete argument is not applied.
        if (adapter == null) {
            adapter = MediaAdapter(this).apply {
                this.showDelete = showDelete
            }
            layoutManager = CardGridLayoutManger(context, SPAN_COUNT)
            addItemDecoration(MediaDecoration(context))
        } else {
            LogUtils.d("notify mediaAdapter")
            adapter?.notifyDataSetChanged()
        }
    }

    private fun insertMediaItem(dataList: MutableList<LocalMediaInfo>, media: LocalMediaInfo) {
        // The new item goes before the last one, the placeholder. With four media plus the
        // placeholder it lands at index 4, the list grows to six, and the placeholder is dropped,
        // leaving five media.
        val index = dataList.size - 1
        dataList.add(index, media)
        if (dataList.size > MAX_MEDIA_COUNT) {
            dataList.removeAt(dataList.lastIndex)
        }
        adapter?.notifyItemInserted(index)
        // Rebinds the new cell and the cell after it, which holds the shifted placeholder when it
        // is still present.
        adapter?.notifyItemRangeChanged(index, 2)
        mediaChangeCallback?.invoke()
        mediaInsertCallback?.invoke(media)
    }

    fun hasVideo(): Boolean {
        for (media in mediaList) {
            if (media.mediaType == MediaType.MediaVideo) return true
        }
        return false
    }


    fun onMediaClick(position: Int, imageView: ImageView) {
        if (disableSelect) return
        val mediaItem = mediaList[position]
        // The add cell opens a picker; the single picker is used in single mode or once a video is
        // already in the list.
        if (mediaItem == ADD_PLACEHOLDER && mediaList.size <= MAX_MEDIA_COUNT) {
            if (selectType == SELECT_SINGLE || hasVideo()) {
                context.pickMedia { media ->
                    insertMediaItem(mediaList, media)
                }
            } else {
                context.pickMultipleMedia { media ->
                    insertMediaItem(mediaList, media)
                }
            }

        } else {
            // Other cells open a viewer: images by path, and videos through an ACTION_VIEW intent,
            // with a toast if starting it throws.
            when (mediaItem.mediaType) {
                MediaType.MediaImage -> {
                    listPhotoInfo(context, mediaItem.path)
                }
                MediaType.MediaVideo -> {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(Uri.parse(mediaItem.path), "video/*")
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        ToastUtils.show(context.getString(R.string.common_media_video_hint))
                    }
                }
            }
        }
    }

}
