/*
 * Each call finds the file again through the Koin Context rather than caching it. Appending
 * creates the logs folder when it is missing. Clearing deletes only the file and leaves the
 * folder.
 */
package com.tallanex.privatevpn.util

import android.content.Context
import java.io.File
import org.koin.core.context.GlobalContext

/**
 * The connection log: one text file under the app's filesDir/logs. Needs a started Koin.
 */
object FileUtils {

    private fun logFile(): File =
        File(File(GlobalContext.get().get<Context>().filesDir, "logs"), "connection.log")

    @JvmStatic
    fun clearAllLogs() {
        logFile().delete()
    }

    @JvmStatic
    fun appendLog(line: String) {
        val file = logFile()
        file.parentFile?.mkdirs()
        file.appendText(line + "\n")
    }

    /**
     * Empty while nothing was logged.
     */
    @JvmStatic
    fun readLogs(): String {
        val file = logFile()
        return if (file.exists()) file.readText() else ""
    }
}
