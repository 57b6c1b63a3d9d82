/*
 * Creates a new cache on each call, each built with a fixed integer argument. The class holds no
 * fields, so every call returns a separate instance.
 */
package app.di

import caches.ConfigCache
import app.cache.InMemoryLoanCache
import caches.SessionCache
import app.cache.SharingContentCache
import caches.UserCache

class ModelFactory {

    fun createConfigModel(): ConfigCache = ConfigCache(5)

    fun createSessionModel(): SessionCache = SessionCache(5)

    fun createUserModel(): UserCache = UserCache(3)

    fun createLoanModel(): InMemoryLoanCache = InMemoryLoanCache(5)

    fun createContactModel(): SharingContentCache = SharingContentCache(3)

    companion object
}
