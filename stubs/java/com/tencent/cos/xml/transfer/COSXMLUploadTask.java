// Stand-in for the unserved Tencent COS SDK: one upload, run on its own thread; the file's bytes are PUT to the service.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class COSXMLUploadTask {
    private final CosXmlSimpleService service;
    private final CosXmlRequest request;
    private CosXmlResult result;
    private CosXmlClientException failure;
    private CosXmlResultListener listener;
    private boolean finished;

    COSXMLUploadTask(CosXmlSimpleService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath, srcPath);
    }

    void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CosXmlResult done = null;
                CosXmlClientException error = null;
                try {
                    done = store();
                } catch (CosXmlClientException e) {
                    error = e;
                }
                finish(done, error);
            }
        }, "cos-upload").start();
    }

    /** The listener hears the outcome even when it is set after the upload has ended. */
    public void setCosXmlResultListener(CosXmlResultListener listener) {
        synchronized (this) {
            this.listener = listener;
            if (!finished) {
                return;
            }
        }
        deliver(listener);
    }

    /**
     * Checks only that credentials exist and have not expired, then sends the whole file in one
     * unsigned PUT; the COS SDK signs each request with the credentials and splits large files
     * into slices.
     */
    private CosXmlResult store() throws CosXmlClientException {
        QCloudLifecycleCredentials credentials;
        try {
            credentials = service.getCredentialProvider().getCredentials();
        } catch (Exception e) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_CREDENTIALS, e.getMessage());
        }
        if (credentials == null || !credentials.isValid(System.currentTimeMillis() / 1000)) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_CREDENTIALS, "credentials expired");
        }
        String url = service.getObjectUrl(request.bucket, request.cosPath);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                Files.copy(new File(request.srcPath).toPath(), out);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("storage answered " + connection.getResponseCode());
            }
        } catch (IOException e) {
            throw new CosXmlClientException(CosXmlClientException.IO_ERROR, e.getMessage());
        }
        CosXmlResult stored = new CosXmlResult();
        stored.accessUrl = url;
        return stored;
    }

    private void finish(CosXmlResult done, CosXmlClientException error) {
        CosXmlResultListener current;
        synchronized (this) {
            result = done;
            failure = error;
            finished = true;
            current = listener;
        }
        if (current != null) {
            deliver(current);
        }
    }

    private void deliver(CosXmlResultListener target) {
        if (failure != null) {
            target.onFail(request, failure, null);
        } else {
            target.onSuccess(request, result);
        }
    }
}
