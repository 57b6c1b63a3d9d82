/*
 * Builds an Android Bundle from key/value pairs by checking each value's runtime type and calling
 * the matching typed put method. The when branches are tried top to bottom, so narrower types must
 * come before broader ones: Bundle and CharSequence before Parcelable, and String arrays before
 * CharSequence arrays. Any value or array element type with no matching branch throws
 * IllegalArgumentException naming the type and key.
 */
package app.bundle

import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import java.io.Serializable

fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle {
    // The Bundle is presized to the pair count. A repeated key is not rejected; the later put
    // replaces the earlier value.
    return android.os.Bundle(pairs.size).apply {
        for ((key, value) in pairs) {
            when (value) {
                // A null value still creates the key, stored as a null String.
                null -> putString(key, null)
                is Boolean -> putBoolean(key, value)
                is Byte -> putByte(key, value)
                is Char -> putChar(key, value)
                is Double -> putDouble(key, value)
                is Float -> putFloat(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Short -> putShort(key, value)
                is android.os.Bundle -> putBundle(key, value)
                is CharSequence -> putCharSequence(key, value)
                is android.os.Parcelable -> putParcelable(key, value)
                is BooleanArray -> putBooleanArray(key, value)
                is ByteArray -> putByteArray(key, value)
                is CharArray -> putCharArray(key, value)
                is DoubleArray -> putDoubleArray(key, value)
                is FloatArray -> putFloatArray(key, value)
                is IntArray -> putIntArray(key, value)
                is LongArray -> putLongArray(key, value)
                is ShortArray -> putShortArray(key, value)
                is Array<*> -> {
                    // The branch depends on the array's declared element class, not on what it
                    // holds. For example, arrayOf<Any>("a") has component Object, which matches no
                    // branch and throws.
                    val componentType = value.javaClass.componentType
                    @Suppress("UNCHECKED_CAST")
                    when {
                        Parcelable::class.java.isAssignableFrom(componentType) -> {
                            putParcelableArray(key, value as Array<Parcelable?>)
                        }
                        // Every String is a CharSequence, so this check must come first for
                        // Array<String> to reach putStringArray.
                        String::class.java.isAssignableFrom(componentType) -> {
                            putStringArray(key, value as Array<String?>)
                        }
                        CharSequence::class.java.isAssignableFrom(componentType) -> {
                            putCharSequenceArray(key, value as Array<CharSequence?>)
                        }
                        // Arrays of other Serializable element types, such as Array<Int>, are
                        // stored whole as one serializable value.
                        Serializable::class.java.isAssignableFrom(componentType) -> {
                            putSerializable(key, value)
                        }
                        else -> {
                            val valueType = componentType.canonicalName
                            throw IllegalArgumentException(
                                "Illegal value array type $valueType for key \"$key\"")
                        }
                    }
                }
                is Serializable -> putSerializable(key, value)
                else -> when {
                    // These branches run only for values that are not Serializable. On releases
                    // below these API levels, a binder or size falls through to the exception.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && value is IBinder -> {
                        putBinder(key, value)
                    }
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && value is Size -> {
                        putSize(key, value)
                    }
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && value is SizeF -> {
                        putSizeF(key, value)
                    }
                    else -> {
                        val valueType = value.javaClass.canonicalName
                        throw IllegalArgumentException(
                            "Illegal value type $valueType for key \"$key\"")
                    }
                }
            }
        }
    }
}
