/*
 * Maps integer ids to validation callbacks, replacing any earlier callback on re-add and logging
 * each change.
 */
package app.form

import app.logging.Logger

class ValidatorRegistry {
    private val validators = mutableMapOf<Int, () -> Boolean>()

    fun add(id:Int, validator: () -> Boolean){
        validators[id] = validator
        Logger.log("ADDED $id")
    }

    fun remove(id:Int){
        validators.remove(id)
        Logger.log("REMOVED $id")
    }

    fun hasNoValidators() = validators.isEmpty()

    /**
     * An unregistered id validates as false.
     */
    fun validate(id:Int) = validators[id]?.invoke() ?: false
}
