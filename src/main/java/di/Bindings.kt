package di

import dagger.internal.DoubleCheck
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import javax.inject.Inject
import javax.inject.Provider
import timber.log.Timber

/**
 * The component's bindings: a provider per type, and member injection from them. A type with
 * no binding is made from its (largest) constructor, whose parameters are resolved the same way,
 * and kept. Fields and parameters may also ask for Provider<T> or dagger.Lazy<T>.
 */
class Bindings {

    private val providers = HashMap<Class<*>, Provider<*>>()

    fun <T> bind(type: Class<T>, provider: Provider<T>): Provider<T> {
        synchronized(this) { providers[type] = provider }
        return provider
    }

    /**
     * A kept instance made from the type's constructor, for types no factory makes (one that takes
     * a plain value such as a size is skipped: its class has defaults for those).
     */
    fun <T : Any> jit(type: Class<T>): Provider<T> = single {
        val constructor = type.declaredConstructors
            .filter { c -> !c.isSynthetic && c.parameterTypes.none { it.isPrimitive } }
            .maxByOrNull { it.parameterCount }
            ?: throw IllegalStateException("No constructor to make ${type.name}")
        constructor.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        constructor.newInstance(*constructor.genericParameterTypes.map { resolve(it) }.toTypedArray()) as T
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> instance(type: Class<T>): T = provider(type).get() as T

    /**
     * A provider of the type's one instance: from its binding, or made from its constructor. The
     * binding is looked up at the first get(), so a type bound later is found too.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> of(type: Class<T>): Provider<T> = Provider { provider(type).get() as T }

    @Synchronized
    fun provider(type: Class<*>): Provider<*> = providers.getOrPut(type) {
        if (type.isInterface || Modifier.isAbstract(type.modifiers)) {
            throw IllegalStateException("No binding for ${type.name}")
        }
        jit(type)
    }

    /** A value for a field or parameter type: T, Provider<T> or dagger.Lazy<T>. */
    fun resolve(type: Type): Any? {
        if (type is ParameterizedType) {
            val arg = rawClass(type.actualTypeArguments[0])
            return when (type.rawType) {
                Provider::class.java -> Provider { provider(arg).get() }
                dagger.Lazy::class.java -> DoubleCheck.lazy(Provider { provider(arg).get() })
                else -> provider(rawClass(type)).get()
            }
        }
        return provider(rawClass(type)).get()
    }

    /**
     * Fills the @Inject fields of target and of its superclasses. A field whose type has no
     * binding and cannot be made is left as it is (and logged).
     */
    fun injectMembers(target: Any) {
        var type: Class<*>? = target.javaClass
        while (type != null && type != Any::class.java) {
            for (field in type.declaredFields) {
                if (!field.isAnnotationPresent(Inject::class.java) || Modifier.isStatic(field.modifiers)) continue
                try {
                    val value = resolve(field.genericType)
                    field.isAccessible = true
                    field.set(target, value)
                } catch (e: IllegalStateException) {
                    Timber.w(e, "%s.%s not injected", type.name, field.name)
                }
            }
            type = type.superclass
        }
    }

    private fun rawClass(type: Type): Class<*> = when (type) {
        is ParameterizedType -> rawClass(type.rawType)
        is WildcardType -> rawClass(type.upperBounds[0])
        else -> type as Class<*>
    }

    companion object {
        /** One instance, made on the first get(). */
        fun <T : Any> single(provider: Provider<T>): Provider<T> = DoubleCheck.provider(provider)

        fun <T : Any> single(create: () -> T): Provider<T> = DoubleCheck.provider(Provider { create() })
    }
}
