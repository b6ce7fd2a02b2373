package router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import cn.garvovia.hms.yidao.api.framework.router.PageProtocol
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils

/**
 * The app's router: a table of route paths (the @Route paths) to classes, filled at start by the Application,
 * and the ways pages are started. A protocol travels in the intent under [PageProtocol.KEY].
 */
object RouterNavigator {
    private val routes = HashMap<String, Class<*>>()
    private var resultKey = 0

    @JvmStatic
    fun register(path: String, cls: Class<*>) {
        routes[path] = cls
    }

    /** The class registered under [path], or null. */
    @JvmStatic
    fun find(path: String): Class<*>? = routes[path]

    /** Starts the activity registered under [path]; an unknown path is logged and ignored. */
    @JvmStatic
    @JvmOverloads
    fun navigate(ctx: Context, path: String, extras: Bundle? = null) {
        val cls = routes[path] ?: return LogUtils.w("no route: $path")
        val intent = Intent(ctx, cls)
        extras?.let { intent.putExtras(it) }
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(intent)
    }

    @JvmStatic
    fun withProtocol(intent: Intent, protocol: PageProtocol): Intent = intent.putExtra(PageProtocol.KEY, protocol)

    @JvmStatic
    fun startWithProtocol(ctx: Context, intent: Intent, protocol: PageProtocol) {
        ctx.startActivity(withProtocol(intent, protocol))
    }

    @JvmStatic
    fun launch(ctx: Context, cls: Class<out Activity>, protocol: PageProtocol) {
        startWithProtocol(ctx, Intent(ctx, cls), protocol)
    }

    /** Starts [intent] from the activity behind [ctx] and hands its result to [callback] once. */
    @JvmStatic
    fun startForResult(ctx: Context, intent: Intent, callback: (ActivityResult) -> Unit) {
        val activity = ActivityUtils.getActivityByContext(ctx) as ComponentActivity
        var launcher: ActivityResultLauncher<Intent>? = null
        launcher = activity.activityResultRegistry.register(
            "router_result_${resultKey++}", ActivityResultContracts.StartActivityForResult()
        ) {
            launcher?.unregister()
            callback(it)
        }
        launcher.launch(intent)
    }

    /** Finishes the top activity. */
    @JvmStatic
    fun back() {
        ActivityUtils.getTopActivity()?.finish()
    }
}

fun navigate(ctx: Context, path: String) = RouterNavigator.navigate(ctx, path)

@JvmName("navigateFrom")
fun Context.navigate(path: String) = RouterNavigator.navigate(this, path)

fun Fragment.navigation(path: String) = RouterNavigator.navigate(requireContext(), path)
