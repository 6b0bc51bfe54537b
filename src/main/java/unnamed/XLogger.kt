/*
 * Provides static helpers over the Mars xlog Log class. write appends a message under the XLog
 * tag, flush forces the appender to flush, and scheduleUpload registers a JobScheduler job that
 * runs UploadService.
 */
package unnamed

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import com.evtenex.feedxlog.UploadService
import com.tencent.mars.xlog.Log

class XLogger {

    companion object {
        public var level: Int = 0

        val TAG = "XLog"

        public fun write(msg: String) {
            Log.write(TAG, msg)
        }
        fun flush() {
            Log.appenderFlush(true)
        }

        public fun scheduleUpload(context: Context) {
            val scheduler =
                context.applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

            // Job id 100 is fixed, so scheduling again replaces any pending job with that id.
            val builder = JobInfo.Builder(
                100,
                ComponentName(context.applicationContext, UploadService::class.java)
            )
            // The job waits at least 10000 ms and then runs on any network, whether or not the
            // device is idle or charging.
            builder.setMinimumLatency(10000L)
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            builder.setRequiresDeviceIdle(false)
            builder.setRequiresCharging(false)

            scheduler.schedule(builder.build())
        }
    }
}
