/*
 * Binds the media list owned by a SelectMediaView to grid cells, reading that list directly on
 * every bind and count, so the view must be initialized and must send the change notifications
 * itself. A cell shows either the add placeholder or a media item with its image and a video
 * badge. Taps on an item with a path open a viewer here, while taps on empty-path cells and delete
 * taps go back to the view, which changes the list.
 */
package cn.garvovia.hms.yidao.api.view.media

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import cn.garvovia.hms.yidao.api.model.info.MediaType
import cn.garvovia.hms.yidao.common.R
import cn.garvovia.hms.yidao.common.databinding.CommonCardMediaSelectItemBinding
import cn.welvebex.hms.common.feature.photo.listPhotoInfo
import cn.welvebex.hms.common.feature.video.VideoActivity
import com.blankj.utilcode.util.LogUtils
import app.file.FileController
import image.loadRemoteImage

class MediaAdapter(private val mediaView: SelectMediaView) : RecyclerView.Adapter<MediaAdapter.CommonViewHolder>() {

    //是否显示删除图标
    var showDelete: Boolean = true

    /**
     * Video badge drawable, loaded on the first video bind and then shared by every holder of this
     * adapter.
     */
    private var videoPlaceholder: Drawable? = null

    inner class CommonViewHolder(var binding: CommonCardMediaSelectItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {

        val binding =
            CommonCardMediaSelectItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        val holder = CommonViewHolder(binding)
        LogUtils.d("onCreateViewHolder: 设置点击监听")
        /**
         * Listeners are set once per holder, so the position is read when clicked; a position
         * captured at creation would go stale after inserts and removals. A holder whose item is
         * being removed has no position, and its clicks are ignored.
         */
        binding.root.setOnClickListener {
            LogUtils.d("onCreateViewHolder: rootClick")
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            val mediaItem = mediaView.mediaList[position]
            if (mediaItem.path.isNotEmpty()) {
                val path = mediaItem.path
                // A video extension opens the player; any other path goes to the photo viewer with
                // that single path.
                if (with(FileController) { path.isVideoExtension() }) {
                    VideoActivity.start(mediaView.context, path)
                } else {
                    listPhotoInfo(mediaView.context, mediaItem.path)
                }
            } else {
                // Empty paths, such as the add placeholder, are handed to the view, which opens a
                // picker unless selection is disabled.
                mediaView.onMediaClick(holder.bindingAdapterPosition, binding.ivContent)
            }
        }

        binding.ivDelete.setOnClickListener {
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // The view removes the item, restores the trailing placeholder when needed and sends
            // the notifications.
            mediaView.removeMediaAt(holder.bindingAdapterPosition)
        }
        return holder
    }

    private fun isRemoteUrl(path: String): Boolean {
        return path.startsWith("http://") || path.startsWith("https://")
    }

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {

        with(holder) {
            val context = holder.itemView.context
            val mediaItem = mediaView.mediaList[position]
            // Cells are recycled, so the content image is cleared and the delete button hidden;
            // otherwise the previous item's picture and button would stay.
            if (mediaItem == SelectMediaView.placeholder) {
                // 没有媒体文件图片
                binding.ivContent.setImageDrawable(null)
                binding.ivDelete.visibility = View.GONE
                binding.ivMediaType.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        context.resources, R.drawable.common_ic_gray_add, null
                    )
                )
            } else {
                binding.ivDelete.visibility = if (showDelete) View.VISIBLE else View.GONE
                binding.ivContent.loadRemoteImage(mediaItem.path)

                binding.ivMediaType.setImageDrawable(null)

                // Any type other than MediaImage gets the video badge.
                if (mediaItem.mediaType == MediaType.MediaImage) {
                    binding.ivMediaType.setImageDrawable(null)
                } else {
                    if (videoPlaceholder == null){
                        videoPlaceholder = ResourcesCompat.getDrawable(
                            context.resources, R.drawable.common_ic_media_video, null
                        )
                    }
                    binding.ivMediaType.setImageDrawable(videoPlaceholder)
                }

            }
        }
    }

    override fun getItemCount(): Int {
        // The placeholder is counted too, so three media plus the add cell give four.
        return mediaView.mediaList.size
    }

}
