// Stand-in for the HTTP library com.drake.net (not served by the registry): request builders
// over OkHttp's Request.Builder, and the tags a built Request carries.
package com.drake.net.request

import android.net.Uri
import com.drake.net.NetConfig
import com.drake.net.convert.NetConverter
import kotlin.reflect.KType
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.BufferedSink
import okio.source
import org.json.JSONObject

enum class Method { GET, POST, HEAD, OPTIONS, PATCH, PUT, DELETE, TRACE }

internal class NetTag(val id: Any?, val group: Any?)

abstract class BaseRequest {
    private var url = ""
    protected val params = mutableListOf<Pair<String, String>>()
    private val builder = Request.Builder()
    private var group: Any? = null
    var method = Method.GET
    @set:JvmName("assignId")
    var id: Any? = null
    var converter: NetConverter = NetConfig.converter
    var okHttpClient: OkHttpClient = NetConfig.okHttpClient

    /** The OkHttp builder, brought up to date with this request's url, method, body and tags. */
    val okHttpRequest: Request.Builder
        get() = builder.url(httpUrl()).method(method.name, body())
            .tag(NetConverter::class.java, converter).tag(NetTag::class.java, NetTag(id, group))

    protected open fun httpUrl() = url.toHttpUrl()

    protected abstract fun body(): RequestBody?

    /** An absolute URL is kept; anything else is appended to [NetConfig.host]. */
    fun setPath(path: String?) {
        val p = path.orEmpty()
        url = if (p.startsWith("http://", true) || p.startsWith("https://", true)) p
        else NetConfig.host.trimEnd('/') + "/" + p.trimStart('/')
    }

    fun setId(id: Any?) { this.id = id }
    fun setGroup(group: Any?) { this.group = group }
    fun setTag(tag: Any?) { builder.tag(tag) }
    fun tag(tag: Any?) { builder.tag(tag) }
    fun setHeader(name: String, value: String) { builder.header(name, value) }

    /** A null value leaves the parameter out. */
    fun param(name: String, value: String?) { if (value != null) params += name to value }
    fun param(name: String, value: Number?) = param(name, value?.toString())
    fun param(name: String, value: Boolean?) = param(name, value?.toString())
}

/** Parameters go to the query string. */
open class UrlRequest : BaseRequest() {
    override fun httpUrl() = super.httpUrl().newBuilder().apply { params.forEach { addQueryParameter(it.first, it.second) } }.build()
    override fun body(): RequestBody? = if (method in listOf(Method.POST, Method.PUT, Method.PATCH)) ByteArray(0).toRequestBody() else null
}

/** Parameters go to a form body, multipart once a file part is added, or a JSON body is sent. */
open class BodyRequest : BaseRequest() {
    private val parts = mutableListOf<MultipartBody.Part>()
    private var json: String? = null

    fun param(name: String, filename: String?, value: RequestBody?) {
        if (value != null) parts += MultipartBody.Part.createFormData(name, filename, value)
    }

    /** Streams a content or file Uri through the app's ContentResolver. */
    fun param(name: String, value: Uri?) {
        if (value == null) return
        val resolver = NetConfig.app.contentResolver
        param(name, value.lastPathSegment ?: name, object : RequestBody() {
            override fun contentType() = resolver.getType(value)?.toMediaTypeOrNull()
            override fun writeTo(sink: BufferedSink) {
                requireNotNull(resolver.openInputStream(value)) { "Cannot open $value" }.source().use { sink.writeAll(it) }
            }
        })
    }

    fun json(body: String?) { json = body }
    fun json(vararg body: Pair<String, Any?>) { json = JSONObject(body.toMap()).toString() }

    override fun body(): RequestBody? {
        if (method == Method.GET || method == Method.HEAD) return null
        json?.let { return it.toRequestBody("application/json; charset=utf-8".toMediaType()) }
        if (parts.isEmpty()) return FormBody.Builder().apply { params.forEach { add(it.first, it.second) } }.build()
        return MultipartBody.Builder().setType(MultipartBody.FORM)
            .apply { params.forEach { addFormDataPart(it.first, it.second) }; parts.forEach { addPart(it) } }.build()
    }
}

/** The type the response is to be converted to. */
val Request.kType: KType? get() = tag(KType::class.java)

fun Request.Builder.setKType(type: KType): Request.Builder = tag(KType::class.java, type)

val Request.converter: NetConverter get() = tag(NetConverter::class.java) ?: NetConfig.converter

fun Request.converter(): NetConverter = converter
