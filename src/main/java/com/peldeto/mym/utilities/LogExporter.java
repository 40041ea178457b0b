/*
 * Builds and shares a diagnostics archive. A "logsCare" folder under the app's files directory is
 * filled with date-stamped JSON snapshots of user, device and trip data, plus copies of the log
 * files from the cache "logs" folder. The folder is then zipped with a password and offered
 * through the system share flow with a prepared mail body. getLogsZip fixes the order:
 * initZipDirectory must run first, because it sets the timestamp, folder paths and zip name that
 * every writer reads from the fields. Next the password is set, the chosen content is written, and
 * last the whole folder is zipped. The user email is read once, when the exporter is created, and
 * names the zip and selects the user's cars.
 */
package com.peldeto.mym.utilities;

import com.base.utils.ZipUtilsKt;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.base.data.datasources.PimsFacadeDataSource;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.base.domain.entities.TechnicalDevice;
import com.base.domain.entities.TechnicalLog;
import com.base.domain.entities.TechnicalVehicle;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.koin.java.KoinJavaComponent;

public class LogExporter {


    /**
     * Resolved from Koin when the exporter is constructed; used only to list trips.
     */
    private final PimsFacadeDataSource pimsFacadeDataSource = KoinJavaComponent.get(PimsFacadeDataSource.class);
    /**
     * Read at construction, so this instance does not see a later change of user; null selects the
     * generic zip name.
     */
    private String userEmail = MymService.getInstance().getUserEmail();
    private String timestampOfZipFile;
    private String logsCareFilePath;
    private String logsCachePath;
    private File directory;
    private String zipFileName;
    /**
     * Set by initZipPassword and passed to zipDirectory.
     */
    private String ZIP_PASSWORD;

    /**
     * The context is cast to Activity for sharing, so any other kind of Context throws
     * ClassCastException.
     */
    public void shareLogs(Context context, String vinW, boolean isLog, boolean isTripLog) {

        File logsZip = getLogsZip(context, vinW, isLog, isTripLog);

        // Share file
        Uri sharedFileUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), logsZip);

        String subject = context.getString(R.string.app_name) + "_Logs";
        String emailText = buildEmailBody(context);
        String type = "application/zip";
        PhoneUtils.shareFile((Activity) context, subject, emailText, sharedFileUri, type);
    }

    /**
     * Plain-text summary of app name, version, device, build fingerprint and locale. If the
     * package entry is missing, "?" stands as the version and a warning is logged.
     */
    private String buildEmailBody(Context context) {
        StringBuilder body = new StringBuilder();

        body.append("Application : ").append(context.getString(R.string.app_name)).append(", version ");

        try {
            body.append(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            body.append("?");
            Logger.get().w(getClass(), "LogInfoLib", "buildEmailBody", "Could not get app version name", e);
        }
        body.append("\n");
        body.append("Device model : " + Build.MODEL).append("\n");
        body.append("Build version : " + Build.FINGERPRINT).append("\n");
        // Three-letter ISO language code followed by its display name, such as "eng/English".
        body.append("Language : " + Locale.getDefault().getISO3Language() + "/" + Locale.getDefault().getDisplayLanguage()).append("\n");
        body.append("Country : " + context.getResources().getConfiguration().locale.getCountry()).append("\n");

        return body.toString();
    }


    /**
     * This method is in charge of gathering the smartapps logs and the information of the user and trips
     * Then it gets all the files created and zips them up to get the final zip which will be shared on the mail
     */
    public File getLogsZip(Context context, String vinW, boolean isLog, boolean isTripLog) {
        // The directory setup must come first, because the later steps read the paths and names it
        // stores in the fields.
        initZipDirectory(context);
        initZipPassword();
        zipLogsFiles(context, vinW, isLog, isTripLog);
        // The archive is written next to logsCare, not inside it, and packs the whole folder.
        // Nothing here deletes files from that folder, so files from earlier exports are included
        // too.
        return ZipUtilsKt.zipDirectory(logsCareFilePath, context.getFilesDir().toString() + File.separator + zipFileName, ZIP_PASSWORD);
    }

    /**
     * The date stamp has day resolution, so two exports on the same day reuse the same file names
     * and the later one overwrites the earlier files. mkdir creates only the last folder level,
     * which is enough here because getFilesDir already exists.
     */
    private void initZipDirectory(Context context) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date timestamp = Calendar.getInstance().getTime();
        timestampOfZipFile = dateFormat.format(timestamp);

        logsCareFilePath = context.getFilesDir().toString() + File.separator + "logsCare" + File.separator;
        logsCachePath = context.getCacheDir().toString() + File.separator + "logs" + File.separator;

        if (userEmail != null) {
            zipFileName = timestampOfZipFile + "-" + userEmail + ".zip";
        } else {
            zipFileName = timestampOfZipFile + "-UserInfo.zip";
        }
        directory = new File(logsCareFilePath);
        if (!directory.exists()) {
            directory.mkdir();
        }

    }

    private void initZipPassword() {
        ZIP_PASSWORD = "ZIP_PASSWORD_PLACEHOLDER";
    }

    /**
     * Writes getTechnicalLog as Gson JSON to "<date>-UserInfo.json". An I/O failure is logged, and
     * the export continues without this file.
     */
    private void getInfosUser(Context context) {
        try {
            TechnicalLog technicalLog = getTechnicalLog(context);

            String infoUserFileName = timestampOfZipFile + "-UserInfo.json";
            Writer writer = new FileWriter(logsCareFilePath + infoUserFileName);

            Gson gson = new GsonBuilder().create();
            gson.toJson(technicalLog, writer);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.get().e(getClass(), "CareLogs", "Unable to create InfosUser.json", e.getMessage());
        }
    }

    /**
     * A null or empty VIN writes nothing and only logs an error. Any exception from the trip
     * lookup or the write is caught and logged, so the archive is still built, without trip data.
     */
    private void getInfosTrips(String vinW) {

        if (vinW != null && !vinW.isEmpty()) {
            try {
                List<TripBO> trips = pimsFacadeDataSource.listTrips(vinW);

                String trinsInfoFileName = timestampOfZipFile + "-TripsInfo.json";
                Writer writer = new FileWriter(logsCareFilePath + trinsInfoFileName);
                Gson gson = new GsonBuilder().create();
                gson.toJson(trips, writer);
                writer.flush();
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.get().e(getClass(), "LogExporter", "getInfosTrips", "Unable to create JSON with trips informations", e.getMessage());
            }
        } else {
            Logger.get().e(getClass(), "CareLogs", "getInfosTrips", "Unable to create JSON with trips informations : vin NULL");
        }
    }

    /**
     * Copies each entry of the cache "logs" folder into logsCare. If the folder is missing,
     * listFiles returns null and nothing is copied.
     */
    private void getInfosSmartApps() {
        File logsCacheDir = new File(logsCachePath);
        File[] files1 = logsCacheDir.listFiles();
        List<String> filesFromCache = new ArrayList<>();

        for (int i = 0; files1 != null && i < files1.length; i++) {
            String path = files1[i].getAbsolutePath();
            filesFromCache.add(path);
        }

        // Each file gets its own try block, so a failure, such as a subfolder that FileInputStream
        // cannot open, is logged and the loop goes on.
        for (String filePath : filesFromCache) {
            File file = new File(filePath);
            try (InputStream input = new BufferedInputStream(new FileInputStream(file.getAbsolutePath()));
                 OutputStream output = new BufferedOutputStream(new FileOutputStream(logsCareFilePath + "/" + file.getName())); ) {
                byte[] buffer = new byte[1024];
                int read;
                // read returns -1 at end of file, which ends the loop; the output is flushed after
                // every chunk.
                while ((read = input.read(buffer)) > 0) {
                    output.write(buffer, 0, read);
                    output.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.get().e(getClass(), "CareLogs", "Unable to copy the logs smartapps into the directory", e.getMessage());
            }
        }
    }

    /**
     * isLog adds the user and device JSON and the cached logs, and isTripLog adds the trip JSON.
     * With both false nothing new is written, but getLogsZip still zips whatever the folder
     * already holds.
     */
    private void zipLogsFiles(Context context, String vinW, boolean isLog, boolean isTripLog) {
        if (isLog) {
            createLogsFileDirectory();
            getInfosUser(context);
            getInfosSmartApps();
        }
        if (isTripLog) {
            createLogsFileDirectory();
            getInfosTrips(vinW);
        }
    }

    private void createLogsFileDirectory() {
        directory = new File(logsCareFilePath);
        if (!directory.exists()) {
            directory.mkdir();
        }
    }

    /**
     * This method return all the information we need to fill the TechnicalLog model
     *
     * @return TechnicalLog
     */
    public TechnicalLog getTechnicalLog(Context context) {

        // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
        // intent without subscribing. It can be null, in which case the battery level stays unset.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        List<TechnicalVehicle> technicalVehicles = new ArrayList<>();

        // Cars are listed for the email read at construction; a null or empty result leaves
        // technicalVehicles empty.
        List<UserCarMergeBO> userCars = UserProfileService.getInstance().listUserCars(userEmail);
        if (userCars != null && !userCars.isEmpty()) {
            for (UserCarBO userCar : userCars) {
                technicalVehicles.add(new TechnicalVehicle(
                        userCar.getUrlVisuel(),
                        userCar.getUserEmail(),
                        userCar.getShortModel(),
                        userCar.getVin(),
                        userCar.getProtocolsEligibility(),
                        userCar.getLcdv(),
                        Long.valueOf(userCar.getMileage())
                ));
            }
        }

        TechnicalDevice technicalDevice = new TechnicalDevice();
        try {
            technicalDevice.setApplicationVersion(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // When the version cannot be read, the version-name resource is formatted with an
            // empty argument.
            technicalDevice.setApplicationVersion(String.format(context.getResources().getString(R.string.usermenu_parameters_version_name), ""));
            Logger.get().e(getClass(), "CareLogs", "Unable to have the versionName", e.getMessage());
        }
        technicalDevice.setApplicatioName(context.getString(R.string.app_name));
        CultureConfigurationService cultureConfigurationService = new CultureConfigurationService(context);
        technicalDevice.setApplicationCulture(cultureConfigurationService.getSavedCulture());
        technicalDevice.setApplicationLanguage(context.getResources().getConfiguration().locale.getLanguage());
        technicalDevice.setDeviceLanguage(Locale.getDefault().getDisplayLanguage());
        technicalDevice.setSitecode(cultureConfigurationService.getSiteCode());
        if (batteryStatus != null) {
            // EXTRA_LEVEL is read with -1 as the default, so a missing extra stores -1.
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            technicalDevice.setBatteryLevel(level);
        }
        technicalDevice.setApplicationCountry(cultureConfigurationService.getCountryCodeDevice());
        technicalDevice.setDeviceModel(Build.MODEL);
        technicalDevice.setOS(Build.VERSION.RELEASE);
        // The application context is cast to MyMarqueApplication to read the middleware and
        // brand-ID hosts, so any other Application class throws ClassCastException here.
        technicalDevice.setBoUrl(((MyMarqueApplication) context.getApplicationContext()).getMiddlewareHost());
        technicalDevice.setBrandIdUrl(((MyMarqueApplication) context.getApplicationContext()).getBrandIDHost());

        return new TechnicalLog(technicalVehicles, technicalDevice);
    }
}
