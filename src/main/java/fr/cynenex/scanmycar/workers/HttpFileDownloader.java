package fr.cynenex.scanmycar.workers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a file and unpacks zip archives, for the workers. The data server is usually an HTTP
 * one; any URL Java can open (a file: mirror too) works.
 */
public class HttpFileDownloader {

    public interface ProgressListener {
        /** percent is 0 to 100; returning false stops the download. */
        boolean onProgress(int percent);
    }

    /**
     * Writes url to target. An HTTP status other than 200 throws; a stop asked by the listener leaves
     * no file and returns false.
     */
    public static boolean download(String url, File target, ProgressListener listener) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        try {
            if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + ((HttpURLConnection) connection).getResponseCode() + " for " + url);
            }
            long total = connection.getContentLengthLong();
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            File part = new File(target.getPath() + ".part");
            long read = 0;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    int percent = total > 0 ? (int) (read * 100 / total) : 0;
                    if (listener != null && percent != lastPercent) {
                        lastPercent = percent;
                        if (!listener.onProgress(percent)) {
                            out.close();
                            part.delete();
                            return false;
                        }
                    }
                }
            }
            return part.renameTo(target) || (target.delete() && part.renameTo(target));
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    /**
     * Unpacks zip into directory. An entry whose path leaves the directory throws.
     */
    public static void unzip(File zip, File directory) throws IOException {
        String root = directory.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(directory, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside of the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
