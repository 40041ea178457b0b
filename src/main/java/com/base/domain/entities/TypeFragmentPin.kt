/*
 * Selects which PIN flow a fragment runs: creating, editing or resetting.
 */
package com.base.domain.entities

enum class TypeFragmentPin {
    CREATE,
    EDIT,
    RESET
}
