/*
 * Reads the newest last-known location of the enabled providers into a shared cache and computes
 * haversine distances. No fresh fix is requested, and startLocation runs its callback whether or
 * not a location was found.
 */
package location

import android.content.Context
import android.location.LocationManager
import com.blankj.utilcode.util.Utils
import java.util.Locale
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The last fix taken by [LocationHelper.startLocation]; address is "null" until there is one. */
object LocationCache {
    private var lat = 0.0
    private var lon = 0.0
    /**
     * Latitude and longitude stay 0.0 until the first update; address() still being "null" tells
     * the two cases apart.
     */
    private var addr = "null"

    fun address() = addr
    fun latitude() = lat
    fun longitude() = lon

    internal fun update(latitude: Double, longitude: Double) {
        lat = latitude
        lon = longitude
        // E.g. 31.2, 121.5 becomes "31.200000, 121.500000"; Locale.US keeps the decimal point a
        // dot.
        addr = String.format(Locale.US, "%.6f, %.6f", latitude, longitude)
    }
}

object LocationHelper {
    private const val EARTH_RADIUS_M = 6371008.8

    /** Takes the newest last-known fix of the enabled providers into [LocationCache], then calls [block]. */
    fun startLocation(scope: CoroutineScope, block: () -> Unit): Job = scope.launch {
        val lm = Utils.getApp().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // A provider that throws, e.g. without location permission, is skipped instead of failing
        // the whole lookup.
        lm.getProviders(true).mapNotNull { runCatching { lm.getLastKnownLocation(it) }.getOrNull() }
            .maxByOrNull { it.time }?.let { LocationCache.update(it.latitude, it.longitude) }
        block()
    }

    /** Great-circle (haversine) distance in metres. */
    fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2).let { it * it } +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).let { it * it }
        return 2 * EARTH_RADIUS_M * asin(sqrt(a))
    }
}
