package app.network

import account.UserManager
import android.os.Handler
import android.os.Looper
import androidx.core.os.bundleOf
import com.blankj.utilcode.util.Utils
import config.AppConfig
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.HttpException
import retrofit2.awaitResponse
import retrofit2.converter.gson.GsonConverterFactory
import router.RouterNavigator

object ApiFactory {
    /** The request header that carries the session token. */
    const val TOKEN_HEADER = "token"

    /** Run on the main thread when the server first answers HTTP 401 to a session: the login page, told by code "401" that the session ran out. */
    private fun onUnauthorized() =
        RouterNavigator.navigate(Utils.getApp(), "/userGroup/LoginActivity", bundleOf("code" to "401"))

    private val client by lazy {
        OkHttpClient.Builder().addInterceptor { chain ->
            val token = UserManager.token()
            val req = chain.request().newBuilder()
            if (token.isNotEmpty()) req.header(TOKEN_HEADER, token)
            chain.proceed(req.build()).also {
                // the first 401 ends the session; the others sent with its token open nothing more
                if (it.code() == 401 && token.isNotEmpty()) synchronized(this) {
                    if (token == UserManager.token()) {
                        UserManager.loginExit()
                        Handler(Looper.getMainLooper()).post { onUnauthorized() }
                    }
                }
            }
        }.build()
    }
    private var retrofit: Retrofit? = null

    /** The Retrofit of the current [AppConfig.domainName], built again when the setting changes. */
    @Synchronized
    fun retrofit(): Retrofit {
        val url = AppConfig.domainName.trimEnd('/') + "/"
        return retrofit?.takeIf { it.baseUrl().toString() == url } ?: Retrofit.Builder().baseUrl(url).client(client)
            .addCallAdapterFactory(FlowCallAdapterFactory)
            .addConverterFactory(GsonConverterFactory.create())
            .build().also { retrofit = it }
    }

    @JvmStatic
    fun <T> create(cls: Class<T>): T = retrofit().create(cls)
}

/** Adapts non-suspend methods returning Flow<X>: each collection makes the call and emits its body. */
object FlowCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Flow::class.java) return null
        val body = getParameterUpperBound(0, returnType as ParameterizedType)
        return object : CallAdapter<Any, Flow<Any>> {
            override fun responseType() = body
            override fun adapt(call: Call<Any>): Flow<Any> = flow {
                val resp = call.clone().awaitResponse()
                emit(resp.body()?.takeIf { resp.isSuccessful } ?: throw HttpException(resp))
            }
        }
    }
}
