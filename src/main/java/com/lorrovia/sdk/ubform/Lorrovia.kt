package com.lorrovia.sdk.ubform

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.FragmentManager
import com.lorrovia.sdk.ubform.db.form.FormDaoImpl
import com.lorrovia.sdk.ubform.sdk.form.FormClient
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

/**
 * Entry point of the feedback-form SDK: initialize it with the app id, send it the app's events,
 * and load a form by id from the form store (a form that is not stored is downloaded from the forms' service
 * first; one that the service does not have fails to load), and send the answers given to it.
 */
object Lorrovia {
    private const val TAG = "Lorrovia"
    private const val DATABASE = "lorrovia_forms.db"
    private const val SERVICE = "https://forms.lorrovia.com"
    private val client = OkHttpClient()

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
        if (structure.isNotEmpty()) {
            callback.formLoadSuccess(FormClient.newInstance(formId, structure))
            return
        }
        // A form that is not stored yet is downloaded from the forms' service into the store, then shown.
        val main = Handler(Looper.getMainLooper())
        Thread {
            val downloaded = try {
                client.newCall(Request.Builder().url("$SERVICE/v1/forms/$formId").build()).execute().use { response ->
                    if (response.isSuccessful) response.body?.string().orEmpty() else ""
                }
            } catch (e: IOException) {
                log("form $formId not downloaded: $e")
                ""
            }
            if (downloaded.isNotEmpty()) {
                FormStore(context).writableDatabase.use { db -> runBlocking { FormDaoImpl(db).replace(formId, downloaded).first() } }
            }
            main.post {
                if (downloaded.isEmpty()) callback.formLoadFail() else callback.formLoadSuccess(FormClient.newInstance(formId, downloaded))
            }
        }.start()
    }

    /** Sends the answers given to a form to the forms' service; true when it took them. */
    internal fun sendFeedback(formId: String, answers: String): Boolean = try {
        val body = answers.toRequestBody("application/json".toMediaType())
        client.newCall(Request.Builder().url("$SERVICE/v1/forms/$formId/feedback").post(body).build()).execute().use { it.isSuccessful }
    } catch (e: IOException) {
        log("feedback of $formId not sent: $e")
        false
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
