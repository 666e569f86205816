package app.common.config;

import androidx.annotation.NonNull;

import app.util.ThreadUtil;

import notification.listener.ResultCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Feedback and password-recovery mail, posted as forms to the backend. The callback runs on the
 * main thread: success for an HTTP 2xx reply, failure otherwise.
 */
public class FeedbackApi {

    public static void uploadFeedback(String email, String content, ResultCallback callback) {
        post("feedback", new FormBody.Builder().add("email", email).add("content", content).build(), callback);
    }

    /**
     * The server mails the code to the address; the app keeps the code to check what the user
     * types.
     */
    public static void sendPasswordEmail(String email, String code, ResultCallback callback) {
        post("password_email", new FormBody.Builder().add("email", email).add("code", code).build(), callback);
    }

    private static void post(String path, FormBody body, final ResultCallback callback) {
        Request request = new Request.Builder().url(ModuleUploader.getBaseUrl() + path).post(body).build();
        ModuleUploader.getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                ThreadUtil.runOnMainThread(callback::failure);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                boolean ok = response.isSuccessful();
                response.close();
                ThreadUtil.runOnMainThread(ok ? callback::success : callback::failure);
            }
        });
    }
}
