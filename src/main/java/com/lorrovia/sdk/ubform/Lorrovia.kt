package com.lorrovia.sdk.ubform

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import androidx.fragment.app.FragmentManager
import com.lorrovia.sdk.ubform.db.form.FormDaoImpl
import com.lorrovia.sdk.ubform.sdk.form.FormClient
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * Entry point of the feedback-form SDK: initialize it with the app id, send it the app's events,
 * and load a form by id from the form store (a form that is not stored fails to load).
 */
object Lorrovia {
    private const val TAG = "Lorrovia"
    private const val DATABASE = "lorrovia_forms.db"

    private var appContext: Context? = null
    var appId: String? = null
        private set
    private var debugEnabled = false
    private var fragmentManager: FragmentManager? = null

    fun initialize(context: Context, appId: String?, customVariables: Map<String, Any>?, callback: LorroviaReadyCallback?) {
        appContext = context.applicationContext
        this.appId = appId
        log("initialized for $appId")
        callback?.onLorroviaInitialized()
    }

    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    fun updateFragmentManager(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
    }

    fun sendEvent(context: Context, event: String) {
        log("event $event")
    }

    fun loadFeedbackForm(formId: String, customVariables: Map<String, Any>?, theme: Any?, callback: LorroviaFormCallback) {
        val context = appContext
        if (context == null) {
            callback.formLoadFail()
            return
        }
        val structure = FormStore(context).readableDatabase.use { db ->
            runBlocking { FormDaoImpl(db).get(formId).first() }
        }
        if (structure.isEmpty()) {
            log("form $formId not stored")
            callback.formLoadFail()
        } else {
            callback.formLoadSuccess(FormClient.newInstance(formId, structure))
        }
    }

    private fun log(message: String) {
        if (debugEnabled) Log.d(TAG, message)
    }

    private class FormStore(context: Context) : SQLiteOpenHelper(context, DATABASE, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE forms (id TEXT PRIMARY KEY, form TEXT)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }
}
