package com.lorrovia.sdk.ubform.utils.ext

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Runs block in a transaction of db when the flow is collected, and emits its result. The
 * transaction is committed only when block returns; an exception rolls it back and reaches the
 * collector.
 */
internal fun <T> inTransaction(db: SQLiteDatabase, block: (SQLiteDatabase) -> T): Flow<T> = flow {
    db.beginTransaction()
    val result = try {
        block(db).also { db.setTransactionSuccessful() }
    } finally {
        db.endTransaction()
    }
    emit(result)
}
