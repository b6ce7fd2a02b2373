/*
 * Tests the network helpers against four stub routes: data returns the signed-in user's mobile,
 * null returns no data, fail throws server code 100003 and broken returns a body that is not JSON.
 * launchReq with observeResult and launchRequest are checked for which callbacks fire and in what
 * order. SingletonBase.request is checked for the ApiException and toast it gives, and
 * BaseRepository.request for token handling and the single login start on 401.
 */
package network

import account.UserInfo
import account.UserManager
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.BaseRepository
import base.SingletonBase
import callback.RequestCallback
import cn.garvovia.hms.yidao.account.page.login.LoginActivity
import cn.garvovia.hms.yidao.api.network.BaseResponse
import cn.welvebex.hms.network.ext.launchReq
import cn.welvebex.hms.network.ext.observeResult
import com.blankj.utilcode.util.Utils
import config.AppConfig
import exception.ApiException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import model.Resource
import network.viewmodel.launchRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.http.POST
import retrofit2.http.Path
import stubserver.Fail
import stubserver.Raw
import stubserver.StubServer
import testkit.waitFor

/**
 * The same endpoint is declared as a suspend call and as a Flow, one for each request style.
 */
interface TestApi {
    @POST("/yidao/test/{what}")
    suspend fun get(@Path("what") what: String): BaseResponse<Map<String, String>>

    @POST("/yidao/test/{what}")
    fun flow(@Path("what") what: String): Flow<BaseResponse<Map<String, String>>>
}

/**
 * TestRepo supplies api() and request for TestApi through SingletonBase.
 */
object TestRepo : SingletonBase<TestApi>()

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    class Vm : ViewModel()

    /**
     * One ViewModel serves every helper call within a test.
     */
    private val vm = Vm()

    @Before
    fun setUp() {
        /**
         * utilcode's Utils gets the application before its helpers run.
         */
        Utils.init(RuntimeEnvironment.getApplication())
        AppConfig.domainName = StubServer.start()
        UserManager.save(UserInfo(token = "seed-token-1"))
        /**
         * The data route reads the mobile of the user the server resolves from the request, so it
         * needs a valid token.
         */
        StubServer.route("/yidao/test/data") { req -> mapOf("mobile" to req.user!!["mobile"].asString) }
        StubServer.route("/yidao/test/null") { }
        StubServer.route("/yidao/test/fail") { throw Fail(100003, "记录已提交") }
        StubServer.route("/yidao/test/broken") { Raw("<html>") }
    }

    @After
    fun tearDown() = StubServer.stop()

    /**
     * Each callback appends a tag, and error messages are cut to six characters so the logs stay
     * comparable.
     */
    private fun RequestCallback<Map<String, String>>.record(log: MutableList<String>) {
        onStart { log += "start" }
        onSuccess { log += "success ${it["mobile"]}" }
        onError { log += "error ${it.code} ${it.errorMsg.take(6)}" }
        onComplete { log += "complete $it" }
        onLoading { log += "loading $it" }
    }

    private fun launchReqLog(what: String): List<String> {
        val owner = object : LifecycleOwner {
            val reg = LifecycleRegistry(this)
            override val lifecycle: Lifecycle get() = reg
        }.apply { reg.currentState = Lifecycle.State.RESUMED }
        val log = mutableListOf<String>()
        val live = MutableLiveData<Resource<Map<String, String>>>()
        live.observeResult(owner) { record(log) }
        vm.launchReq({ TestRepo.api().get(what) }, live)
        // loading is the last callback in this path, so the log is complete once it appears.
        waitFor { log.lastOrNull()?.startsWith("loading") == true }
        return log
    }

    private fun launchRequestLog(what: String): List<String> {
        val log = mutableListOf<String>()
        vm.launchRequest({ TestRepo.api().get(what) }) { record(log) }
        // complete is the last callback of launchRequest.
        waitFor { log.lastOrNull()?.startsWith("complete") == true }
        return log
    }

    @Test
    fun launchReqAndObserveResultReachTheRightCallbacks() {
        // An empty response skips onSuccess but still ends with loading true, while an error ends
        // with loading false.
        assertEquals(listOf("start", "success 13800000000", "loading true"), launchReqLog("data"))
        assertEquals(listOf("start", "loading true"), launchReqLog("null"))
        assertEquals(listOf("start", "error 100003 记录已提交", "loading false"), launchReqLog("fail"))
        val thrown = launchReqLog("broken")
        // A body that cannot be parsed surfaces as code -1, not as a server code.
        assertTrue(thrown.toString(), thrown[1].startsWith("error -1"))
    }

    @Test
    fun launchRequestReachesTheRightCallbacks() {
        assertEquals(listOf("start", "success 13800000000", "complete true"), launchRequestLog("data"))
        // Unlike loading in launchReq, complete reports false for an empty response.
        assertEquals(listOf("start", "complete false"), launchRequestLog("null"))
        assertEquals(listOf("start", "error 100003 记录已提交", "complete false"), launchRequestLog("fail"))
        val thrown = launchRequestLog("broken")
        assertTrue(thrown.toString(), thrown[1].startsWith("error -1") && thrown[2] == "complete false")
    }

    @Test
    fun singletonBaseRequestGivesApiExceptionWithServerMessage() = runBlocking {
        // request returns a Result, and its failure is an ApiException carrying the server's code
        // and message.
        val ret = TestRepo.request { TestRepo.api().get("fail") }
        val e = ret.exceptionOrNull() as ApiException
        assertEquals(100003 to "记录已提交", e.code to e.errorMsg)
        // Idling runs the toast request posted with the server message.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("记录已提交", ShadowToast.getTextOfLatestToast())
        assertEquals("13800000000", TestRepo.request { TestRepo.api().get("data") }.getOrNull()!!["mobile"])
    }

    @Test
    fun tokenGoesOnEveryRequestAndA401CallsTheLoginRule() = runBlocking {
        val repo = BaseRepository()
        assertEquals("13800000000", repo.request { repo.getApi<TestApi>().flow("data") }.first().data!!["mobile"])
        // From here requests carry a token the server rejects with 401.
        UserManager.save(UserInfo(token = "expired-token"))
        // a screen's requests at once: all get 401, the login page opens once
        val errors = List(3) { async { runCatching { repo.request { repo.getApi<TestApi>().flow("data") }.first() }.exceptionOrNull() } }.awaitAll()
        // Each of the three concurrent requests fails with 401.
        assertEquals(listOf(401, 401, 401), errors.map { (it as ApiException).code })
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The login start may be posted, so it is polled for.
        waitFor { app.peekNextStartedActivity() != null }
        val login = app.nextStartedActivity
        assertEquals(LoginActivity::class.java.name to "401", login.component!!.className to login.getStringExtra("code"))
        shadowOf(Looper.getMainLooper()).idle()
        // After idling there is no second start, so three 401s open the login page once.
        assertEquals(null, app.nextStartedActivity)
    }
}
