package com.obreno

import java.lang.reflect.Modifier

/**
 * The managers are the process's singletons, shared by all tests: a test that sets them up takes
 * fresh ones ([fresh] empties their static fields) or keeps an instance's fields ([keep]), and
 * [restore] puts back what it found.
 */
class KeptSingletons {
    private val restore = mutableListOf<() -> Unit>()

    fun fresh(type: Class<*>, vararg names: String) = names.forEach { name ->
        val field = type.getDeclaredField(name).apply { isAccessible = true }
        val old = field.get(null)
        field.set(null, null)
        restore += { field.set(null, old) }
    }

    fun keep(target: Any) {
        val fields = target.javaClass.declaredFields.filter { !Modifier.isStatic(it.modifiers) }.onEach { it.isAccessible = true }
        val old = fields.map { it.get(target) }
        restore += { fields.zip(old).forEach { (field, value) -> field.set(target, value) } }
    }

    fun restore() {
        restore.asReversed().forEach { it() }
        restore.clear()
    }
}
