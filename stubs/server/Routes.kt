// Part of the server stand-in (see StubServer.kt): the shared endpoints (protocol texts, file upload and download).
// Each area has a function like this one (route(path) { req -> data }) and one call in StubServer's init.
package stubserver

private const val PROTOCOL = "/yidao/mapp/global/protocol_version/"
private val uploads = HashMap<Long, ByteArray>()

internal fun StubServer.coreRoutes() {
    route(PROTOCOL + "get_user_agreement_data") { Raw(state["user_agreement"].asString) }
    route(PROTOCOL + "get_privacy_policy_data") { Raw(state["privacy_policy"].asString) }
    // oss.OssUploader: keeps the file, answers its id and url
    route("/yidao/mapp/global/upload/file") { req ->
        val bytes = req.files["file"] ?: throw Fail(400, "未选择文件")
        val id = nextId()
        uploads[id] = bytes
        mapOf("id" to id, "url" to "$baseUrl/files/$id")
    }
    // the seeded banners' image: one plain placeholder beside the seed files
    route("/images/banner.png") { Raw(javaClass.getResourceAsStream("/stubserver/banner.png")!!.readBytes(), "image/png") }
    route("/files/{id}") { req -> Raw(uploads[req.vars["id"]!!.toLong()] ?: throw Fail(404, "no file"), "application/octet-stream") }
}
