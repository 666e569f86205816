package com.talrobex.clean.lite.service.alive;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Bundle;

import com.talrobex.clean.lite.service.CleanLiteService;

import app.common.log.Logger;

/**
 * 使用jobschedule拉活service
 */
@TargetApi(21)
public class ReliveService extends JobService {

    /**
     * Returns false because all the work is the service start above, so the job is finished on
     * return.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.debug("ReliveService", "onStartJob");
        Intent intent = buildWakeIntent(params);
        Logger.debug("CleanLiteService", "start Service from JobService");
        CleanLiteService.startForegroundService(ReliveService.this, intent);
        return false;
    }

    /**
     * Returning false asks the scheduler not to reschedule a job that was stopped.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    /**
     * Unknown job ids leave the reason as the bare prefix. Job id 2 gives
     * "waked_by_jobSchedule_for_charging".
     */
    public final Intent buildWakeIntent(JobParameters params) {
        Intent intent = new Intent(ReliveService.this, CleanLiteService.class);
        Bundle extras = new Bundle();
        StringBuilder reason = new StringBuilder("waked_by_jobSchedule_for_");
        switch (params.getJobId()) {
            case 1:
                reason.append("periodic");
                break;
            case 2:
                reason.append("charging");
                break;
            case 3:
                reason.append("idle");
                break;
            case 4:
                reason.append("network");
                break;
            case 5:
                reason.append("restart_service");
                break;
        }
        extras.putString("wake_msg", reason.toString());
        extras.putBoolean("wake_statis", true);
        intent.putExtras(extras);
        return intent;
    }
}
