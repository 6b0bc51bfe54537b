package com.evtenex.feedxlog

import android.app.job.JobParameters
import android.app.job.JobService
import android.util.Log
import java.io.File

/**
 * Stand-in for the log upload (an outside service): the job XLogger.scheduleUpload schedules flushes the file
 * log and logs which files it would upload.
 */
class UploadService : JobService() {
    override fun onStartJob(params: JobParameters?): Boolean {
        com.tencent.mars.xlog.Log.appenderFlush(true)
        val files = File(filesDir, "xlog").listFiles()?.map { it.name }.orEmpty()
        Log.i("UploadService", "would upload the app's log files: $files")
        return false
    }

    override fun onStopJob(params: JobParameters?) = false
}
