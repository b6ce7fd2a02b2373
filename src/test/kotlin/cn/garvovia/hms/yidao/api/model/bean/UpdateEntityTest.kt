/*
 * Checks how an update record built from three server version parts compares with the installed
 * 1.2.0 when deciding to offer or force an update.
 */
package cn.garvovia.hms.yidao.api.model.bean

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's own versionName is 1.2.0 (src/main/AndroidManifest.xml). */
@RunWith(RobolectricTestRunner::class)
class UpdateEntityTest {
    private fun server(main: String, vice: String, publish: String, required: Int = 0) =
        UpdateEntity(main_version_number = main, vice_version_number = vice, publish_version_nember = publish, is_required = required)

    @Test
    fun versionArithmetic() {
        val newer = server("1", "2", "1", required = 1)
        assertTrue(newer.needUpdate())
        assertTrue(newer.needForceUpdate())
        // The parts 1, 2 and 1 give 10201.
        assertEquals(10201, newer.loadedVersion)
        assertEquals("v1.2.1", newer.version())

        assertFalse(server("1", "2", "0").needUpdate())
        // A required flag forces nothing when the server's 1.1.99 is older than the installed
        // 1.2.0.
        assertFalse(server("1", "1", "99", required = 1).needForceUpdate())
        // Minor 10 beats minor 2, so the parts compare as numbers, not as text.
        assertTrue(server("1", "10", "0").needUpdate())
    }
}
