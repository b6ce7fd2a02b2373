// Part of the server stand-in (see StubServer.kt): login, home (banners, companies, unread count, flow search
// permission behind the paid mark), app version and personal pages (version log, APK download, work history).
// SMS codes: send_code issues 123456 to the phone; a code login, bind or reset needs that code sent first.
package stubserver

import com.google.gson.JsonObject
import response.ResponseCode

private const val LOGIN = "/yidao/mapp/uc/login/"
private const val COMPANY = "/yidao/mapp/uc/personal/company/"

internal fun StubServer.accountRoutes() {
    seed("seed-account.json")
    personalRoutes()
    fun users() = state.getAsJsonArray("users").map { it.asJsonObject }
    fun userView(u: JsonObject) = u.deepCopy().apply { remove("password") }
    fun byMobile(mobile: String?) = users().firstOrNull { it["mobile"].asString == mobile } ?: throw Fail(1001, "该手机号未注册")
    fun checkCode(req: Req) {
        val sent = state.getAsJsonObject("sms_codes")[req.param("mobile")]?.asString
        if (sent == null || sent != req.param("code")) throw Fail(1002, "验证码错误")
    }
    fun companies() = state.getAsJsonArray("companies").map { it.asJsonObject }
    fun selected(user: JsonObject) = companies().firstOrNull { it["id"].asLong == user["company_id"]?.asLong } ?: companies().first()

    route(LOGIN + "send_code") { req ->
        val mobile = req.param("mobile") ?: ""
        if (!mobile.matches(Regex("1\\d{10}"))) throw Fail(1003, "手机号格式错误")
        // No SMS is sent here: the code is only stored in the state under the phone number, and
        // sending again for the same number stores the same code over it.
        state.getAsJsonObject("sms_codes").addProperty(mobile, "123456")
    }
    route(LOGIN + "code_login") { req -> checkCode(req); userView(byMobile(req.param("mobile"))) }
    route(LOGIN + "pwd_login") { req ->
        val user = byMobile(req.param("mobile"))
        if (user["password"].asString != req.param("password")) throw Fail(1004, "账号或密码错误")
        userView(user)
    }
    route(LOGIN + "weiXin_login") { req ->
        val account = state.getAsJsonObject("wechat_accounts")[req.param("code")]?.asJsonObject ?: throw Fail(1005, "微信授权失败")
        val user = users().firstOrNull { it["wechat_id"]?.asString == account["wechat_id"].asString }
        if (user != null) mapOf("wechat_id" to account["wechat_id"].asString, "user" to userView(user))
        else Raw(gson.toJson(mapOf("code" to ResponseCode.successCode(), "message" to "该微信未绑定手机号，请先绑定", "data" to account))
            .toByteArray(), "application/json; charset=utf-8")
    }
    route(LOGIN + "weiXin_bind_mobile") { req ->
        checkCode(req)
        userView(byMobile(req.param("mobile")).apply { addProperty("wechat_id", req.param("wechat_id")) })
    }
    route(LOGIN + "forget_pwd") { req ->
        checkCode(req)
        byMobile(req.param("mobile")).addProperty("password", req.param("password") ?: throw Fail(1006, "请输入密码"))
    }

    route("/yidao/mapp/business/home/banner_lists") {
        mapOf("list" to state.getAsJsonArray("banners").map { b ->
            b.asJsonObject.deepCopy().apply { listOf("link", "image").forEach { addProperty(it, baseUrl + this[it].asString) } }
        })
    }
    route(COMPANY + "get_select_company") { req -> selected(req.user!!) }
    route(COMPANY + "company_lists") { mapOf("list" to companies()) }
    route(COMPANY + "select_company") { req ->
        val company = companies().firstOrNull { it["id"].asString == req.param("company_id") } ?: throw Fail(1007, "企业不存在")
        req.user!!.addProperty("company_id", company["id"].asLong)
        company
    }
    route("/yidao/mapp/business/notice/count_un_write_notice") {
        mapOf("count" to state.getAsJsonArray("notices").count { !it.asJsonObject["read"].asBoolean })
    }
    // the flow search is for paying customers: refused unless the state holds the paid mark, which only tests set
    route("/yidao/mapp/business/flowdata/search/check_search_permission") { req ->
        val company = selected(req.user!!)
        if (state["flow_search_paid"]?.asBoolean != true || company["is_forbidden"].asInt == 1 ||
            !company["app_center"].asJsonObject["flow_search"].asBoolean) {
            throw Fail(1008, "暂无流向查询权限")
        }
    }
    route("/yidao/mapp/global/app_version/get_new_version") {
        state.getAsJsonArray("app_versions").map { it.asJsonObject }.maxByOrNull {
            it["main_version_number"].asInt * 10000 + it["vice_version_number"].asInt * 100 + it["publish_version_nember"].asInt
        }!!.deepCopy().apply { addProperty("download_link", "$baseUrl/download/yidao.apk") }
    }
}

private const val INFO = "/yidao/mapp/uc/personal/info/"

/** Personal pages: the version log, the APK download and the work history (resumes) of the signed-in user. */
internal fun StubServer.personalRoutes() {
    fun versions() = state.getAsJsonArray("app_versions").map { it.asJsonObject }
    route(INFO + "get_app_version_data") { mapOf("list" to versions().reversed()) }
    // Answers with a short fixed byte string under the APK content type, not with an installable
    // package as a real download of the app would give.
    route("/download/yidao.apk") { Raw("PK stand-in APK".toByteArray(), "application/vnd.android.package-archive") }

    val fields = listOf("company_name", "start_date_employment", "stop_date_employment", "position", "individual_performance")
    fun resumes() = state.getAsJsonArray("resumes")
    fun fill(resume: JsonObject, req: Req) = resume.apply { fields.forEach { addProperty(it, req.param(it) ?: "") } }
    route(INFO + "store_resume") { req ->
        resumes().add(fill(JsonObject().apply { addProperty("id", nextId()); add("user_id", req.user!!["user_id"]) }, req))
    }
    route(INFO + "update_resume") { req ->
        val resume = resumes().map { it.asJsonObject }.firstOrNull {
            it["id"].asString == req.param("id") && it["user_id"] == req.user!!["user_id"]
        } ?: throw Fail(1010, "记录不存在")
        fill(resume, req)
        Unit
    }
}
