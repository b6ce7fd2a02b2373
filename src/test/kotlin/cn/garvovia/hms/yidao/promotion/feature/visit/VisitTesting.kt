package cn.garvovia.hms.yidao.promotion.feature.visit

import account.UserInfo
import account.UserManager
import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import config.AppConfig
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

// Shared steps of the visit screens' tests: the server stand-in, a logged-in user, a location fix.

val app get() = RuntimeEnvironment.getApplication()

fun startVisitServer() {
    AppConfig.domainName = StubServer.start()
    UserManager.save(UserInfo(token = "seed-token-1"))
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
}

/** The device's location fix. */
fun fix(lat: Double, lng: Double) = shadowOf(app.getSystemService(LocationManager::class.java)).run {
    setLocationEnabled(true)
    setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = 1 })
}

fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** A click a user makes (the single-click guard forgets the last one). */
fun View.tap() {
    setTag(cn.welvebex.hms.ui.R.id.key_single_click, null)
    performClick()
    idle()
}
