package app.common.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One module of the config post. ModuleUploader sends buildPostData() under getModuleName() and
 * hands the module its own part of the reply, {"errno":0,"data":{...}}.
 */
public interface UploadModule {
    String getModuleName();

    JSONObject buildPostData() throws JSONException;

    /**
     * ok is false when the post failed; response is then null. Returns whether the module took
     * the reply.
     */
    boolean onResponse(boolean ok, JSONObject response);
}
