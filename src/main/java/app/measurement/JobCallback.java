/*
 * Callbacks for starting a scheduled job, handling a received intent and answering a stop request
 * by job id.
 */
package app.measurement;

import android.app.job.JobParameters;
import android.content.Intent;

public interface JobCallback {
   void onStartJob(JobParameters parameters);

   void onIntentReceived(Intent intent);

   boolean onStopRequested(int jobId);
}
