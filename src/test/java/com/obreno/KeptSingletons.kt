package com.obreno

import java.lang.reflect.Modifier

/**
 * A singleton the test host cannot empty (held in a final field) is shared by all tests: a test that
 * sets it up keeps its instance's fields ([keep]), and [restore] puts back what it found.
 */
class KeptSingletons {
    private val restore = mutableListOf<() -> Unit>()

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
