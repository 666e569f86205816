/*
 * Starts statistics reporting. start logs a Firebase service start, schedules a timer that sends a
 * daily service_alive report, and resends reports whose earlier delivery was recorded as failed.
 * The daily report is due whenever the stored success timestamp falls on a different calendar day
 * than now. NetworkReportTask.saveResult updates that timestamp on success, which stops further
 * sends until the next day.
 */
package app.statistics;

import app.prefs.SharedPrefs;
import app.util.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ReportManager {

    public static String batteryEvent = "main_open_battery";
    public static String boostEvent = "main_open_boost";
    public static String bigFileEvent = "main_open_big_file";
    public static String coolDownEvent = "main_open_cool_down";
    public static String mainEvent = "main_open_main";
    public static String videoFileEvent = "main_open_video_file";
    public static String trashCleanEvent = "main_open_trash_clean";
    public static String residualJunkEvent = "main_open_residual_junk";
    public static String notificationCleanEvent = "main_open_notification_clean";
    public static String whatsappCleanEvent = "main_open_whatsapp_clean";
    public static String duplicateFileEvent = "main_open_duplicate_file";

    public volatile static ReportManager instance;

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    public void start() {
        scheduleHeartbeat();
        reportPendingEvents();
    }

    public void reportPendingEvents() {
        // 补报上次失败的服务存活统计
        if (isNotifyReportDue()) {
            long time = SharedPrefs.getLong("sp_report_daily_notify_failed_timestamp", 0);
            // Zero means no failed day is pending; saveResult clears it on success.
            if(time != 0){
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                Date date = calendar.getTime();
                String strTime = DateUtils.formatDate(date);
                ReportDispatcher.getInstance().reportEventChecked("service_alive", "service", strTime, true);
            }
        }
        // The default of true means that only a stored false, written by saveResult after a failed
        // flagged send, causes a resend.
        if (!SharedPrefs.getBoolean("sp_cache_report_prefix_app_update", true)) {
            ReportDispatcher.getInstance().reportEventFlag("app_env", "app_update", true);
        }
        if (!SharedPrefs.getBoolean("sp_cache_report_prefix_app_new_install", true)) {
            ReportDispatcher.getInstance().reportEventFlag("app_env", "app_new_install", true);
        }
        if(!SharedPrefs.getBoolean("sp_cache_report_prefix_app_open", true)) {
            ReportDispatcher.getInstance().reportEventFlag("app_env", "app_open", true);
        }
    }

    public void scheduleHeartbeat() {
        FirebaseReporter.getInstance().reportServiceStart();
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if(isNotifyReportDue()) {
                    Date date = new Date();
                    String strTime = DateUtils.formatDate(date);
                    ReportDispatcher.getInstance().reportEventChecked("service_alive", "service", strTime, true);
                    FirebaseReporter.getInstance().reportServiceAlive();
                }
            }
        };
        // First check after 5 seconds, then every 5 minutes. reportEventChecked drops a report
        // already queued for the same date, but the Firebase event is logged on every tick that is
        // due.
        timer.schedule(timerTask, 5 * 1000, 5 * 60 * 1000);
    }

    // 是否与上次成功上报不在同一天
    public final boolean isNotifyReportDue() {
        long ts = SharedPrefs.getLong("sp_report_daily_notify_succ_timestamp", 0);
        Date date = new Date();
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(date.getTime());
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(ts);
        // Compares year and day of year in the default time zone; with no stored success, ts is 0,
        // the epoch, so the report is due on every day except that one.
        return calendar1.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR)
                || calendar1.get(Calendar.DAY_OF_YEAR) != calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Flagged, so a failed send stores false and reportPendingEvents reports app_open again,
     * without the extra.
     */
    public void reportAppOpen(String extra1) {
        ReportDispatcher.getInstance().reportEventWithExtraFlag("app_env", "app_open", extra1, true);
    }
}
