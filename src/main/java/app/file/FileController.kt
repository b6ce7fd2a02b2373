/*
 * Extension helpers that classify files by extension or MIME type, read a content Uri's display
 * name and type, and copy a content Uri into the app cache. copyUriToFile first asks
 * getRealPathFromUri for a cache path, then streams the resolver's input into that file.
 * resolveInDir keeps the derived name inside the cache dir by dropping any directory part and
 * checking the canonical parent. The Word and PDF checks go through getMimeType, which depends on
 * the name-based getFileExtension, so those checks never read file contents.
 */
package app.file

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileOutputStream
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object FileController {

    /**
     * Takes the text after the last dot and lowercases it, e.g. "clip.MP4" gives "mp4" and returns
     * true; a string with no dot yields an empty extension and returns false.
     */
    fun String.isVideoExtension(): Boolean {
        val videoExtensions = arrayOf("mp4", "avi", "mkv", "mov", "wmv", "flv", "webm")
        return this.substringAfterLast(".", "").lowercase(Locale.ROOT) in videoExtensions
    }


    fun Uri.getRealPathFromUri(context: Context): String? {
        val contentResolver = context.contentResolver
        // The result is a path in the app cache named after the provider's display name (before
        // Android Q, after the uri's last path segment); the file need not exist yet.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentResolver.query(this, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // Throws IllegalArgumentException when the provider's cursor has no
                    // display-name column.
                    val displayNameIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
                    val fileName = cursor.getString(displayNameIndex)
                    resolveInDir(context.cacheDir, fileName)?.absolutePath
                } else {
                    null
                }
            }
        } else {
            if (!pathSegments.isNullOrEmpty()) resolveInDir(context.cacheDir, pathSegments.last())?.absolutePath else null
        }
    }

    /**
     * File(name).name strips any directory part, e.g. "../x/a.pdf" becomes "a.pdf"; the canonical
     * check then returns null unless the result sits directly in baseDir, as with a name of ".."
     * that resolves to baseDir's parent.
     */
    private fun resolveInDir(baseDir: File, name: String): File? {
        val file = File(baseDir, File(name).name)
        return if (file.canonicalFile.parentFile == baseDir.canonicalFile) file else null
    }

    fun Uri.getDisplayName(context: Context): String? {
        val contentResolver = context.contentResolver
        // Yields null when the query returns no cursor or the cursor has no rows.
        return contentResolver.query(this, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                cursor.getString(columnIndex)
            } else {
                null
            }
        }
    }


    fun Uri.getMimeTypeFromUri(context: Context): String? {
        return context.contentResolver.getType(this)
    }

    fun Uri.getExtensionFromUri(context: Context): String? {
        val mimeType = getMimeTypeFromUri(context)
        // Uses the MIME type the resolver reports, not the Uri's name, so a Uri whose path has no
        // extension can still get one.
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
    }

    fun File.isExcelFile(): Boolean {
        // Unlike the other checks, this one requires the file to exist; the name test ignores
        // case, so "Data.XLSX" passes.
        if (!this.exists()) return false
        val name = name.lowercase(Locale.getDefault())
        return name.endsWith(".xls") || name.endsWith(".xlsx")
    }

    /**
     * Same list as String.isVideoExtension, but File.extension looks only at the file name, so
     * dots in parent directory names never count.
     */
    fun File.isVideoFile(): Boolean {
        val videoExtensions = arrayOf("mp4", "avi", "mkv", "mov", "wmv", "flv", "webm")
        val fileExtension = extension.lowercase(Locale.ROOT)
        return fileExtension in videoExtensions
    }

    fun File.isWordFile(): Boolean {
        // The two prefixes match the MIME types mapped from doc and docx; since they come from the
        // extension, the file need not exist.
        val mimeType = getMimeType()
        return mimeType?.startsWith("application/msword") == true ||
                mimeType?.startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml") == true
    }

    fun File.isPdfFile(): Boolean {
        val mimeType = getMimeType()
        return mimeType?.startsWith("application/pdf") == true
    }

    /**
     * 拷贝
     */
    fun Uri.copyUriToFile(context: Context): File? {
        // Returns null without copying when no cache path can be derived, e.g. the query finds no
        // row or the name would resolve outside the cache dir.
        val absolutePath = getRealPathFromUri(context) ?: return null

        val file = File(absolutePath)

        // When this yields null the copy is skipped and the File is still returned; otherwise
        // FileOutputStream truncates any existing cache file of the same name.
        val inputStream = context.contentResolver.openInputStream(this)

        inputStream?.use { input ->
            FileOutputStream(file).use { output ->
                val buffer = ByteArray(1024)
                var read: Int
                // Copies in 1 KB chunks until read returns -1 at end of stream, writing only the
                // bytes actually read in each pass.
                while ((input.read(buffer).also { read = it }) != -1) {
                    output.write(buffer, 0, read)
                }
                output.flush()
            }
        }

        return file
    }

    fun File.getFileExtension(): String? {
        val lastIndex = name.lastIndexOf('.')
        // Needs a dot that is not the last character: "a.PDF" gives "pdf", while "a." and "README"
        // give null; a leading-dot name such as ".bashrc" gives "bashrc".
        return if (lastIndex != -1 && lastIndex < name.length - 1) {
            name.substring(lastIndex + 1).lowercase(Locale.ROOT)
        } else {
            null
        }
    }

    fun File.getMimeType(): String? {
        val extension = getFileExtension()
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

    /**
     *
     * 文件大小
     *
     */
    fun File.getFileSizeInMb(): Double {
        // Divides bytes by 1024 twice, then rounds to two decimals by formatting and parsing back,
        // e.g. 1,572,864 bytes becomes 1536 KB, then 1.5, then "1.50", then 1.5.
        val fileSizeInBytes = length()
        val fileSizeInKb = fileSizeInBytes / 1024.0
        val fileSizeInMb = fileSizeInKb / 1024.0
        val decimalFormat = DecimalFormat("#0.00", DecimalFormatSymbols(Locale.ROOT))
        return decimalFormat.format(fileSizeInMb).toDouble()
    }

}
