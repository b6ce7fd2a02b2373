/*
 * Uploads one local file as a multipart POST, with dir and type as text parts, through a Retrofit
 * interface built by ApiFactory. It returns the stored file's record only when the server reports
 * success.
 */
package oss

import androidx.annotation.Keep
import app.network.ApiFactory
import cn.garvovia.hms.yidao.api.network.BaseResponse
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

@Keep
class UploadedFile(val id: Long, val url: String)

/** Uploads local files to the server's file store. */
object OssUploader {
    const val PATH = "/yidao/mapp/global/upload/file"

    internal interface Api {
        @Multipart
        @POST(PATH)
        suspend fun upload(
            @Part file: MultipartBody.Part,
            @Part("dir") dir: RequestBody,
            @Part("type") type: RequestBody,
        ): BaseResponse<UploadedFile>
    }

    /** The stored file's id and url, or null when the file or the upload fails. */
    suspend fun upload(path: String, dir: String, type: Int): UploadedFile? = runCatching {
        val file = File(path)
        // dir and type go as text/plain parts; type is sent as its decimal string, e.g. 2 as "2".
        val text = MediaType.parse("text/plain")
        // ApiFactory.create runs on every upload. A missing file or a network error is caught by
        // runCatching and gives null.
        ApiFactory.create(Api::class.java).upload(
            MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file)),
            RequestBody.create(text, dir),
            RequestBody.create(text, type.toString()),
        )
    }.getOrNull()?.takeIf { it.isSuccess() }?.data
}
