/*
 * Runs the form DAO against an in-memory SQLite database whose forms table the test creates
 * itself. Every Flow result is read through first, which blocks until the first emitted value. The
 * test checks, in order, two replaces under one id, a read, a read of an absent id, a delete-all
 * and a read after it.
 */
package com.lorrovia.sdk.ubform.db.form;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feedback form structures are cached by id; an unknown id reads as an empty structure. */
@RunWith(RobolectricTestRunner.class)
public class FormDaoImplTest {

    private static <T> T first(Flow<T> flow) throws InterruptedException {
        // runBlocking is called from Java with a lambda that takes the scope and the continuation,
        // so FlowKt.first can be invoked as the suspend function it is.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> FlowKt.first(flow, continuation));
    }

    @Test
    public void formIsReplacedReadAndDeleted() throws Exception {
        // create(null) opens an in-memory database, so each run starts with no rows.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE forms (id TEXT PRIMARY KEY, form TEXT)");
        FormDaoImpl dao = new FormDaoImpl(db);

        first(dao.replace("f1", "{\"v\":1}"));
        first(dao.replace("f1", "{\"v\":2}"));
        assertEquals("{\"v\":2}", first(dao.get("f1")));
        assertEquals("", first(dao.get("unknown")));
        // Delete-all reports 1 because the second replace overwrote the first under the same id,
        // which left a single row.
        assertEquals(Integer.valueOf(1), first(dao.deleteAll()));
        assertEquals("", first(dao.get("f1")));
    }
}
