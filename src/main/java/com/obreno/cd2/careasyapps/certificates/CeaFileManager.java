/*
 * Keeps certificate files in a cache directory under the app's cache folder, with one directory
 * per cypher and environment, and mirrors them into a caller-owned map keyed by file path.
 * readCacheFiles lists that directory and adds an entry for every file found. It then adds an
 * entry for each expected certificate other than HUCRT whose file is absent, so the map holds
 * those keys whether or not the file exists yet. The other methods read, write, empty and locate
 * files by paths built with the same getLocalDirectoryPath layout, so map keys and file paths
 * agree. The only state held is the Context used to find the cache folder.
 */
package com.obreno.cd2.careasyapps.certificates;

import android.content.Context;

import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.devices.CeaCertificateCypher;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentHashMap;

class CeaFileManager {

    /**
     * Used only to resolve getCacheDir when building paths.
     */
    private Context appContext;

    CeaFileManager(Context context) {
        this.appContext = context;
    }

    /**
     * Returns all files in a given path
     *
     * @param path the path to scan
     * @return the found files
     */
    private File[] getFiles(String path) {
        CeaLogger.v(String.format("Read Files from Path: %s", path));
        File directory = new File(path);

        // Creates the directory when it is absent, so on a first run the listing comes from an
        // existing, empty directory.
        if (!directory.exists() || !directory.isDirectory()) {
            directory.mkdirs();
        }

        return directory.listFiles();
    }

    /**
     * Pupulates currentCertificates with files cached in device
     *
     * @param environmentCertificates environment of currentCertificates Map
     * @param cypher cypher of currentCertificates Map
     * @param currentCertificates map of currentCertificates in memory
     */
    void readCacheFiles(CeaEnvironment environmentCertificates, CeaCertificateCypher cypher, ConcurrentHashMap<String, CeaCertificateFile> currentCertificates) {
        File[] fileList = getFiles(getLocalDirectoryPath(environmentCertificates, cypher));

        for (File file : fileList) {
            // The certificate type is taken from the file name, and the key is the full path, so a
            // later put for the same path replaces the entry.
            CeaCertificate certificate = CeaCertificate.getCeaCertificateTypeFromFilename(file.getName());
            currentCertificates.put(file.getPath(), new CeaCertificateFile(file, certificate, environmentCertificates, cypher));
        }

        CeaLogger.v(String.format("Total cached elements %d for %s %s", currentCertificates.size(), environmentCertificates.toString(), cypher.toString()));

        checkMissingCertificates(environmentCertificates, cypher, currentCertificates);
    }

    private void checkMissingCertificates(CeaEnvironment environmentCertificates, CeaCertificateCypher cypher, ConcurrentHashMap<String, CeaCertificateFile> currentCertificates) {
        for (CeaCertificate certificate : CeaCertificate.class
                .getEnumConstants()) {
            // HUCRT is skipped here because its file name comes from the caller; see
            // getFilePathForHUcrt.
            if (!certificate.equals(CeaCertificate.HUCRT)) {
                // Uses the same format as getFilePath, so this key matches the path of a file that
                // readCacheFiles listed.
                File file = new File(String.format("%s/%s", getLocalDirectoryPath(environmentCertificates, cypher), certificate.getFileName()));
                // Adds only when the key is missing, so an entry built from a real file is never
                // replaced.
                if (!currentCertificates.containsKey(file.getPath())) {
                    currentCertificates.put(file.getPath(), new CeaCertificateFile(file, certificate, environmentCertificates, cypher));
                }
            }
        }
    }

    /**
     * @param environmentCertificate env for cert
     * @param cypher cypher to be used
     * @return the local storage directory for caching certificate files
     */
    private String getLocalDirectoryPath(CeaEnvironment environmentCertificate, CeaCertificateCypher cypher) {
        // Example: with PRODUCTION and a cypher whose toString is C, the result is
        // <cacheDir>/certificates/C/prod; any other environment gives
        // <cacheDir>/certificates/C/preprod.
        return appContext.getCacheDir().toString() + "/certificates/" + cypher.toString() + getEnvironmentPath(environmentCertificate);
    }

    /**
     * Read cached file to byte[]
     *
     * @param ceaCertificateFile the CertificateFile to be read
     * @return the file read to byte[]
     */
    byte[] readFile(CeaCertificateFile ceaCertificateFile) throws IOException {
        File file = new File(ceaCertificateFile.getPath());
        // The buffer is sized from the file length, so an emptied file from invalidateCacheFile
        // yields a zero-length array.
        byte[] b = new byte[(int) file.length()];

        try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file))) {
            int numBytes = buf.read(b, 0, b.length);
            CeaLogger.v(String.format("readFile: Read %d bytes from disk", numBytes));
        }

        return b;
    }


    /**
     * Null data leaves the disk untouched.
     */
    void createFileFromCertificateData(byte[] certificateData, String filePath) {
        if (certificateData != null) {
            File file = new File(filePath);

            boolean result = false;

            try {
                // The delete result is overwritten, and only createNewFile decides whether data is
                // written: if an old file survives the delete, createNewFile returns false and
                // nothing is written.
                result = file.delete();
                // Parent directories must exist before createNewFile is called, and createNewFile
                // does not create them.
                new File(file.getParent()).mkdirs();
                result = file.createNewFile();
            } catch (IOException e) {
                CeaLogger.v(e, "result: Error during file Operations");
            }

            if (result) {
                try (OutputStream os = new FileOutputStream(file)) {
                    os.write(certificateData);
                    os.flush();
                } catch (FileNotFoundException e) {
                    CeaLogger.v(e, "result: File not Found while writing data");
                } catch (IOException e) {
                    CeaLogger.v(e, "result: IOException while writing data");
                }
            }
        }
    }

    String getFilePath(CeaCertificate certificate, CeaEnvironment environmentCertificates, CeaCertificateCypher cypher) {
        return String.format("%s/%s", getLocalDirectoryPath(environmentCertificates, cypher), certificate.getFileName());
    }

    String getFilePathForHUcrt(String ceaHuCrtName, CeaEnvironment environmentCertificates, CeaCertificateCypher cypher) {
        return String.format("%s/%s.crt", getLocalDirectoryPath(environmentCertificates, cypher), ceaHuCrtName);
    }

    private String getEnvironmentPath(CeaEnvironment environment) {
        return environment.equals(CeaEnvironment.PRODUCTION) ? "/prod" : "/preprod";
    }

    /**
     * Replaces the file at path with an empty one, so the path still exists but readFile returns
     * no bytes. A failed delete is only logged, and the following create then returns false.
     */
    void invalidateCacheFile(String path) {
        boolean result;
        File certificate = new File(path);
        result = certificate.delete();
        if (!result)
            CeaLogger.v("invalidateCacheFile: unable to delete file");

        try {
            result = certificate.createNewFile();
            if (!result)
                CeaLogger.v("invalidateCacheFile: unable to create file");
        } catch (IOException e) {
            CeaLogger.v(e, "invalidateCacheFile: Error Creating new File");
        }
    }
}
