/*
 * Wraps Gson for parsing JSON into a given class and for serializing objects; lists are first
 * wrapped in NativeJsBridgeArrayWrapperDto.
 */
package at.privatra.sdk.bluecodesdk.rust.extenstions

import at.privatra.sdk.bluecodesdk.rust.dtos.NativeJsBridgeArrayWrapperDto
import com.google.gson.Gson

fun <T> fromJsonToClass(json: String, clazz: Class<T>): T = Gson().fromJson(json, clazz)

fun List<Any>.toJson(): String {
    return Gson().toJson(NativeJsBridgeArrayWrapperDto(this))
}

fun Any.toJson(): String {
    return Gson().toJson(this)
}
