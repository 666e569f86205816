/*
 * One HTTP GET statistics report, queued by ReportDispatcher and sent from its worker thread
 * through trySend. The URL is the uploader's base URL plus a query holding the action, type,
 * device and locale fields and one set of extras. After each attempt, tasks built with enabled set
 * record the outcome in SharedPrefs. Service_alive reports store the day they covered as a success
 * or failure timestamp, and other types store a success flag keyed by action, which ReportManager
 * reads back to resend failed reports.
 */
package app.statistics;

import android.os.Build;
import android.text.TextUtils;

import app.common.config.ModuleUploader;
import app.monitor.AppEnvironment;
import app.prefs.SharedPrefs;
import app.util.DateUtils;
import app.util.DeviceIdUtils;

import app.common.log.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Request;
import okhttp3.Response;

public class NetworkReportTask extends ReportTask {

    public String action;
    public String type;
    public String extra1;
    /**
     * Used only when extra1 is empty; each element becomes ex1, ex2 and so on.
     */
    public String[] extras;
    /**
     * When false, saveResult writes nothing, so the outcome is not kept for a later resend.
     */
    public boolean enabled;

    public NetworkReportTask(String action, String type, boolean enabled) {
        this.action = action;
        this.type = type;
        this.enabled = enabled;
    }

    public NetworkReportTask(String action, String type, String extra1, boolean enabled) {
        this.action = action;
        this.type = type;
        this.extra1 = extra1;
        this.enabled = enabled;
    }

    public NetworkReportTask(String action, String type, String[] extras, boolean enabled) {
        this.action = action;
        this.type = type;
        this.enabled = enabled;
        this.extras = extras;
    }

    public String getAction(){
        return action;
    }

    public final String buildQuery() {
        try {
            StringBuilder query = new StringBuilder();
            query.append("action=").append(URLEncoder.encode(action, "UTF-8"));
            query.append("&appver=").append(URLEncoder.encode("11", "UTF-8"));
            query.append("&brand=").append(URLEncoder.encode(Build.BRAND, "UTF-8"));
            query.append("&channel=").append(URLEncoder.encode(AppEnvironment.channel, "UTF-8"));
            query.append("&mid=").append(URLEncoder.encode(DeviceIdUtils.getDeviceId(), "UTF-8"));
            query.append("&model=").append(URLEncoder.encode(Build.MODEL, "UTF-8"));
            query.append("&os=").append(URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"));
            query.append("&sdk_int=").append(URLEncoder.encode(String.valueOf(Build.VERSION.SDK_INT), "UTF-8"));
            query.append("&type=").append(URLEncoder.encode(type, "UTF-8"));
            query.append("&area=").append(URLEncoder.encode("apse", "UTF-8"));
            query.append("&lang=").append(URLEncoder.encode(AppEnvironment.language, "UTF-8"));
            query.append("&user_country=").append(URLEncoder.encode(AppEnvironment.country, "UTF-8"));
            // extra1 wins over extras; with extras {"a","b"} and no extra1 the query ends in
            // &ex1=a&ex2=b.
            if (!TextUtils.isEmpty(extra1)){
                query.append("&ex1=").append(URLEncoder.encode(extra1, "UTF-8"));
            } else if (extras != null && extras.length > 0) {
                for (int i = 0; i < extras.length; i++) {
                    query.append("&ex" + (i + 1) + "=").append(URLEncoder.encode(extras[i], "UTF-8"));
                }
            }
            return query.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 encoding is reported unsupported.
        return null;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getType(){
        return type;
    }

    // 每个消息发送采用哪个url
    public String buildUrl() {
        String url = ModuleUploader.getBaseUrl() + "cleanguoji" + "?" + buildQuery();
        Logger.debug("NormalType", "NormalType url :" + url);
        return url;
    }

    public final void saveResult(boolean success) {
        if (!enabled) {
            return;
        }
        if (TextUtils.equals("service_alive", type)) {
            if (success) {
                // The day parsed from extra1 becomes the success timestamp that
                // ReportManager.isNotifyReportDue compares with today; clearing the failed
                // timestamp stops reportPendingEvents from resending that day.
                SharedPrefs.putLong("sp_report_daily_notify_succ_timestamp", DateUtils.parseDate(extra1, "yyyy-MM-dd").getTime());
                SharedPrefs.putLong("sp_report_daily_notify_failed_timestamp", 0L);
            } else {
                SharedPrefs.putLong("sp_report_daily_notify_failed_timestamp", DateUtils.parseDate(extra1, "yyyy-MM-dd").getTime());
            }
        } else {
            // The key matches the sp_cache_report_prefix_ reads in ReportManager, where a stored
            // false triggers a resend.
            SharedPrefs.putBoolean("sp_cache_report_prefix_" + action, success);
        }
    }

    @Override
    public boolean trySend() {
        String url = buildUrl();
        Request.Builder aBuilder = new Request.Builder();
        aBuilder.url(url);
        Request request = aBuilder.build();
        Response response = null;
        try {
            response = ModuleUploader.getHttpClient().newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Failure covers an IOException, which leaves the response null, and any non-2xx status;
        // the response is closed to release its connection.
        boolean success = response != null && response.isSuccessful();
        if (response != null) {
            response.close();
        }
        saveResult(success);
        return success;
    }
}
