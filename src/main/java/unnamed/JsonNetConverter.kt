package unnamed

import com.drake.net.convert.NetConverter
import com.drake.net.exception.RequestParamsException
import com.drake.net.exception.ResponseException
import com.drake.net.exception.ServerResponseException
import com.drake.net.request.kType
import java.lang.reflect.Type
import kotlin.reflect.KType
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.serializer
import kotlinx.serialization.serializerOrNull
import okhttp3.Response

/**
 * 自定义 JSON 网络转换器。
 *
 * 主要用于处理接口返回结构中包含 `data` 字段的场景，并且仅支持 JSON 格式解析。
 *
 * ### 核心特性：
 * - 支持失败状态码分类（400-499 为客户端异常，>= 500 为服务端异常）；
 * - 自动解析 `data` 字段内容；
 * - 对空数据、空数组或特定 code 做了兼容处理；
 * - 支持直接返回原始 JSON 字符串或结构化对象；
 * - 自定义异常抛出逻辑。
 */
class JsonNetConverter : NetConverter {

    /**
     * 将 [Response] 根据类型 [type] 转换为 [R] 类型的响应对象。
     *
     * @param type 期望的返回值类型。
     * @param response OkHttp 的原始响应对象。
     * @return 转换后的目标类型对象。
     */
    override fun <R> onConvert(type: Type, response: Response): R? {
        // 根据 HTTP 状态码判断是否成功
        return when (response.code) {
            in 200..299 -> convert(type, response) // 成功响应，进行转换
            in 400..499 -> throw RequestParamsException(response, response.code.toString()) // 客户端错误
            in 500..Int.MAX_VALUE -> throw ServerResponseException(response, response.code.toString()) // 服务端错误
            else -> response.throwConvertException(message = "Http status code not within range") // 非法状态码
        }
    }

    /**
     * 真正执行响应体解析逻辑。
     *
     * 将响应的内容尝试解析为 [JsonObject]，并从中提取 `data` 字段或直接使用响应体内容。
     */
    private fun <R> convert(type: Type, response: Response): R? {
        // The body can be read only once, so every later step works on this string.
        val bodyString = response.body?.string() ?: return null // 获取响应体字符串
        val bodyJson = try {
            jsonDecoder.parseToJsonElement(bodyString) // 尝试解析为 Json 对象
        } catch (e: Throwable) {
            null
        }

        // 若不是标准 JSON 结构，返回原始字符串或尝试用 KType 解析
        if (bodyJson !is JsonObject) {
            if (type == String::class.java) return bodyString as R
            val kType = response.request.kType
                ?: response.throwConvertException(message = "Request does not contain KType")
            return parseBody(bodyString, kType)
        }

        // 提取接口返回的 status code（假设使用 code 字段）
        val statusCode = (bodyJson["code"] as? JsonPrimitive)?.contentOrNull ?: ""
        // Only the exact text "success" passes. A missing code becomes "" and throws.
        if (statusCode != "success") {
            // 服务器返回失败码，提取错误信息并抛出异常
            val message = (bodyJson["msg"] as? JsonPrimitive)?.contentOrNull ?: "请求失败"
            throw ResponseException(response, message, null, statusCode)
        }

        // 获取 data 字段内容
        val data = bodyJson["data"] ?: return null
        if (data == JsonNull) return null

        val dataString = (data as? JsonPrimitive)?.takeIf { it.isString }?.content
        // 若为空字符串，视为 null
        if (dataString?.isBlank() == true) return null

        // 若是空数组或字符串 "[]"，处理为 null（非 List 类型）
        if (data is JsonArray && data.isEmpty() || dataString == "[]") {
            val kType = response.request.kType ?: return null
            val serializer = jsonDecoder.serializersModule.serializerOrNull(kType)
            if (serializer?.descriptor?.kind != StructureKind.LIST) return null
        }

        // A string data field returns its content, and any other value returns its JSON text.
        if (type == String::class.java) return (dataString ?: data.toString()) as R

        val kType = response.request.kType
        if (kType != null) {
            // A string data field is parsed again as JSON, which handles data sent as encoded
            // text.
            return if (dataString != null) {
                parseBody(dataString, kType) // 使用字符串解析
            } else {
                jsonDecoder.decodeFromJsonElement(Json.serializersModule.serializer(kType), data) as R // 直接解析 JsonElement
            }
        }

        // 如果 KType 无法确定，抛出异常
        response.throwConvertException(message = "Request does not contain KType")
    }

    /**
     * 根据 KType 解析字符串响应体。
     */
    @OptIn(ExperimentalSerializationApi::class)
    private fun <T> parseBody(string: String, kType: KType): T? {
        // noinspection UNCHECKED_CAST
        return jsonDecoder.decodeFromString(Json.serializersModule.serializer(kType), string) as T
    }

    companion object {
        /**
         * 配置 JSON 解码器。
         *
         * @property ignoreUnknownKeys 忽略未定义字段，兼容响应中的新增字段。
         * @property coerceInputValues 将 null 或非法值替换为默认值。
         */
        @OptIn(ExperimentalSerializationApi::class)
        val jsonDecoder = Json {
            ignoreUnknownKeys = true
            // With coerceInputValues, a null or unknown enum value for a non-null field with a
            // default gets that default instead of failing.
            coerceInputValues = true
        }
    }
}
