/*
 * Hands Gson the Kakao date adapter for Date and the Kakao enum adapter for any enum type, and
 * returns null for every other type so Gson falls back to its remaining factories.
 */
package app.json

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.kakao.sdk.common.json.KakaoDateTypeAdapter
import com.kakao.sdk.common.json.KakaoEnumTypeAdapter
import java.util.Date

internal class KakaoTypeAdapterFactory : TypeAdapterFactory {

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val rawType = type.rawType

        val typeAdapter = when {
            rawType == Date::class.java -> KakaoDateTypeAdapter()
            rawType.isEnum -> KakaoEnumTypeAdapter(rawType)
            else -> null
        }
        // The unchecked cast holds because each branch builds its adapter for the same rawType
        // that Gson asked about.
        return typeAdapter as TypeAdapter<T>?
    }
}
