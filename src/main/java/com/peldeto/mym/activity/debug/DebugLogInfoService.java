/*
 * Writes log text and copies of the app's databases into a logs folder inside the cache directory,
 * then opens a send-multiple intent that carries them as attachments to a fixed recipient.
 * sendLogs sets the order: the folder is created or emptied, the log file is written, each
 * database is copied, and the email is sent only if the log file was written. Attachments are
 * referenced by content URIs under the package's ".provider" authority, built from bare file names
 * in that folder. The body combines app version, device, language and country with the text the
 * caller supplies.
 */
package com.peldeto.mym.activity.debug;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.peldeto.logger.MyMLogger;
import com.peldeto.mym.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DebugLogInfoService {

    /**
     * Cache subfolder that holds the exported files; it is emptied at the start of each send.
     */
    public static final String LOG_FILE_DIR = "logs";
    private static final String LOG_FILE_EXTENSION = ".txt";
    private String applicationName;
    /**
     * Stays null with the one-argument constructor, and then no databases are copied.
     */
    private List<String> listDatabases;

    public DebugLogInfoService(String applicationName) {
        this.applicationName = applicationName;
    }

    public DebugLogInfoService(String applicationName, List<String> listDatabases) {
        this(applicationName);
        this.listDatabases = listDatabases;
    }

    public void sendLogs(Context context, String logs, String emailInfo) {
        // Empties the folder first, so it holds only the files attached this time.
        File logCacheDir = getLogsCacheDir(context);

        // Null when the log file could not be written.
        String fileName = exportLogsInCache(logs, logCacheDir);
        List<String> listDatabasesName = new ArrayList<>();

        if (listDatabases != null) {
            for (String database : listDatabases) {
                String dbFile = exportDatabaseInCache(context, logCacheDir, database);
                // A failed copy returns null and is left out of the attachments.
                if (!TextUtils.isEmpty(dbFile)) {
                    listDatabasesName.add(dbFile);
                }
            }
        }

        // If the log write failed, no email is sent, even when databases were copied.
        if (fileName != null) {
            sendEmail(context, "CEA - " + context.getString(R.string.log_email_subject) + " " + applicationName,
                    buildEmailBody(context) + "\n" + emailInfo, fileName, listDatabasesName);
        }
    }


    /**
     * Returns only the file name, not the path, because sendEmail builds the URIs from names; it
     * returns null on any IOException.
     */
    private String exportLogsInCache(String logData, File directory) {
        String result = null;
        BufferedWriter br = null;
        FileWriter fileWriter = null;
        try {
            File logFile = new File(directory, buildLogFilename());
            logFile.createNewFile();
            fileWriter = new FileWriter(logFile);
            br = new BufferedWriter(fileWriter);

            br.write(logData);
            br.close();
            fileWriter.close();
            // The name is set only after the write and both closes succeed.
            result = logFile.getName();
        } catch (IOException e) {
            MyMLogger.INSTANCE.e(e,"A error occured while writing the log File =>");
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    MyMLogger.INSTANCE.e(e, "Cannot close br =>");
                }
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    MyMLogger.INSTANCE.e(e, "Cannot close fileWriter =>");
                }
            }
        }
        return result;
    }


    private File getLogsCacheDir(Context context) {
        File logsDir = new File(context.getCacheDir(), LOG_FILE_DIR);

        if (!logsDir.exists()) {
            logsDir.mkdir();
        } else {
            // Deletes each entry left in the folder by an earlier export.
            for (File oldLog : logsDir.listFiles()) {
                oldLog.delete();
            }
        }
        return logsDir;
    }


    /**
     * Name pattern: the app name, an underscore, then day-month-year_hour-minute-second with the
     * hour on a 12-hour clock, then .txt.
     */
    private String buildLogFilename() {
        return applicationName + "_"
                + new SimpleDateFormat("dd-MM-yyyy_hh-mm-ss").format(new Date()) + LOG_FILE_EXTENSION;
    }

    /**
     * The log file is attached first, followed by each copied database in list order.
     */
    private void sendEmail(Context context, String subject, String body, String logDbFilename, List<String> dbFileNames) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("application/x-stream");
        // A single fixed recipient fills the To field.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"debug.logs@support.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        ArrayList uris = new ArrayList();

        // Attachments are exposed through the app's content provider
        String pathAuthority = "content://" + context.getPackageName() + ".provider/";

        Uri uri = Uri.parse(pathAuthority + logDbFilename);
        uris.add(uri);

        for (String file : dbFileNames) {
            uri = Uri.parse(pathAuthority + file);
            uris.add(uri);
        }


        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Started directly from the given context, with no chooser wrapped around it.
        context.startActivity(emailIntent);
    }

    /**
     * If the package lookup fails, the version shows as "?" and the rest of the body is still
     * built.
     */
    public String buildEmailBody(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("Application : ").append(applicationName).append(", version ");
        try {
            builder.append(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            builder.append("?");
            MyMLogger.INSTANCE.e(e, "Could not get app version name");
        }
        builder
                .append("\n")
                .append("Device model : " + Build.MODEL).append("\n")
                .append("Build version : " + Build.FINGERPRINT).append("\n")
                .append("Language : " + Locale.getDefault().getISO3Language() + "/" + Locale.getDefault().getDisplayLanguage())
                .append("\n")
                .append("Country : " + context.getResources().getConfiguration().locale.getCountry())
                .append("\n");


        return builder.toString();
    }

    /**
     * Copies one database file into the folder under the same name. Returns that name on success
     * and null on any IOException, including when the database file does not exist.
     */
    private String exportDatabaseInCache(Context context, File directory, String dbName) {
        String result = null;
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;

        FileChannel source = null;
        FileChannel destination = null;

        try {
            File currentDB = context.getDatabasePath(dbName);
            File outputFile = new File(directory, dbName);
            fileInputStream = new FileInputStream(currentDB);
            source = fileInputStream.getChannel();
            fileOutputStream = new FileOutputStream(outputFile);
            destination = fileOutputStream.getChannel();
            // Copies source.size() bytes into the output, starting at position 0.
            destination.transferFrom(source, 0, source.size());

            source.close();
            fileInputStream.close();
            destination.close();
            fileOutputStream.close();

            result = dbName;
        } catch (IOException e) {
            MyMLogger.INSTANCE.e(e,"A error occured while writing the database File =>");
        } finally {
            // The isOpen checks skip channels already closed inside the try and close only those
            // left open after an exception.
            if (source != null && source.isOpen()) {
                try {
                    source.close();
                } catch (IOException e) {
                    MyMLogger.INSTANCE.e(e, "Cannot close source =>");
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    MyMLogger.INSTANCE.e(e, "Cannot close fileInputStream =>");
                }
            }
            if (destination != null && destination.isOpen()) {
                try {
                    destination.close();
                } catch (IOException e) {
                    MyMLogger.INSTANCE.e(e, "Cannot close destination =>");
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    MyMLogger.INSTANCE.e(e, "Cannot close fileOutputStream =>");
                }
            }
        }
        return result;
    }

}
