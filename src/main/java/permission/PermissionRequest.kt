package permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.PermissionUtils

/**
 * Asks for run-time permissions and calls back with the granted ones and whether all were granted.
 * MANAGE_EXTERNAL_STORAGE can't be asked for at run time, so it is left out of the request.
 */
class PermissionRequest private constructor(private val ctx: Context) {
    private var permissions = emptyList<String>()

    fun permission(vararg p: String) = apply {
        permissions = p.filter { it != Manifest.permission.MANAGE_EXTERNAL_STORAGE }
    }

    fun request(block: (List<String>, Boolean) -> Unit) {
        if (permissions.all { ContextCompat.checkSelfPermission(ctx, it) == PackageManager.PERMISSION_GRANTED }) {
            return block(permissions, true)
        }
        PermissionUtils.permission(*permissions.toTypedArray())
            .callback { allGranted, granted, _, _ -> block(granted, allGranted) }
            .request()
    }

    companion object {
        @JvmStatic
        fun with(ctx: Context) = PermissionRequest(ctx)
    }
}

typealias Permissions = PermissionRequest
