/*
 * Checks that Bindings fills @Inject fields, including one inherited from Base. Fields are filled
 * from a bound provider, from a class built without a binding, and as Provider and dagger.Lazy
 * wrappers. An unbound nullable field is left as it is.
 */
package di

import javax.inject.Inject
import javax.inject.Provider
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class BindingsTest {

    class Clock
    class Repo(val clock: Clock)
    open class Base { @Inject lateinit var clock: Clock }
    class Screen : Base() {
        @Inject lateinit var repo: Repo
        @Inject lateinit var clockProvider: Provider<Clock>
        @Inject lateinit var lazyRepo: dagger.Lazy<Repo>
        @Inject var unbound: Runnable? = null
    }

    @Test
    fun injectsBoundMadeProvidedAndLazyOnceEach() {
        val bindings = Bindings()
        val clock = Clock()
        // Only Clock is bound. Repo has no binding and no @Inject constructor, yet it is built
        // from the bound Clock.
        bindings.bind(Clock::class.java, Provider { clock })
        val first = Screen().also { bindings.injectMembers(it) }
        val second = Screen().also { bindings.injectMembers(it) }

        assertSame(clock, first.clock)
        assertSame(clock, first.repo.clock)
        // Two injections share one Repo, so a built instance is kept and reused.
        assertSame(first.repo, second.repo)
        assertSame(clock, first.clockProvider.get())
        assertSame(first.repo, first.lazyRepo.get())
        assertNull(first.unbound)
        // of returns a provider whose get yields that same Repo.
        assertSame(first.repo, bindings.of(Repo::class.java).get())
    }
}
