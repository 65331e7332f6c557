/*
 * Fetches a control JSON document over HTTP and turns it into a ControlEntity with Gson. The A/B
 * group given to the constructor chooses which of the two URLs is used. If the control.base.url
 * system property is set, it replaces the scheme and host but keeps the path. execute returns null
 * on a non-success response and lets IOException and JsonSyntaxException reach the caller.
 */
package com.dortano.batterysaver.model.api;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dortano.batterysaver.model.entity.ControlEntity;
import com.dortano.batterysaver.model.manager.BatteryPrefManager;

import java.io.IOException;

public class ControlApi {

    public static String URL_A = "https://apps.example/usaapps/and_08bsaver2/control.json";
    public static String URL_B = "https://apps.example/usaapps/and_08bsaver2/control-userb.json";
    private BatteryPrefManager.ABTestGetJson abTest;

    public ControlApi(BatteryPrefManager.ABTestGetJson abTest) {
        this.abTest = abTest;
    }

    /**
     * The request runs synchronously through OkHttp, so callers such as ControlAsyncTask must run
     * it off the UI thread.
     */
    public ControlEntity execute() throws IOException, JsonSyntaxException {
        Response response = fetchJson();
        if (!response.isSuccessful()) {
            return null;
        }
        return parseJson(response.body().string());
    }

    private Response fetchJson() throws IOException {
        String url = URL_A;
        // Only group B switches to the second URL; group A or a null group keeps URL_A.
        if (abTest == BatteryPrefManager.ABTestGetJson.B) {
            url = URL_B;
        }
        // The control.base.url setting sends the same path to another server, such as the
        // stand-in of stubs/.
        String baseUrl = System.getProperty("control.base.url");
        if (baseUrl != null) {
            // Only the path of the chosen URL is kept, and it starts with a slash, so the base
            // value should carry scheme, host and port without a trailing slash.
            url = baseUrl + java.net.URI.create(url).getPath();
        }
        Request request = new Request.Builder().url(url).build();
        return new OkHttpClient().newCall(request).execute();
    }

    private ControlEntity parseJson(String json) throws JsonSyntaxException {
        return new Gson().fromJson(json, ControlEntity.class);
    }
}
