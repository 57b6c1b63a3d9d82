package converter

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Finds the converters a model class keeps in its companion: a static `retrofit2.Converter` field
 * whose declared type is `Converter<ResponseBody, Model>` reads response bodies, one declared as
 * `Converter<*, RequestBody>` (or `Converter<Model, RequestBody>`) writes request bodies. Classes
 * without such a field are left to the next factory.
 */
class PrimaryConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *>? = findConverter(type, ResponseBody::class.java, fromSide = true)

    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<*, RequestBody>? = findConverter(type, RequestBody::class.java, fromSide = false)

    @Suppress("UNCHECKED_CAST")
    private fun <C> findConverter(type: Type, side: Class<*>, fromSide: Boolean): C? {
        val raw = rawClass(type) ?: return null
        val field = raw.declaredFields.firstOrNull { f ->
            Modifier.isStatic(f.modifiers) && Converter::class.java.isAssignableFrom(f.type) && sideMatches(f, side, fromSide)
        } ?: return null
        field.isAccessible = true
        return field.get(null) as C?
    }

    /** ResponseBody as the converter's first type argument, or RequestBody as its second. */
    private fun sideMatches(field: Field, side: Class<*>, fromSide: Boolean): Boolean {
        val generic = field.genericType as? ParameterizedType ?: return false
        val arg = generic.actualTypeArguments[if (fromSide) 0 else 1]
        return arg == side
    }

    private fun rawClass(type: Type): Class<*>? = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as? Class<*>
        else -> null
    }
}
