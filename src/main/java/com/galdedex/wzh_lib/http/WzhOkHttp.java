/*
 * Sends GET, form POST and multipart POST requests and downloads files through one OkHttpClient,
 * and delivers every result on the Android main thread. Each request method builds a Request and
 * passes it to handleRequest or handleRequestImgSize, which enqueue it asynchronously. Non-2xx and
 * empty replies go through onFailure. A body is posted to the main Handler, which hides the wait
 * dialog and lets handleResponse unpack the resultCode/resultData envelope before calling the
 * callback. Downloads stream the body to disk and report start, progress, success or failure to a
 * listener.
 */
package com.galdedex.wzh_lib.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * okhttp网络请求
 *
 */
public abstract class WzhOkHttp {
    /**
     * Seconds, applied alike to the connect, read and write timeouts in the constructor.
     */
    private final long TIME_OUT = 30;
    /**
     * Media type given to every file part in wzhPostFile, whatever the file's real format.
     */
    private final MediaType FILE_TYPE = MediaType.parse("image/jpg");

    /**
     * 返回码
     */
    public static int resultCode;

    /**
     * JSON keys of the response envelope that handleResponse reads: the status code, an error
     * message that may be shown as a toast, and the payload passed to the callback.
     */
    private final String RESULT_CODE = "resultCode";
    private final String RESULT_MESSAGE = "resultMessage";
    private final String RESULT_DATA = "resultData";
    /**
     * Status code that triggers accountLogout instead of any callback; SUCCESS_CODE 0 is the only
     * code that can lead to onResponse.
     */
    private final int OTHER_LOGIN = 1005;
    private final int SUCCESS_CODE = 0;

    /**
     * Shared by all requests of this instance; mHandler is bound to the main looper, so everything
     * posted through it runs on the UI thread.
     */
    private Gson mGson;
    private Handler mHandler;
    private OkHttpClient mOkHttpClient;

    /**
     * Builds the single client used by every call; subclasses reach it through super, so these
     * three fields are set before any request method can run.
     */
    protected WzhOkHttp() {
        //初始化
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置超时
        builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(TIME_OUT, TimeUnit.SECONDS);
        //跟随重定向
        builder.followRedirects(true);
        mOkHttpClient = builder.build();
        //Handler
        mHandler = new Handler(Looper.getMainLooper());
        //Gson
        mGson = new Gson();
    }

    /**
     * get请求
     *
     * @param url
     * @param wzhRequestCallback
     */
    public void wzhGet(String url, final WzhRequestCallback wzhRequestCallback) {
        //生成请求
        System.out.println("url-->:" + url);
        // Sent with isShowError true, so a network failure always shows a toast.
        Request request = new Request.Builder().url(url).get().build();
        //处理请求
        handleRequest(request, true, wzhRequestCallback);
    }

    /**
     * get请求-获取图片尺寸
     *
     * @param url
     * @param wzhRequestCallback
     */
    public void wzhGetImgSize(String url, final WzhRequestCallback wzhRequestCallback) {
        //生成请求
        System.out.println("url-->:" + url);
        // Same as wzhGet, except the raw body goes to the callback without the JSON envelope being
        // unpacked.
        Request request = new Request.Builder().url(url).get().build();
        //处理请求
        handleRequestImgSize(request, true, wzhRequestCallback);
    }

    /**
     * post请求
     *
     * @param url
     * @param mapData            请求参数map
     * @param wzhRequestCallback
     */
    public void wzhPost(String url, Map<String, String> mapData, final WzhRequestCallback wzhRequestCallback) {
        // Defaults to showing error toasts.
        wzhPost(url, mapData, true, wzhRequestCallback);
    }

    public void wzhPost(String url, Map<String, String> mapData, boolean isShowError, final WzhRequestCallback wzhRequestCallback) {
        // A null or empty url returns without sending anything, so the callback is never called.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //构建formBody
        FormBody.Builder builder = new FormBody.Builder();
        //遍历map
        if (mapData != null && !mapData.isEmpty()) {
            for (Map.Entry<String, String> entry : mapData.entrySet()) {
                String value = entry.getValue();
                // Null or empty values are dropped, so {"a":"1","b":""} posts only a=1; a null or
                // empty map posts an empty form.
                if (!TextUtils.isEmpty(value)) {
                    builder.add(entry.getKey(), value);
                }
            }
            System.out.println("url-->:" + url + "\n" + "map-->" + mapData);
        }
        FormBody formBody = builder.build();
        //生成请求
        Request request = new Request.Builder().url(url).post(formBody).build();
        //处理请求
        handleRequest(request, isShowError, wzhRequestCallback);
    }

    /**
     * post请求 - 文件上传
     *
     * @param url
     * @param mapData            值为File的项作为文件上传，其余项作为字符串参数；为空时不发请求
     * @param wzhRequestCallback
     */
    public void wzhPostFile(String url, Map<String, Object> mapData, final WzhRequestCallback wzhRequestCallback) {
        // A File value becomes a part named by its key, with the file's own name as filename and
        // FILE_TYPE. Every other value is cast to String, so the map may hold only File or String
        // values.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // With a null or empty map no request is sent and the callback is never invoked.
        if (mapData != null && !mapData.isEmpty()) {
            for (Map.Entry<String, Object> entry : mapData.entrySet()) {

                //File类型
                Object obj = entry.getValue();
                if (obj instanceof File) {
                    File file = (File) obj;
                    builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(FILE_TYPE, file));
                } else {
                    builder.addFormDataPart(entry.getKey(), (String) obj);
                }
            }

            System.out.println("url-->:" + url + "\n" + "map-->" + mapData);
            MultipartBody multipartBody = builder.build();

            //生成请求
            Request request = new Request.Builder().url(url).post(multipartBody).build();
            //处理请求
            handleRequest(request, true, wzhRequestCallback);
        }
    }

    /**
     * 处理请求
     *
     * @param request            request
     * @param wzhRequestCallback
     */
    private void handleRequest(Request request, final boolean isShowError, final WzhRequestCallback wzhRequestCallback) {
        // enqueue runs the call on OkHttp's worker threads, so onFailure and onResponse below are
        // off the main thread; only the work posted to mHandler runs on it.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.print("请求失败");
                e.printStackTrace();

                // isShowError gates only the toast; hiding the dialog and calling onError happen
                // either way.
                if (isShowError) {
                    WzhUiUtil.showToast("网络异常");
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WzhWaitDialog.hideDialog();
                        if (wzhRequestCallback != null) {
                            wzhRequestCallback.onError();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response is closed and handled as a failure: the wait dialog is hidden
                // and the callback gets onError.
                if (response == null || !response.isSuccessful()) {
                    if (response != null) {
                        response.close();
                    }
                    // The response is closed first because onFailure never reads its body.
                    onFailure(call, new IOException(String.valueOf(response)));
                    return;
                }
                // The body can be read only once, so it is kept in result and captured by the
                // posted Runnable.
                final String result = response.body().string();//执行一次

                System.out.print("请求成功-后台返回:" + result);
                // An empty body is handled as a failure: the wait dialog is hidden and the callback
                // gets onError.
                if (TextUtils.isEmpty(result)) {
                    onFailure(call, new IOException("empty body"));
                } else {
                    //主线程
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The dialog is hidden before parsing, so it closes even when the
                                // JSON is malformed.
                                WzhWaitDialog.hideDialog();
                                handleResponse(result, isShowError, wzhRequestCallback);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                WzhUiUtil.showToast("网络异常");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 处理请求-获取图片尺寸
     *
     * @param request            request
     * @param wzhRequestCallback
     */
    private void handleRequestImgSize(Request request, final boolean isShowError, final WzhRequestCallback wzhRequestCallback) {
        // Mirrors handleRequest, including its failure handling, but hands the body to
        // handleResponseImgSize.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();

                if (isShowError) {
                    WzhUiUtil.showToast("网络异常");
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WzhWaitDialog.hideDialog();
                        if (wzhRequestCallback != null) {
                            wzhRequestCallback.onError();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response == null || !response.isSuccessful()) {
                    if (response != null) {
                        response.close();
                    }
                    onFailure(call, new IOException(String.valueOf(response)));
                    return;
                }

                final String result = response.body().string();
                if (TextUtils.isEmpty(result)) {
                    onFailure(call, new IOException("empty body"));
                } else {
                    //主线程
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                WzhWaitDialog.hideDialog();
                                handleResponseImgSize(result, isShowError, wzhRequestCallback);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                WzhUiUtil.showToast("网络异常");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 处理json
     *
     * @param responseJson
     * @param wzhRequestCallback
     */
    private void handleResponse(String responseJson, boolean isShowError, WzhRequestCallback wzhRequestCallback) throws JSONException {
        // With a null callback the body is not parsed at all. A body without a resultCode key
        // calls nothing on the callback.
        if (wzhRequestCallback != null) {
            JSONObject jsonObject = new JSONObject(responseJson);
            System.out.println("json:" + responseJson);
            if (jsonObject.has(RESULT_CODE)) {
                // Success needs code 0 and a resultData key. optString turns an object payload
                // into its JSON text, so {"resultCode":0,"resultData":{"id":1}} yields
                // "{\"id\":1}", which Gson then maps to mType.
                if (jsonObject.optInt(RESULT_CODE) == SUCCESS_CODE && jsonObject.has(RESULT_DATA)) {
                    String json = jsonObject.optString(RESULT_DATA);
                    // When the callback asks for String, the payload text is passed on unparsed.
                    if (wzhRequestCallback.mType == String.class) {
                        wzhRequestCallback.onResponse(json);
                    } else {
                        Object obj = mGson.fromJson(json, wzhRequestCallback.mType);
                        wzhRequestCallback.onResponse(obj);
                    }
                } else if (jsonObject.optInt(RESULT_CODE) == OTHER_LOGIN) {
                    // For this code the callback gets neither onResponse nor onError.
                    accountLogout();
                } else {
                    if (jsonObject.has(RESULT_CODE)) {
                        // resultCode is static, so it holds the last failing code from any request
                        // on any instance, e.g. 2001 after {"resultCode":2001}. A code 0 without
                        // resultData also lands in this branch and stores 0.
                        resultCode = jsonObject.optInt(RESULT_CODE);
                    } else {
                        resultCode = 0;
                    }

                    if (jsonObject.has(RESULT_MESSAGE)) {
                        String errorMsg = jsonObject.optString(RESULT_MESSAGE);
                        System.out.println("errorMsg:" + errorMsg);
                        // The message toast depends on isShowError, but onError below is called
                        // whether or not a message is present.
                        if (isShowError) {
                            WzhUiUtil.showToast(errorMsg);
                        }

                    }
                    wzhRequestCallback.onError();
                }
            }
        }
    }

    /**
     * 处理json-获取图片尺寸
     *
     * @param responseJson
     * @param wzhRequestCallback
     */
    private void handleResponseImgSize(String responseJson, boolean isShowError, WzhRequestCallback wzhRequestCallback) throws JSONException {
        if (wzhRequestCallback != null) {
            // No envelope check and no parsing: the whole body reaches onResponse as received,
            // whatever mType is.
            wzhRequestCallback.onResponse(responseJson);
        }
    }

    /**
     * 账号注销
     */
    protected abstract void accountLogout();

    /**
     * wzhDownloadFile calls these on the main thread through mHandler. onDownloadStart comes only
     * once a body stream exists, and each download ends in one call to either onDownloadSuccess or
     * onDownloadFail.
     */
    public interface OnDownloadFileListener {
        /**
         * 开始下载
         *
         * @param call
         */
        void onDownloadStart(Call call);

        /**
         * 下载中
         *
         * @param call
         * @param progress
         */
        void onDownloading(Call call, int progress);

        /**
         * 下载成功
         *
         * @param call
         */
        void onDownloadSuccess(Call call);

        /**
         * 下载失败
         *
         * @param call
         */
        void onDownloadFail(Call call);
    }

    /**
     * 多图上传表单格式--相册
     * wzhPostMultiImageAppendPath
     *
     * @param urlRaw
     * @param mapData
     * @param strs
     * @param name
     * @param wzhRequestCallback
     */
    public void wzhPostMultiImageAppendPath(String urlRaw, Map<String, String> mapData, List<String> strs, String name, final WzhRequestCallback wzhRequestCallback) {
        //1. 检查数据合法性
        String url = urlRaw;
        // Only a null url is rejected here.
        if (urlRaw == null) {
            return;
        }

        //2. 确定类型MultipartBody.FORM表示使用表单形式上传
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        // FORM makes the body multipart/form-data, so each part added below carries its own
        // Content-Disposition header.
        multipartBodyBuilder.setType(MultipartBody.FORM);

        StringBuffer s = new StringBuffer(urlRaw);

        //3. 添加参数,针对MultipartBody,添加参数要求调用addPart接口
        MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpg");

        //3.1 添加文本参数
        if (mapData != null) {
            s.append('?');
            for (Map.Entry<String, String> entry : mapData.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                // Empty values are not added as parts; text parts are created with no media type.
                if (!TextUtils.isEmpty(value)) {
                    multipartBodyBuilder.addPart(
                            Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                            RequestBody.create(null, value));
                }

                if (s.charAt(s.length() - 1) != '?') {
                    s.append('&');
                }

                s.append(key).append('=').append(value);

            }
        }

        //3.2 添加图片参数
        if (strs != null) {
            for (String item : strs) {
                s.append("&").append(item);
                if (!TextUtils.isEmpty(item)) {
                    // Every non-empty path is uploaded under the same field name. A path
                    // containing ".jpg" goes as image/jpg named upload.jpg; any other path, a
                    // ".jpeg" one included, goes as image/png named upload.png.
                    MediaType mediaType = MEDIA_TYPE_PNG;
                    String tempName = "upload.png";

                    //判断是PNG还是JPG图
                    if (item.contains(".jpg")) {
                        mediaType = MEDIA_TYPE_JPG;
                        tempName = "upload.jpg";
                    }
                    multipartBodyBuilder.addPart(
                            Headers.of("Content-Disposition", "form-data;name=\"" + name + "\";filename=\"" + tempName + "\""),
                            RequestBody.create(mediaType, new File(item)));
                }
            }
        }

        System.out.println("url-->:" + url + "\n" + "map-->" + mapData);
        //4. 生成MultipartBody
        MultipartBody multipartBody = multipartBodyBuilder.build();

        //5.生成请求
        Request request = new Request.Builder().url(url).post(multipartBody).build();

        //6.开始执行请求
        handleRequest(request, true, wzhRequestCallback);
    }

    /**
     * Downloads with a GET into filePath + '/' + fileName, replacing any existing file. The
     * listener is optional.
     */
    public void wzhDownloadFile(String httpUrl, final String filePath, final String fileName, final OnDownloadFileListener onDownloadFileListener) {
        final Request request = new Request.Builder().url(httpUrl).build();
        System.out.println("httpUrl:" + httpUrl);
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                // Shown for every failure path that goes through onFailure, including a non-2xx
                // reply and a read or write error, before onDownloadFail is posted.
                WzhUiUtil.showToast("下载失败");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onDownloadFileListener != null) {
                            onDownloadFileListener.onDownloadFail(call);
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // A non-2xx response is closed and reported to the listener as a failed download.
                if (response == null || !response.isSuccessful()) {
                    if (response != null) {
                        response.close();
                    }
                    onFailure(call, new IOException(String.valueOf(response)));
                    return;
                }

                InputStream in = response.body().byteStream();
                if (in != null) {

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //主线程
                            if (onDownloadFileListener != null) {
                                onDownloadFileListener.onDownloadStart(call);
                            }
                        }
                    });

                    final long total = response.body().contentLength();
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(filePath + '/' + fileName);
                        // Reads and writes the body in 1 KB chunks.
                        byte[] buf = new byte[1024];
                        int len = 0;
                        long sum = 0;
                        while (!((len = in.read(buf)) == -1)) {
                            fileOutputStream.write(buf, 0, len);
                            sum += len;
                            // Progress is the percentage of total bytes written so far. With total
                            // 4096, the first 1024-byte chunk gives 25. One progress event is
                            // posted for each chunk.
                            final int progress = (int) ((sum * 1.0f / total) * 100);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //主线程
                                    if (onDownloadFileListener != null) {
                                        onDownloadFileListener.onDownloading(call, progress);
                                    }
                                }
                            });
                        }
                    } catch (IOException e) {
                        // An IOException while reading or writing leaves the file partly written and
                        // is reported as a failed download.
                        onFailure(call, e);
                        return;
                    } finally {
                        // Runs on both success and error, so the response and the file stream are
                        // closed before either outcome is reported.
                        response.close();
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    }

                    // Posted only after the whole body has been written and both streams are
                    // closed.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onDownloadFileListener != null) {
                                onDownloadFileListener.onDownloadSuccess(call);
                            }
                        }
                    });

                    return;
                }
                // Reached only when the body yielded no stream.
                WzhUiUtil.showToast("下载失败");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onDownloadFileListener != null) {
                            onDownloadFileListener.onDownloadFail(call);
                        }
                    }
                });
            }
        });
    }
}
