package app.common.config;

import com.talrobex.clean.lite.R;

import app.common.log.Logger;
import app.util.AppContext;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Talks to the app's backend. All modules go out in one POST to "config", a JSON object of module
 * name to post data; the reply holds one {"errno":0,"data":{...}} object per module name.
 */
public class ModuleUploader {

    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public static ModuleUploader instance;
    public static OkHttpClient httpClient;

    public static synchronized ModuleUploader getInstance() {
        if (instance == null) {
            instance = new ModuleUploader();
        }
        return instance;
    }

    /**
     * One client for every backend call, so connections are shared.
     */
    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    /**
     * The backend's base URL, ending in "/": the system property server.base.url when set,
     * otherwise the string resource server_base_url.
     */
    public static String getBaseUrl() {
        return System.getProperty("server.base.url", AppContext.getContext().getString(R.string.server_base_url));
    }

    /**
     * Every module gets its onResponse call, with ok false and no reply when the post failed.
     * Returns true only when the reply arrived and every module took it.
     */
    public boolean postModules(List<UploadModule> modules) {
        JSONObject reply = null;
        try {
            JSONObject body = new JSONObject();
            for (UploadModule module : modules) {
                body.put(module.getModuleName(), module.buildPostData());
            }
            Request request = new Request.Builder().url(getBaseUrl() + "config")
                    .post(RequestBody.create(body.toString(), JSON)).build();
            try (Response response = getHttpClient().newCall(request).execute()) {
                if (response.isSuccessful()) {
                    reply = new JSONObject(response.body().string());
                }
            }
        } catch (Exception e) {
            Logger.error("ModuleUploader", e);
        }
        boolean ok = reply != null;
        boolean taken = true;
        for (UploadModule module : modules) {
            taken &= module.onResponse(ok, ok ? reply.optJSONObject(module.getModuleName()) : null);
        }
        return ok && taken;
    }
}
