/*
 * Uploads a local file to an OSS bucket and reports the resulting public URL through an ICallBack.
 * Each call reads the STS credential URL, endpoint, user id and base URL from PreferenceMap and
 * builds a new client with fixed timeouts and retry limits. The put runs asynchronously. On
 * success the caller gets the base URL plus the object key. A client-side failure goes to onError
 * and a service failure goes to onDropline.
 */
package com.calvilio.service.oss.app;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.calvilio.service.base.App;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;

import java.io.File;

/**
 * 阿里 OSS 上传
 */
public class UploadingFiles {

    /**
     * With an empty path the method returns without calling the callback, so the caller gets no
     * answer at all.
     */
    public static void uploadIcon(File imgPath, ICallBack callBack) {
        if ("".equals(imgPath.toString())) {
            return;
        }
        // 通过凭证服务获取 STS 临时凭证
         String server_url = new PreferenceMap(App.context).getOSS_STS_URL();
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(server_url);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        conf.setIpWithHeader(new PreferenceMap(App.context).getOSS_ENDPOINT()); // 端点为 IP 时 SDK 必须有 Host 头

        // A new client is built on every call, so the limit of five concurrent requests applies to
        // this client only.
        OSS oss = new OSSClient(App.context, new PreferenceMap(App.context).getOSS_ENDPOINT(), credentialProvider, conf);
        OSSLog.enableLog(); // 开启 OSS 日志
        // For example, id "42" and file /sdcard/a.jpg give "doctors/42/a.jpg". The same file name
        // from the same user maps to the same key.
        String objectKey = "doctors/" + new PreferenceMap(App.context).getId() + "/" + imgPath.getName();
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest("demo-bucket", objectKey, imgPath.toString());
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is only logged and never reaches the callback.
                Log.e("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.e("PutObject", "UploadSuccess");
                Log.e("ETag", result.getETag());
                Log.e("RequestId", result.getRequestId());
                // The key is appended directly, so the stored base URL needs its own trailing "/"
                // to form base/doctors/42/a.jpg.
                callBack.onSuccess(new PreferenceMap(App.context).getOSS_URL() + objectKey);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // The two checks are independent, so if both exceptions are present the caller
                // gets both onError and onDropline.
                if (clientExcepion != null) {
                    callBack.onError("请求异常");
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    callBack.onDropline("服务异常");
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }

            }
        });
    }

}
