package com.milelia;

import android.content.Context;
import android.util.Log;

import com.valbelix.sty.entity.AppEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A config task: fetches its document from the config server and stores it in CloudConfig.
 * execute returns false when the fetch or the document fails, so the dispatcher queues it.
 */
public abstract class BaseTask {

    private static final int TIMEOUT_MS = 15000;

    public BaseTask() {
    }

    /** The dispatcher builds some tasks with its context; execute is handed the one it uses. */
    public BaseTask(Context context) {
    }

    public abstract AppEntity.TaskType getType();

    public boolean execute(Context context) {
        String url = AppGlobals.getServerUrl(context) + "/config/" + CloudConfig.documentName(getType()) + ".json";
        try {
            if (CloudConfig.getInstance(context).save(getType(), download(url))) {
                onChanged(context);
            }
            return true;
        } catch (Exception e) {
            Log.w("BaseTask", getType() + " fetch failed: " + e);
            return false;
        }
    }

    /** Runs after a fetched document replaced a different stored one. */
    protected void onChanged(Context context) {
    }

    static String download(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + address);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
