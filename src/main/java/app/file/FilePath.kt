/*
 * Holds the storage root for AppDirs, set by init to the external files dir, or internal filesDir
 * when that is unavailable.
 */
package app.file

import android.app.Application

object FilePath {
    var basePath: String = ""

    fun init(app: Application) {
        basePath = app.getExternalFilesDir(null)?.path.takeIf { !it.isNullOrEmpty() }
            ?: app.filesDir.path
    }
}
