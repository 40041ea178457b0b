/*
 * Turns on file logging with one log file per calendar day and checks what the library loggers
 * write there. Level and file logging are global settings, so tearDown restores VERBOSE and turns
 * file logging off for later tests. Each line joins the tag, class simple name, method and message
 * with " | ".
 */
package com.peldeto.mmx.utility.logger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.peldeto.mmx.hubappstandalone.util.HubAppJSONFileParser;
import com.peldeto.mmx.hubappstandalone.util.LibLogger;
import com.peldeto.mmx.utility.logger.util.LogConfig;
import com.peldeto.mmx.utility.logger.util.LogLevel;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mmx.utility.logger.util.TemporalityEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The libraries' logger writes the lines at or above its level into the file of the day. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @After
    public void tearDown() {
        Logger.setLogLevel(LogLevel.VERBOSE);
        Logger.get().disableFileLog();
    }

    @Test
    public void libraryLoggerWritesFormattedLinesAtOrAboveLevel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogConfig.chooseTemporalityForCreatingLogFile(app, TemporalityEnum.CALENDAR_DAY);
        Logger.get().enableFileLog();
        // WARN lets the error line through and drops the debug one, which the absence of "hidden"
        // checks.
        Logger.setLogLevel(LogLevel.WARN);

        LibLogger.get().d(LoggerTest.class, "parse", "hidden");
        // The %d is filled with 3 before the line is written.
        LibLogger.get().e(LoggerTest.class, "parse", "inserted %d apps", 3);

        File file = Logger.getCurrentLogFile();
        // The current file sits under the cache directory's logs folder.
        assertTrue(file.getPath().startsWith(new File(app.getCacheDir(), "logs").getPath()));
        String text = new String(Files.readAllBytes(file.toPath()));
        assertTrue(text.contains("HubAppStandalone | LoggerTest | parse | inserted 3 apps"));
        assertFalse(text.contains("hidden"));
    }

    @Test
    public void aFormatWithOneTextArgumentIsWrittenFormatted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogConfig.chooseTemporalityForCreatingLogFile(app, TemporalityEnum.CALENDAR_DAY);
        Logger.get().enableFileLog();

        // The parser's constructor logs that the raw resource was not found, and the expected line
        // shows its id printed as #0x0.
        new HubAppJSONFileParser(app, "no_such_apps");

        String text = new String(Files.readAllBytes(Logger.getCurrentLogFile().toPath()));
        // The file text is the assertion message, so a failure shows what was actually written.
        assertTrue(text, text.contains("HubAppStandalone | HubAppJSONFileParser | loadJSONfromRawResources | File Not found :Resource ID #0x0"));
    }
}
