/*
 * Full-screen video player whose only input is a uri string passed in through start.
 */
package cn.welvebex.hms.common.feature.video

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity

/** Plays the video at the uri it is started with. */
class VideoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val video = VideoView(this)
        setContentView(video)
        // MediaController attaches play, pause and seek controls to the VideoView.
        video.setMediaController(MediaController(this))
        video.setVideoURI(Uri.parse(intent.getStringExtra(KEY_URI)))
        video.start()
    }

    companion object {
        /**
         * start writes this extra and onCreate reads it, so both must use the same key.
         */
        private const val KEY_URI = "uri"

        @JvmStatic
        fun start(context: Context, uri: String) =
            context.startActivity(Intent(context, VideoActivity::class.java).putExtra(KEY_URI, uri))
    }
}
