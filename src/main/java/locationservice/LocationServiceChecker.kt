package locationservice

import android.content.Context
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat

object LocationServiceChecker {
    /** Tells [block] whether the device's location service is on. */
    fun check(ctx: Context, block: (Boolean) -> Unit) =
        block(LocationManagerCompat.isLocationEnabled(ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager))
}
