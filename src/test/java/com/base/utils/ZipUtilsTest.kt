/*
 * Checks that zipDirectory writes a password-protected zip that zip4j opens with that password
 * only, restores the folder under its own name, and gives null for an empty folder.
 */
package com.base.utils

import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class ZipUtilsTest {

    @get:Rule
    val folder = TemporaryFolder()

    /** The logs folder is zipped encrypted: it opens with the password only; an empty folder gives no zip. */
    @Test
    fun zipsTheFolderWithItsPassword() {
        val logs = folder.newFolder("logs_1")
        File(logs, "app.log").writeText("line 1")
        // zipDirectory returns a nullable result; the !! makes a null here fail the test at once.
        val zip = zipDirectory(logs.path, File(folder.root, "AND.zip").path, "secret")!!

        try {
            ZipFile(zip, "wrong".toCharArray()).extractAll(folder.newFolder("bad").path)
            fail("a wrong password opened the zip")
        } catch (expected: ZipException) {
        }
        val out = folder.newFolder("out")
        ZipFile(zip, "secret".toCharArray()).extractAll(out.path)
        // The entry sits under logs_1/, so the zip keeps the zipped folder as its top-level entry.
        assertEquals("line 1", File(out, "logs_1/app.log").readText())

        assertNull(zipDirectory(folder.newFolder("empty").path, File(folder.root, "E.zip").path, "secret"))
    }
}
