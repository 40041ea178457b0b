/*
 * Persists API call records as JSON arrays, one text file per calendar day, in an "apicalls"
 * folder in app-private storage, and reads or clears them back. Saving runs on the IO dispatcher
 * under a mutex: it prunes files older than ten days, reads the day's array if present, appends
 * the new call and rewrites the whole file. Before each write, the call's JSON response is parsed
 * and, for a few URL paths, its success or errors object is logged, with personal fields of the
 * user profile masked. Reading merges every file's records under the same mutex, while deletion
 * removes files without taking it.
 */
package com.base.framework.datasources.impl

import android.annotation.SuppressLint
import android.content.Context
import com.base.data.datasources.ApiLogCallDataSource
import com.google.gson.GsonBuilder
import com.peldeto.bouser.mym.bo.ApiCall
import com.peldeto.logger.LogCategory
import com.peldeto.logger.MyMLogger
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ApiLogCallDataSourceImpl(
    private val context: Context
) : ApiLogCallDataSource {

    /**
     * Path fragments are matched by substring against ApiCall.url to choose the log label, and the
     * JSON keys select and mask parts of the response before it is logged.
     */
    companion object {
        const val FOLDER_NAME = "apicalls"
        const val FILE_FORMAT = "yyyyMMdd'.txt'"
        const val SLASH = "/"
        const val USER_API = "/me/v1/user"
        const val CONTRACT_API = "/shop/v1/contracts/"
        const val MAINTENANCE_API = "/maintenance?"
        const val NAC_CARTO_API = "/nac/carto?"
        const val NAC_SOFT_API = "/nac/soft?"
        const val SUCCESS = "success"
        const val ERRORS = "errors"
        const val PROFILE = "profile"
        const val MOBILE_KEY = "mobile"
        const val PHONE_KEY = "phone"
        const val ADDRESS1_KEY = "address1"
        const val ADDRESS2_KEY = "address2"
        const val DEALERS = "dealers"
        const val APV_KEY = "apv"
        const val MASKED_VALUE = "**********"
    }

    /**
     * Serializes saving against reading so a file is never parsed while it is being rewritten;
     * Mutex is not reentrant, so helpers called inside withLock must not lock again.
     */
    private val lock = Mutex()


    @SuppressLint("SetWorldReadable")
    override suspend fun saveApiLogCall(apiCall: ApiCall) = withContext(Dispatchers.IO) {
        lock.withLock {
            // Create folder to store the files
            val path = context.filesDir
            val folder = File(path, FOLDER_NAME)
            if (!folder.isDirectory) {
                folder.mkdir()
            }

            // Creating the new file format
            val formatDate = SimpleDateFormat(FILE_FORMAT).format(Date())
            val fileName = folder.path + SLASH + formatDate
            val file = File(fileName)
            file.setWritable(true)

            val folderBase = context.filesDir.absolutePath + SLASH + FOLDER_NAME
            // walk() also visits the folder itself and any subfolders, and the isFile check limits
            // deletion to files. The limit is 10 * 86,400,000 = 864,000,000 ms, which fits in Int:
            // a file last modified 11 days ago is removed, and one from 9 days ago stays. Today's
            // file is rewritten on each save, so it is never old enough.
            File(folderBase).walk().forEach {
                // Deleting the files older than 10 days
                if (it.isFile && Date().time - it.lastModified() > 10 * (24 * 3600 * 1000)) {
                    it.delete()
                }
            }

            if (!file.exists()) {
                // Let's create a new one and save it
                file.createNewFile()
                writeToFile(file, null, apiCall)
            } else {
                // Filename exists, let's read it
                // and append the new ApiCall in client side
                val fileToRead = File(fileName)
                // Returns null if the content isn't a JSON array or can't be mapped, and in that
                // case the file has already been deleted; writeToFile then starts a fresh list,
                // and writeText recreates the file holding only the new call.
                val result = getApiListFromFile(fileToRead)

                writeToFile(file, result, apiCall)
            }
        }
    }

    /**
     * Rewrites the whole file rather than appending, so the cost grows with the number of calls
     * already saved that day. A null list is treated as an empty list, and a null apiCall writes
     * the list unchanged.
     */
    private fun writeToFile(file: File, apiList: MutableList<ApiCall>?, apiCall: ApiCall?) {
        val gson = GsonBuilder().setLenient().create()
        val resultList = apiList ?: mutableListOf()
        logSuccessFailureApi(apiCall)
        apiCall?.let { resultList.add(it) }
        val listJson = gson.toJson(resultList)

        file.writeText(listJson)
    }

    /**
     * Parses the response into a new JSONObject, so masking in logging never alters the stored
     * apiCall.response. The branch depends on whether "success" appears anywhere in the serialized
     * text, as a key or a value. If the chosen key isn't a JSON object, getJSONObject throws; only
     * the exception is logged, and the save continues.
     */
    private fun logSuccessFailureApi(apiCall: ApiCall?) {
        try {
            if (apiCall != null) {
                val responseJsonString = apiCall.response
                responseJsonString?.let {
                    val jsonObject = JSONObject(it)
                    val jsonString = jsonObject.toString()
                    if (jsonString.contains(SUCCESS)) {
                        val successJson = jsonObject.getJSONObject(SUCCESS)
                        logging(successJson, apiCall, SUCCESS)
                    } else {
                        val errorsJson = jsonObject.getJSONObject(ERRORS)
                        logging(errorsJson, apiCall, ERRORS)
                    }
                }
            }
        } catch (ex: Exception) {
            MyMLogger.i("MYM | exception occurred while logging success failure response: logSuccessFailureApi $ex")
        }
    }

    /**
     * Only URLs matching one of five path fragments are logged, and the first match in this order
     * wins; any other URL logs nothing.
     */
    private fun logging(jsonObject: JSONObject, apiCall: ApiCall?, response: String) {
        try {
            val url = apiCall?.url
            if (url?.contains(USER_API) == true) {
                // Masks the profile's phone numbers and addresses and the dealers' apv value
                // before logging. If profile or dealers is missing, the throw is caught and
                // nothing is logged for that call.
                if (response == SUCCESS) {
                    val profile = jsonObject.getJSONObject(PROFILE)
                    val dealers = jsonObject.getJSONObject(DEALERS)
                    profile.put(MOBILE_KEY, MASKED_VALUE)
                    profile.put(PHONE_KEY, MASKED_VALUE)
                    profile.put(ADDRESS1_KEY, MASKED_VALUE)
                    profile.put(ADDRESS2_KEY, MASKED_VALUE)
                    dealers.put(APV_KEY, MASKED_VALUE)
                    jsonObject.put(PROFILE, profile)
                    jsonObject.put(DEALERS, dealers)

                    MyMLogger.i(LogCategory.API, "MYM | $USER_API | logging $jsonObject")
                } else {
                    MyMLogger.i(LogCategory.API, "MYM | $USER_API | logging $jsonObject")
                }
            } else if (url?.contains(CONTRACT_API) == true) {
                MyMLogger.i(LogCategory.API, "MYM | $CONTRACT_API | logging $jsonObject")
            } else if (url?.contains(MAINTENANCE_API) == true) {
                MyMLogger.i(LogCategory.API, "MYM | /maintenance | logging $jsonObject")
            } else if (url?.contains(NAC_CARTO_API) == true) {
                MyMLogger.i(LogCategory.API, "MYM | /nac/carto | logging $jsonObject")
            } else if (url?.contains(NAC_SOFT_API) == true) {
                MyMLogger.i(LogCategory.API, "MYM | /nac/soft | logging $jsonObject")
            }
        } catch (ex: Exception) {
            MyMLogger.i("MYM | exception occurred while logging success failure response logging $ex")
        }
    }

    /**
     * Unlike saving, this runs on the caller's dispatcher, so the file reads happen on whatever
     * thread resumes the coroutine. Files are visited in walk order, not sorted by date, and files
     * with invalid content are deleted and skipped.
     */
    override suspend fun getApiLogCallList(): List<ApiCall> {
        val folder = File(context.filesDir.absolutePath + SLASH + FOLDER_NAME)
        val result = mutableListOf<ApiCall>()

        lock.withLock {
            folder.walk()
                .forEach { file ->
                    if (file.isFile) {
                        val list = getApiListFromFile(file)
                        list?.let { result.addAll(it) }
                    }
                }
        }
        return result
    }

    private fun getApiListFromFile(file: File): MutableList<ApiCall>? {
        val gson = GsonBuilder().setLenient().create()

        return file.bufferedReader().use { bufferedReader ->
            val json = bufferedReader.readText()

            if (isJSONValid(json)) {
                try {
                    gson.fromJson(
                        json,
                        Array<ApiCall>::class.java
                    ).toMutableList()
                } catch (ex: Exception) {
                    MyMLogger.e(ex, ex.message)
                    if (file.isFile) {
                        file.delete()
                    }
                    null
                }
            } else {
                if (file.isFile) {
                    file.delete()
                }
                null
            }
        }
    }

    /**
     * This is not guarded by the mutex, so it can run while a save is rewriting today's file. It
     * returns true when the folder lists no entries or can't be listed, for example when it
     * doesn't exist; a leftover subfolder makes it return false.
     */
    override suspend fun deleteApiLogCall(): Boolean {
        val folder = context.filesDir.absolutePath + SLASH + FOLDER_NAME
        File(folder).walk()
            .forEach { file ->
                if (file.isFile) {
                    file.delete()
                }
            }

        return File(folder).listFiles().isNullOrEmpty()
    }

    /**
     * Only a top-level JSON array counts as valid; an empty file or a single object fails, and the
     * caller then deletes the file.
     */
    private fun isJSONValid(jsonInString: String): Boolean {
        return try {
            JSONArray(jsonInString)
            true
        } catch (ex: JSONException) {
            MyMLogger.e(ex, ex.message)
            false
        }
    }
}
