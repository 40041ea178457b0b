/*
 * Gathers diagnostic files for an Android app, splits them into size-capped folders, zips each
 * folder with a password and offers the zip files through a share sheet. The public entry point
 * shareLogs calls getLogsZip, which clears earlier output, then runs zipLogsFiles. That step
 * creates the first numbered folder under filesDir and adds user/device info, matching log files
 * from the cache "logs" folder, settings and optionally trip data. Each file is written to the
 * cache folder first, then copied into the current folder by copyFileInLogFolder, and
 * checkTotalDirectorySize may start a new folder before each copy. The instance fields keep the
 * run's folder list, current folder path, running size and date stamp, so calls on one instance
 * must not overlap.
 */
package com.base.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.base.data.datasources.boModels.SettingsBO
import com.base.domain.entities.TechnicalDevice
import com.base.domain.entities.TechnicalLog
import com.base.domain.entities.TechnicalVehicle
import com.base.domain.entities.TripBOMyM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.CultureConfigurationRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserRepository
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.MyMarqueApplication
import com.peldeto.mym.R
import com.peldeto.mym.activity.DebugActivity
import org.json.JSONArray
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Holds per-export state in mutable fields that initZipDirectory resets at the start of every
 * getLogsZip call, so one instance can be reused for successive exports.
 */
class LogExporter(private val context: Context,
                  private val pimsTripNDriveRepository: PIMSTripNDriveRepository,
                  private val carRepository: CarRepository,
                  private val cultureConfigurationRepository: CultureConfigurationRepository,
                  private val userRepository: UserRepository,
                  private val phoneUtils: PhoneUtils,
                  private val sharedPreferenceRepository: SharedPreferenceRepository
) {
    /**
     * Last folder created by createLogsFileDirectory; only used there to check and create the
     * folder on disk.
     */
    private var directory: File? = null
    /**
     * Destination folder for copies, always ending with a separator; it changes whenever a size
     * rollover creates a new numbered folder.
     */
    private var logsFilePath: String = ""
    /**
     * Cache staging folder where generated JSON files and the app's log files are read from before
     * being copied.
     */
    private var logsCachePath: String = ""
    /**
     * Set only through setJsonArrayExpo and not read by the code shown.
     */
    private var vehiclesJsonArray: JSONArray? = null

    /*Logs*/
    private val logFileList = mutableListOf<String>()
    /**
     * Date in "yyyy-MM-dd" form, set once per export and used in both the staged file names and
     * the zip names.
     */
    private var timestampOfZipFile: String = ""
    /**
     * Running size of the files assigned to the current folder, compared against
     * DIRECTORY_SIZE_LIMIT.
     */
    private var totalDirectorySizeInMb = 0.0

    /*Zip file*/
    private val zipFileList = mutableListOf<String>()
    /**
     * Assigned by initZipPassword, so it must run before zipFileList or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var zipPassword: String

    companion object {
        /**
         * Kept in the companion, so it is shared by every LogExporter instance; it holds the
         * calling activity only while shareLogs runs.
         */
        private var mContext: Context? = null
        /**
         * Upper bound in megabytes for the files placed in one numbered log folder.
         */
        private const val DIRECTORY_SIZE_LIMIT = 100
        private const val NEW_LINE = "\n"
        private const val SEPARATOR = "/"
        private const val VERSION = ", version "
        private const val ZIP_FILE_PREFIX = "AND_"
        private const val DEVICE_MODEL = "Device model : "
        private const val BUILD_VERSION = "Build version : "
        private const val LANGUAGE = "Language : "
        private const val COUNTRY = "Country : "
        private const val APP_EXTENSION = "Application : "

        /*File extensions*/
        private const val TRIPS_INFO_EXTENSION = "TripsInfo.json"
        private const val USER_INFO_EXTENSION = "UserInfo.json"
        private const val SETTINGS_EXTENSION = "settings.json"
        private const val TRIP_EXPORT_EXTENSION = "my"
        private const val LOGS_EXTENSION = "_Logs"

        /*Key names*/
        private const val SETTINGS = "settings"
        private const val LOGGER = "logger_"
        private const val PIMS_LOG = "PIMS_Log"
        private const val MYM_LOG = "MyM_Log"
        private const val USER_INFO = "UserInfo"
        private const val TRIPS_INFO = "TripsInfo"

        /*Zip passwords*/
        private const val PROD_PASS = "<zip-password>"
        private const val DEBUG_PASS = "<debug-zip-password>"

        /*Mime type*/
        private const val MIME_TYPE = "application/zip"
    }

    /**
     * The context must be an Activity for the permission request and a FragmentActivity for the
     * export, or the casts throw ClassCastException. The finally block clears the shared mContext
     * even when zipping or sharing throws, so the activity is not kept after the call.
     */
    fun shareLogs(activitycontext: Context, vin: String?, logsInfos: Boolean, tripsInfos: Boolean, tripLists: List<TripBOMyM>?, prettyTrip:String?) {
        mContext = activitycontext
        try {
            // Permission requests are asynchronous, so the export below continues without waiting
            // for the user's answer.
            verifyStoragePermissions(activitycontext as Activity)
            shareZipFiles(getLogsZip(vin, logsInfos, tripsInfos, (activitycontext as FragmentActivity), tripLists,prettyTrip))
        } finally {
            mContext = null
        }
    }

    /**
     * Turns each zip path into a content Uri through the app's FileProvider authority. The share
     * is started only when the activity stored by shareLogs is a DebugActivity; for any other
     * caller the zips are created but nothing is shared.
     */
    private fun shareZipFiles(zipFileList: MutableList<String>) {
        if (zipFileList.isNotEmpty()) {
            val listUris = ArrayList<Uri>()
            for (path in zipFileList) {
                val zipFile = File(path)
                // Files under filesDir must be exposed as content URIs rather than file paths
                // before another app can receive them; the authority comes from a string resource.
                val uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), zipFile)
                listUris.add(uri)
            }

            (mContext as? DebugActivity)?.let { debugActivity ->
                phoneUtils.shareFiles(activity = debugActivity,
                        subject = context.getString(R.string.app_name) + LOGS_EXTENSION,
                        body = buildEmailBody(),
                        uriFiles = listUris,
                        mimeType = MIME_TYPE)
            }


        }
    }

    /**
     * Builds the plain-text share body: the app name and version, then the device model, build
     * fingerprint, language (ISO 3 code and display name) and country, one per line. If the
     * package lookup fails, "?" stands in for the version.
     */
    private fun buildEmailBody(): String {
        val body = StringBuilder()
        body.append(APP_EXTENSION)
                .append(context.getString(R.string.app_name))
                .append(VERSION)
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            body.append(packageInfo.versionName)
        } catch (ex: PackageManager.NameNotFoundException) {
            body.append("?")
            MyMLogger.w("Could not get app version name ${ex.message}")
        }
        body.append(NEW_LINE)
                .append(DEVICE_MODEL + Build.MODEL).append(NEW_LINE)
                .append(BUILD_VERSION + Build.FINGERPRINT).append(NEW_LINE)
                .append(LANGUAGE + Locale.getDefault().isO3Language + "/" + Locale.getDefault().displayLanguage).append(NEW_LINE)
                .append(COUNTRY + context.resources.configuration.locale.getCountry()).append(NEW_LINE)
        return body.toString()
    }

    /**
     * Clears the previous output, fixes the password, then builds the zips and returns their
     * absolute paths; the list is empty when logsInfos is false.
     */
    fun getLogsZip(vin: String?, logsInfos: Boolean, tripsInfos: Boolean, requireActivity: FragmentActivity,tripLists: List<TripBOMyM>?, prettyTrip: String?): MutableList<String> {
        initZipDirectory()
        initZipPassword()
        return zipLogsFiles(vin, logsInfos, tripsInfos, requireActivity, tripLists,prettyTrip)
    }

    /**
     * Resets the run state and deletes earlier "logs_" folders and "AND_" zip files from filesDir,
     * so folder numbering starts again at logs_1 and old archives are not shared again.
     */
    private fun initZipDirectory() {
        logFileList.clear()
        zipFileList.clear()
        totalDirectorySizeInMb = 0.0
        deleteOldLogDirectory()
        deleteOldZipFiles()
        // The date comes from the default locale, so the same stamp is used for every file and zip
        // in this export.
        timestampOfZipFile = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().time)
        logsCachePath = context.cacheDir.toString() + File.separator + "logs" + File.separator
    }

    private fun deleteOldZipFiles() {
        val f = File(context.filesDir.toString() + File.separator)
        val fileArray = f.listFiles()
        // Deletes any entry in filesDir whose full path contains the zip prefix; the match is on
        // the path string, not only the file name.
        if (fileArray.isNotEmpty()) {
            for (file in fileArray) {
                if (file.toString().contains(ZIP_FILE_PREFIX)) {
                    file.delete()
                }
            }
        }
    }

    private fun deleteOldLogDirectory() {
        val f = File(context.filesDir.toString() + File.separator)
        val fileArray = f.listFiles()
        if (fileArray.isNotEmpty()) {
            for (file in fileArray)
                // deleteRecursively removes each numbered folder together with the files copied
                // into it.
                if (file.toString().contains("logs_")) {
                    file.deleteRecursively()
                }
        }
    }

    private fun initZipPassword() {
        zipPassword = PROD_PASS
    }

    /**
     * Removes earlier UserInfo files from the cache folder, writes getTechnicalLog as JSON to
     * "<date>-UserInfo.json", then adds it to the size count and copies it. An IOException is only
     * logged, and the size check and copy still run on whatever file exists.
     */
    private fun getInfosUser() {
        val userFileName = "$timestampOfZipFile-$USER_INFO_EXTENSION"
        val f = File(logsCachePath)
        val fileArray = f.listFiles()
        if (!fileArray.isNullOrEmpty()) {
            for (file in fileArray) {
                if (file.toString().contains(USER_INFO)) {
                    file.delete()
                }
            }
        }
        try {
            val gson = GsonBuilder().create()
            val technicalLog = getTechnicalLog()
            // use closes the writer even if serialization throws, so the JSON is flushed before
            // the copy below reads it.
            FileWriter(logsCachePath + userFileName).use { fw -> gson.toJson(technicalLog, fw) }
        } catch (ex: IOException) {
            MyMLogger.e("Unable to create InfosUser.json. Error: ${ex.message}")
        }
        // Size is counted before copying so that, if the limit would be crossed, the file goes
        // into the new folder and not the full one.
        val infoFile = File(logsCachePath + userFileName)
        checkTotalDirectorySize(infoFile)
        copyFileInLogFolder(infoFile)
    }

    /**
     * Reads the stored settings JSON, parses it into SettingsBO and writes it back out with Gson,
     * so only the fields SettingsBO knows about reach "<date>-settings.json". Earlier cache files
     * whose path contains "settings" are removed first.
     */
    private fun getSettingInfo() {
        /* Getting the Json version of the SettingBO class */
        val sFile = "$timestampOfZipFile-$SETTINGS_EXTENSION"
        val s = File(logsCachePath)
        val sfileArray = s.listFiles()
        if (!sfileArray.isNullOrEmpty()) {
            for (file in sfileArray) {
                if (file.toString().contains(SETTINGS)) {
                    file.delete()
                }
            }
        }

        try {
            val gson = GsonBuilder().create()
            val myBOObj = gson.fromJson(sharedPreferenceRepository.getSettingsInfo(), SettingsBO::class.java)
            FileWriter(logsCachePath + sFile).use { sfw -> gson.toJson(myBOObj, sfw) }
        } catch (ex: IOException) {
            MyMLogger.e("Unable to create Settings.json. Error : ${ex.message}")
        }

        val sInfoFile = File(logsCachePath + sFile)
        checkTotalDirectorySize(sInfoFile)
        copyFileInLogFolder(sInfoFile)
    }

    /**
     * Runs only for a non-empty vin. It writes the trips to "<date>-TripsInfo.json", preferring
     * tripLists and falling back to parsing prettyTrip, and calls getInfoTripsExporter from inside
     * the write. Any exception is caught and logged, and the size check and copy still run
     * afterwards.
     */
    private fun getTripsInfo(vin: String?, requireActivity: FragmentActivity?, tripLists: List<TripBOMyM>?, prettyTrip: String?) {
        if (!vin.isNullOrEmpty()) {
            val tripInfoFile = "$timestampOfZipFile-$TRIPS_INFO_EXTENSION"
            val f = File(logsCachePath)
            val fileArray = f.listFiles()
            if (!fileArray.isNullOrEmpty()) {
                for (file in fileArray) {
                    if (file.toString().contains(TRIPS_INFO)) {
                        file.delete()
                    }
                }
            }
            var fw: FileWriter? = null
            try {
                fw = FileWriter(logsCachePath + tripInfoFile)
                // The inner writer opens the same path again and the Gson output goes through it;
                // the nested use blocks close both writers.
                fw.use {
                    fw = FileWriter(logsCachePath + tripInfoFile)
                    fw?.use {
                        val gson = GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
                        if(tripLists != null) {
                            gson.toJson(tripLists,fw)
                        } else {
                            gson.toJson(JsonParser().parse(prettyTrip),fw)
                        }
                        // The second trip file is produced while the TripsInfo writer is still
                        // open, so a failure there is reported by this method's catch.
                        getInfoTripsExporter(vin, requireActivity,tripLists,prettyTrip)
                    }
                }
            } catch (ex: Exception) {
                MyMLogger.e("Unable to create TripsInfo.json. Error: ${ex.message}")
            }
            val infoFile = File(logsCachePath + tripInfoFile)
            checkTotalDirectorySize(infoFile)
            copyFileInLogFolder(infoFile)
        }
    }

    /**
     * Stores the vehicles array in vehiclesJsonArray for this instance.
     */
    fun setJsonArrayExpo(vehiclesJsonAr: JSONArray) {
        vehiclesJsonArray = vehiclesJsonAr
    }

    /**
     * Writes the trips a second time, pretty-printed, under an export name built from resources.
     * Here prettyTrip takes priority and tripLists is used only when it is null, the reverse of
     * getTripsInfo's choice.
     */
    private fun getInfoTripsExporter(vin: String?, requireActivity: FragmentActivity?, tripLists: List<TripBOMyM>?, prettyTrip: String?) {
        /* Getting the Json version of the trips */
        var fileType = context.getString(R.string.brand_name)
        fileType = fileType.lowercase(Locale.ROOT)
        val simpleDateFormat = SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH)
        // Name is "my" + lowercase brand name + "-" + date in MM-dd-yyyy (English locale) + "." +
        // the import extension resource.
        val tripInfoName = TRIP_EXPORT_EXTENSION + fileType + "-" + simpleDateFormat.format(Date()) + "." + context.getString(R.string.IMPORT_TRIPS_FILE_EXTENSION)
        val f = File(logsCachePath)
        val fileArray = f.listFiles()


        // The extension is everything after the first dot, so a brand name with a dot would change
        // which cached files match below.
        val pos = tripInfoName.indexOf('.')
        val testExt = if (pos != -1) tripInfoName.substring(pos + 1) else null

        //Delete any file with same extension before creating this new one
        if (!fileArray.isNullOrEmpty()) {
            for (file in fileArray) {
                // Compares each cached file's text after its first dot with the new file's
                // extension; files with no dot give "" and are kept unless the extension is also
                // empty.
                val toTestExt = file.name.substringAfter('.', "")
                if (toTestExt == testExt.toString()) {
                    file.delete()
                }
            }
        }

        var fTripExporter: FileWriter? = null
        try {
            fTripExporter = FileWriter(logsCachePath + tripInfoName)
            fTripExporter.use {
                fTripExporter = FileWriter(logsCachePath + tripInfoName)
                fTripExporter?.use { fWp ->
                    val gson = GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
                    if(prettyTrip == null)
                    {
                        gson.toJson(tripLists,fWp)
                    } else {
                        gson.toJson(JsonParser().parse(prettyTrip),fWp)
                    }
                }
            }
            // The size check and copy happen inside the try, so an exception during the write
            // skips them and the message is logged only at debug level.
            val tripExporterInfoFile = File(logsCachePath + tripInfoName)
            checkTotalDirectorySize(tripExporterInfoFile)
            copyFileInLogFolder(tripExporterInfoFile)
        } catch (ex: java.lang.Exception) {
            MyMLogger.d("Unable to create TripsExporter. Error: ${ex.message}")
        }
    }

    /**
     * Collects every cached file whose path contains "logger_", "MyM_Log" or "PIMS_Log" and copies
     * each into the current log folder. A missing cache folder yields no files, because orEmpty
     * turns a null listing into an empty array.
     */
    private fun getInfosSmartApps() {
        val logs = mutableListOf<String>()
        val f = File(logsCachePath)
        val fileArray = f.listFiles()
        for (file in fileArray.orEmpty()) {
            val fileName = file.toString()

            if (fileName.contains(LOGGER)
                    || fileName.contains(MYM_LOG)
                    || fileName.contains(PIMS_LOG)) {
                logs.add(file.absolutePath)
            }
        }
        for (logName in logs) {
            val logFileInfos = File(logName)
            // Checked once per log, so a large log can trigger a rollover and land first in the
            // new folder.
            checkTotalDirectorySize(logFileInfos)
            try {
                BufferedInputStream(FileInputStream(logFileInfos.absolutePath)).use { input ->
                    BufferedOutputStream(FileOutputStream(logsFilePath + SEPARATOR + logFileInfos.name)).use { output ->
                        val byteArray = ByteArray(1024)
                        var bytesRead: Int
                        // read returns -1 at end of stream, which ends the loop; each 1024-byte
                        // chunk is written with exactly the count read.
                        while (input.read(byteArray).also { bytesRead = it } > 0) {
                            output.write(byteArray, 0, bytesRead)
                            output.flush()
                        }
                    }
                }
            } catch (ex: IOException) {
                MyMLogger.e("Unable to copy the logs smartapps into the directory. Error: ${ex.message}")
            }
        }
    }

    /**
     * Order matters: createLogsFileDirectory must run first because every copy writes into
     * logsFilePath. Trip data is added only when both flags are true.
     */
    private fun zipLogsFiles(vin: String?, logsInfos: Boolean, tripsInfos: Boolean, requireActivity: FragmentActivity?, tripLists: List<TripBOMyM>?, prettyTrip: String?): MutableList<String> {
        if (logsInfos) {
            createLogsFileDirectory()
            getInfosUser()
            getInfosSmartApps()
            getSettingInfo()
            if (tripsInfos) {
                getTripsInfo(vin, requireActivity,tripLists,prettyTrip)
            }
        }
        // Zips whatever folders logFileList holds; with logsInfos false it holds none and an empty
        // list is returned.
        return zipFileList()
    }

    /**
     * Zips each numbered folder into filesDir with the shared password and adds the resulting path
     * to zipFileList. A null or empty result from zipDirectory is left out, but the counter still
     * advances.
     */
    private fun zipFileList(): MutableList<String> {
        if (logFileList.isNotEmpty()) {
            var zipFileNumber = 1
            for (logFile in logFileList) {
                // For example, one folder gives "AND_1_36_0-<date>-<email>.zip", while three
                // folders give names ending "_1.zip", "_2.zip" and "_3.zip" in folder order.
                val zipFileName = if (logFileList.size==1) ZIP_FILE_PREFIX + "1.36.0".replace(".", "_") +"-" +timestampOfZipFile + "-" + userRepository.getUserEmail() + ".zip" else ZIP_FILE_PREFIX + "1.36.0".replace(".", "_") +"-" +timestampOfZipFile + "-" + userRepository.getUserEmail() + "_" + zipFileNumber + ".zip"
                val zippedFile = zipDirectory(logFile, context.filesDir.toString() + File.separator + zipFileName, zipPassword)
                if (!zippedFile?.path.isNullOrEmpty()) {
                    zipFileList.add(zippedFile?.path!!)
                }
                zipFileNumber++
            }
        }
        return zipFileList
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE against the injected context and, if it is missing, asks the
     * given activity with request code 1.
     */
    private fun verifyStoragePermissions(activitycontext: Context) {
        // Check if we have write permission
        val permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activitycontext as Activity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1)
        }
    }

    /**
     * Appends a new numbered folder to logFileList and makes it the copy target.
     */
    private fun createLogsFileDirectory() {
        // The number is the list size plus one: the first call gives "logs_1/", and one rollover
        // gives "logs_2/".
        logsFilePath = context.filesDir.toString() + File.separator +  "logs_"+ (logFileList.size + 1) +File.separator
        logFileList.add(logsFilePath)
        directory = File(logsFilePath)
        if (!(directory as File).exists()) {
            (directory as File).mkdir()
        }
    }

    /**
     * Copies a staged file into the current folder under the same name, overwriting any file of
     * that name; an IOException is logged and the export continues.
     */
    private fun copyFileInLogFolder(infoFile: File) {
        try {
            BufferedInputStream(FileInputStream(infoFile.absolutePath)).use { input ->
                BufferedOutputStream(FileOutputStream(logsFilePath + SEPARATOR + infoFile.name)).use { output ->
                    val byteArray = ByteArray(1024)
                    var bytesRead: Int
                    while (input.read(byteArray).also { bytesRead = it } > 0) {
                        output.write(byteArray, 0, bytesRead)
                        output.flush()
                    }
                }
            }
        } catch (ex: IOException) {
            MyMLogger.e("Unable to copy file from cache into the directory. Error: ${ex.message}")
        }
    }

    /**
     * For example, with 95 MB counted and a 10 MB file, 105 > 100, so a new folder starts and the
     * count ends at 10. A single file over 100 MB still gets its own folder, because the check
     * only decides where it goes.
     */
    private fun checkTotalDirectorySize(infoFile: File) {
        if (totalDirectorySizeInMb + infoFile.sizeInMb() > DIRECTORY_SIZE_LIMIT) {
            createLogsFileDirectory()
            totalDirectorySizeInMb = 0.0
        }
        totalDirectorySizeInMb += infoFile.sizeInMb()
    }

    /**
     * Gets technical log
     * @return technical log
     */
    private fun getTechnicalLog() : TechnicalLog {
        // Registering a null receiver for this sticky broadcast returns the last battery Intent
        // without listening for updates; it can be null.
        val batteryStatus = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val vehiclesList = carRepository.listUserCarsMMX()
        val vehicles = arrayListOf<TechnicalVehicle>()
        // Copies only the listed fields of each user car into TechnicalVehicle; an empty list
        // leaves vehicles empty.
        if(vehiclesList.isNotEmpty()) {
            for(vehicle in vehiclesList) {
                vehicles.add(
                        TechnicalVehicle(
                                vehicle.urlVisuel,
                                vehicle.userEmail,
                                vehicle.shortModel,
                                vehicle.vin,
                                vehicle.protocolsEligibility,
                                vehicle.lcdv,
                                vehicle.mileage
                        )
                )
            }
        }
        val device = TechnicalDevice()
        try {
            device.applicationVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (ex : PackageManager.NameNotFoundException) {
            MyMLogger.e("Unable to get Technical Log. Error: ${ex.message}")
            // Fallback version text is the version-name resource formatted with an empty string.
            device.applicationVersion = context.resources
                    .getString(R.string.usermenu_parameters_version_name)
                    .format("")
        }
        device.applicatioName = context.getString(R.string.app_name)
        device.applicationCulture = cultureConfigurationRepository.getSavedCulture()
        device.applicationLanguage = context.resources.configuration.locale.language
        device.deviceLanguage = Locale.getDefault().displayLanguage
        device.sitecode = cultureConfigurationRepository.getSiteCode()
        // EXTRA_LEVEL defaults to -1 when absent, and batteryLevel is not set when no battery
        // Intent was returned.
        batteryStatus?.let {batteryIntent -> device.batteryLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) }
        device.applicationCountry = cultureConfigurationRepository.getCountryCodeDevice()
        device.deviceModel = Build.MODEL
        device.OS = Build.VERSION.RELEASE
        // Requires the application object to be MyMarqueApplication, otherwise the cast throws.
        device.boUrl = (context.applicationContext as MyMarqueApplication).middlewareHost
        device.brandIdUrl = (context.applicationContext as MyMarqueApplication).brandIDHost
        return TechnicalLog(vehicles, device)
    }
}
