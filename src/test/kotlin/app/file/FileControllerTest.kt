/*
 * Robolectric tests for FileController's extensions: type checks by extension and content, size in
 * megabytes, and copying content uris into the cache. A nested provider serves one file under a
 * display name set through its companion, so each test controls what the resolver reports.
 */
package app.file

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import app.file.FileController.copyUriToFile
import app.file.FileController.getFileSizeInMb
import app.file.FileController.getRealPathFromUri
import app.file.FileController.isExcelFile
import app.file.FileController.isPdfFile
import app.file.FileController.isVideoExtension
import app.file.FileController.isVideoFile
import app.file.FileController.isWordFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class FileControllerTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A content provider that serves one file under a display name chosen by the test. */
    class NamedProvider : ContentProvider() {
        override fun onCreate() = true
        // Every query returns one row holding only DISPLAY_NAME, whatever the uri or projection,
        // so the code under test reads the name the test chose.
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(name)) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(source, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

        // Static state shared with the provider instance that Robolectric creates. Set name and
        // source before the uri is queried or opened.
        companion object {
            var name = ""
            lateinit var source: File
        }
    }

    @Test
    fun typesByNameExtensionAndMime() {
        // The test expects the extension check to ignore case and to need a dot: a bare "mp4" is
        // not a video name.
        assertTrue("clip.MP4".isVideoExtension())
        assertFalse("mp4".isVideoExtension())
        assertTrue(File("a/b.mkv").isVideoFile())
        val sheet = File(app.cacheDir, "t.XLSX")
        // An .XLSX file that does not exist yet is rejected and accepted once written, so the
        // Excel check needs an existing file.
        assertFalse(sheet.isExcelFile())
        sheet.writeText("x")
        assertTrue(sheet.isExcelFile())
        assertTrue(File("r.doc").isWordFile())
        assertTrue(File("r.pdf").isPdfFile())
        assertFalse(File("r.txt").isPdfFile())
    }

    @Test
    fun sizeInMbRoundedToTwoPlaces() {
        val f = File(app.cacheDir, "big.bin")
        // 1,234,567 bytes / 1,048,576 ≈ 1.1774 MB, expected as 1.18 after rounding to two places.
        f.writeBytes(ByteArray(1_234_567))
        assertEquals(1.18, f.getFileSizeInMb(), 0.0)
        // a locale that writes the decimals after a comma gives the same
        val locale = Locale.getDefault()
        // Under a comma-decimal locale a formatted string would read "1,18". Expecting 1.18 checks
        // that the rounding does not depend on the default locale.
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals(1.18, f.getFileSizeInMb(), 0.0)
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun contentUriKeepsDisplayNameInsideCache() {
        Robolectric.setupContentProvider(NamedProvider::class.java, "test.files")
        NamedProvider.source = File(app.filesDir, "src.txt").apply { writeText("hello") }
        val uri = Uri.parse("content://test.files/any")

        // A display name with a parent step must not escape the cache. Only its last segment is
        // expected to be kept.
        NamedProvider.name = "../report.txt"
        assertEquals(File(app.cacheDir, "report.txt").absolutePath, uri.getRealPathFromUri(app))
        val copy = uri.copyUriToFile(app)!!
        assertEquals("hello", copy.readText())
        assertEquals(app.cacheDir.canonicalFile, copy.canonicalFile.parentFile)

        // A name of just ".." leaves no usable file name, so both calls are expected to give null.
        NamedProvider.name = ".."
        assertNull(uri.getRealPathFromUri(app))
        assertNull(uri.copyUriToFile(app))

        // before Android Q the uri's last segment names the copy, in the cache as well
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.P)
        try {
            val old = Uri.parse("content://test.files/docs/old.txt").copyUriToFile(app)!!
            assertEquals(File(app.cacheDir, "old.txt").absolutePath to "hello", old.absolutePath to old.readText())
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM)
        }
    }
}
