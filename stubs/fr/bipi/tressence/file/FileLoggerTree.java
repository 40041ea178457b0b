// Stand-in for the tressence logging library (not served): a Timber tree that writes each log
// line to a size-limited rolling set of files, built with FileLoggerTree.Builder.
package fr.bipi.tressence.file;

import android.util.Log;
import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import timber.log.Timber;

/**
 * Logs each line above the minimum priority through a java.util.logging FileHandler as
 * "letter/tag: message", at INFO level, and flushes after every line. There is no timestamp, and
 * the Throwable is not written apart from the message.
 */
public class FileLoggerTree extends Timber.Tree {
    private static final String[] PRIORITY_NAMES = {"", "", "V", "D", "I", "W", "E", "A"};

    private final FileHandler handler;
    private final int minPriority;

    private FileLoggerTree(FileHandler handler, int minPriority) {
        this.handler = handler;
        this.minPriority = minPriority;
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority >= minPriority;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        String name = priority >= 0 && priority < PRIORITY_NAMES.length ? PRIORITY_NAMES[priority] : String.valueOf(priority);
        LogRecord record = new LogRecord(Level.INFO, name + "/" + (tag == null ? "" : tag) + ": " + message);
        handler.publish(record);
        handler.flush();
    }

    public static class Builder {
        private String fileName = "log%g.log";
        private File dir;
        private int sizeLimit = 1024 * 1024;
        private int fileLimit = 1;
        private int minPriority = Log.VERBOSE;
        private boolean append = true;

        /** File name pattern; %g is replaced by the file's generation number. */
        public Builder withFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder withDir(File dir) {
            this.dir = dir;
            return this;
        }

        /** Bytes written to a file before the next generation starts. */
        public Builder withSizeLimit(int sizeLimit) {
            this.sizeLimit = sizeLimit;
            return this;
        }

        public Builder withFileLimit(int fileLimit) {
            this.fileLimit = fileLimit;
            return this;
        }

        public Builder withMinPriority(int minPriority) {
            this.minPriority = minPriority;
            return this;
        }

        public Builder appendToFile(boolean append) {
            this.append = append;
            return this;
        }

        public FileLoggerTree build() throws IOException {
            File file = dir == null ? new File(fileName) : new File(dir, fileName);
            FileHandler handler = new FileHandler(file.getPath(), sizeLimit, fileLimit, append);
            handler.setFormatter(new Formatter() {
                @Override
                public String format(LogRecord record) {
                    return record.getMessage() + System.lineSeparator();
                }
            });
            return new FileLoggerTree(handler, minPriority);
        }
    }
}
