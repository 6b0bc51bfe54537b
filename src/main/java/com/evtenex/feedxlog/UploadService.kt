/*
 * A JobService that uploads every non-empty file in the log directory on one background thread and
 * deletes each file whose upload succeeds; if any upload failed, the job ends asking for a
 * reschedule.
 */
package com.evtenex.feedxlog

import android.app.job.JobParameters
import android.app.job.JobService
import unnamed.LogRecorder
import unnamed.Logger
import unnamed.UploadApi

/**
 * Sends the remote log's files (LogRecorder) through the app's upload flow, one after another off
 * the main thread; a file is deleted once stored. A failed upload reschedules the job.
 */
class UploadService : JobService() {
    override fun onStartJob(params: JobParameters): Boolean {
        Thread {
            var failed = false
            LogRecorder.logDir(this).listFiles { f -> f.isFile && f.length() > 0 }?.forEach { file ->
                try {
                    // blockingFirst waits on this thread for the upload's first result; an error
                    // surfaces as an exception here and leaves the file for the next run.
                    UploadApi.uploadPath(file.path, false).blockingFirst()
                    file.delete()
                } catch (e: Exception) {
                    Logger.e(e)
                    // A failure does not stop the remaining files.
                    failed = true
                }
            }
            jobFinished(params, failed)
        }.start()
        // True, because the work goes on in the thread, which calls jobFinished.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean = true
}
