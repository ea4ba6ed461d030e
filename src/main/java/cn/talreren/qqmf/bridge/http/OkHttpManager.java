package cn.talreren.qqmf.bridge.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import cn.talreren.qqmf.bridge.BridgeLifeCycleListener;
import cn.talreren.qqmf.capabilities.http.ITRequestResult;
import cn.talreren.qqmf.capabilities.http.Param;
import cn.talreren.qqmf.capabilities.json.GsonHelper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：OkHttp 异步请求，结果经 Gson 解析后回到主线程
 */
public class OkHttpManager implements BridgeLifeCycleListener {

    private OkHttpClient client;
    private Handler handler;

    @Override
    public void initOnApplicationCreate(Context context) {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void clearOnApplicationQuit() {
        client.dispatcher().cancelAll();
    }

    /**
     * 表单 POST，tag 用于取消请求
     */
    public <T> void requestAsyncPostByTag(String url, String tag, ITRequestResult<T> callback, Class<T> clazz, Param... params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Param param : params) {
            if (param.getKey() != null && param.getValue() != null) {
                body.add(param.getKey(), param.getValue());
            }
        }
        enqueue(new Request.Builder().url(url).tag(tag).post(body.build()).build(), callback, clazz);
    }

    public <T> void requestAsyncGet(String url, ITRequestResult<T> callback, Class<T> clazz) {
        enqueue(new Request.Builder().url(url).get().build(), callback, clazz);
    }

    public <T> void requestAsyncPostKeywordExpert(String url, String tag, ITRequestResult<T> callback, Class<T> clazz, String key1, String value1, String key2, String value2) {
        requestAsyncPostByTag(url, tag, callback, clazz, new Param(key1, value1), new Param(key2, value2));
    }

    public <T> void requestAsyncPostKeyword(String url, String tag, ITRequestResult<T> callback, Class<T> clazz, String key1, String value1, String key2, String value2, String key3, String value3) {
        requestAsyncPostByTag(url, tag, callback, clazz, new Param(key1, value1), new Param(key2, value2), new Param(key3, value3));
    }

    private <T> void enqueue(Request request, final ITRequestResult<T> callback, final Class<T> clazz) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                T result = response.isSuccessful() ? GsonHelper.toType(json, clazz) : null;
                deliver(callback, result, "请求失败" + response.code());
            }
        });
    }

    private <T> void deliver(final ITRequestResult<T> callback, final T result, final String errorMsg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callback.onSuccessful(result);
                } else {
                    callback.onFailure(errorMsg);
                }
                callback.onCompleted();
            }
        });
    }
}
