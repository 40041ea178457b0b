/*
 * Builds one shared Retrofit client for the log-incident endpoints and returns unexecuted calls
 * that create an incident or upload a file to it. A caller gets the singleton from getInstance and
 * must then call getRetrofitInstance with a base URL, because the two call factories use the
 * static api field that only that method fills. Every request passes through a logging interceptor
 * switched by a boolean resource, then through an ApiCallInterceptor that passes each call to the
 * optional ApiCallLogCallBack.
 */
package com.peldeto.bouser.mym.rest.logsincident;

import android.content.Context;

import com.peldeto.bouser.mym.callback.ApiCallLogCallBack;
import com.peldeto.bouser.mym.impl.R;
import com.peldeto.bouser.mym.impl.service.ApiCallInterceptor;
import com.peldeto.bouser.mym.rest.logsincident.mapping.post.CreateLogIncident;
import com.peldeto.bouser.mym.rest.logsincident.mapping.post.LogIncidentBodyPost;
import com.peldeto.bouser.mym.rest.logsincident.mapping.post.UploadLogIncidentBodyPost;
import com.peldeto.bouser.mym.rest.mapping.Attachment;
import com.peldeto.bouser.mym.rest.mapping.BOResponse;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class CustomerServiceAPI {

    /**
     * Connecting fails after 40 seconds, while reads and writes each allow up to 300 seconds.
     */
    private static final int CONNECT_TIMEOUT_IN_SECONDS = 40;
    private static final int WRITE_TIMEOUT_IN_SECONDS = 300;
    private static final int READ_TIMEOUT_IN_SECONDS = 300;
    private static CustomerServiceAPI sInstance;
    /**
     * Static, so every instance shares it; it is null until getRetrofitInstance runs and is
     * replaced on each later run.
     */
    private static CustomerServiceAPIInterface api;
    private final X509TrustManager trustManager;
    private final SSLSocketFactory sslSocketFactory;
    private final Context context;
    /**
     * Can be set before or after getRetrofitInstance, because the interceptor lambda reads this
     * field on every call; null just skips the logging.
     */
    private ApiCallLogCallBack apiCallLogCallBack;

    private CustomerServiceAPI(Context context, SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
        // Keeps the application context, so the long-lived singleton does not hold on to an
        // Activity passed in by a caller.
        this.context = context.getApplicationContext();
        this.sslSocketFactory = sslSocketFactory;
        this.trustManager = trustManager;
    }

    /**
     * Only the first call builds the instance; later calls return it and ignore their arguments,
     * including another socket factory or trust manager.
     */
    public static CustomerServiceAPI getInstance(Context context, SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
        if (sInstance == null) {
            sInstance = new CustomerServiceAPI(context, sslSocketFactory, trustManager);
        }
        return sInstance;
    }


    /**
     * Returns nothing; it rebuilds the client and replaces api, so calls made afterwards go to the
     * most recent base URL.
     */
    public void getRetrofitInstance(String url) {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY logs headers and full bodies; NONE lets requests pass through without logging.
        if (context.getResources().getBoolean(R.bool.log_enabled))
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        else logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(CONNECT_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);

        httpClient.addInterceptor(logging);

        // Added after logging, so it runs inside it: after logging on the way out, before it on
        // the way back.
        httpClient.addInterceptor(new ApiCallInterceptor("", call -> {
            if (apiCallLogCallBack != null)
                apiCallLogCallBack.saveApiLogCall(call);
        }));

        httpClient.sslSocketFactory(sslSocketFactory, trustManager);

        Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl(url).client(httpClient.build()).build();
        api = retrofit.create(CustomerServiceAPIInterface.class);
    }

    public Call<BOResponse<CreateLogIncident>> getCreateLogIncidentCall(String plateNumber, String vin, String universe, String country, String name, String adr1, String adr2, String zipCode, String city, String telephone, String mobphone,
                                                                        String email, String description, boolean flagVIN, boolean flagVS) {

        // A null name selects the constructor without a name argument; any non-null name goes
        // through the full constructor.
        if (name == null) {
            return api.createLogIncident(new LogIncidentBodyPost(plateNumber, vin, universe, country, adr1, adr2, zipCode, city, telephone, mobphone, email, description, flagVIN, flagVS));
        }

        return api.createLogIncident(new LogIncidentBodyPost(plateNumber, vin, universe, country, name, adr1, adr2, zipCode, city, telephone, mobphone, email, description, flagVIN, flagVS));

    }

    /**
     * Posts the file name and content to the incident given by customerFileId, and needs
     * getRetrofitInstance to have run first.
     */
    public Call<BOResponse<Attachment>> getUploadLogIncidentCall(String customerFileId, String fileName, String fileContent) {

        return api.uploadLogIncident(customerFileId, new UploadLogIncidentBodyPost(fileName, fileName, fileContent));
    }

    public void setApiCallLogCallBack(ApiCallLogCallBack apiCallLogCallBack) {
        this.apiCallLogCallBack = apiCallLogCallBack;
    }
}
