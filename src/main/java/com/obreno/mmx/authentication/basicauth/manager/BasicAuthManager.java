/*
 * Obtains an access token through a password-grant request and exchanges it for a YES token,
 * reporting every outcome through callbacks. getApicToken first loads the token persisted by
 * SharedPreferencesManager. It reuses that token only when the token is available and the
 * brand#login and password match the last successful server request made by this same instance.
 * Otherwise it calls the token endpoint, persists the new BasicToken and returns its access token.
 * getYesToken sends a given access token with the vehicle data to the YES endpoint, and failures
 * from both calls pass through scanRetrofitError and then scanCodeError to become a numeric code
 * and a message.
 */
package com.obreno.mmx.authentication.basicauth.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.obreno.mmx.authentication.basicauth.Constants;
import com.obreno.mmx.authentication.basicauth.callback.BasicTokenCallback;
import com.obreno.mmx.authentication.basicauth.callback.GetYesTokenCallback;
import com.obreno.mmx.authentication.basicauth.callback.LogoutCallback;
import com.obreno.mmx.authentication.basicauth.callback.api.WSBasicTokenCallback;
import com.obreno.mmx.authentication.basicauth.callback.api.WSYesTokenCallback;
import com.obreno.mmx.authentication.basicauth.model.basictoken.BasicToken;
import com.obreno.mmx.authent.model.UserVehicleData;
import com.obreno.mmx.authentication.basicauth.response.basictoken.BasicTokenResponse;
import com.obreno.mmx.authentication.basicauth.response.yestoken.YesTokenResponse;
import com.obreno.mmx.authentication.basicauth.service.BasicTokenService;
import com.obreno.mmx.authentication.basicauth.service.YesTokenService;
import com.obreno.mmx.authentication.basicauth.util.SharedPreferencesManager;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.Date;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Basic Auth manager
 */

public class BasicAuthManager {
    private static final String LOG_LOGOUT = "logOutBasic";
    private static final String LOG_LOGIN_WITH_LINE_RETURN = "\nLogin: ";
    private static final String LOG_PASS_KEY = "\nPwd: ";
    private static final String TAG = "BasicAuthManager";
    /**
     * Appended to the base URL only for the basic token service; the YES token service uses the
     * base URL unchanged.
     */
    private static final String PART_URL_APIC = "/applications/cvs/v1";
    /**
     * Grant type and scope are sent unchanged with every basic token request.
     */
    private static final String API_GRANT_TYPE = "password";
    private static final String API_SCOPE = "public";
    private final BasicTokenService mServiceBasicToken;
    private final YesTokenService mServiceYESToken;
    private Context mContext;
    private String mClientId;
    private String mClientSecret;
    /**
     * Full brand#login of the last token this instance obtained from the server; it is null until
     * then, so the first getApicToken call on a new instance always goes to the server.
     */
    private String mLogin;
    /**
     * Password paired with mLogin and compared on each getApicToken call; it is set only together
     * with mLogin.
     */
    private String mPassword;

    /**
     * publicKey and privateKey become the client id and secret sent with token requests, and the
     * client id is also sent with each YES token request. Two REST adapters are built because the
     * two services use different endpoints.
     */
    public BasicAuthManager(@NonNull Context context,
                            @NonNull String baseUrlBasic,
                            @NonNull String publicKey,
                            @NonNull String privateKey) {
        mContext = context;
        mClientId = publicKey;
        mClientSecret = privateKey;
        mServiceBasicToken = new RestAdapter.Builder()
                .setEndpoint(baseUrlBasic + PART_URL_APIC).setClient(new OkClient())
                .setLogLevel(RestAdapter.LogLevel.NONE).build().create(BasicTokenService.class);

        mServiceYESToken = new RestAdapter.Builder()
                .setEndpoint(baseUrlBasic).setClient(new OkClient())
                .setLogLevel(RestAdapter.LogLevel.NONE).build().create(YesTokenService.class);
    }

    /**
     * Null userVehicleData or a null callback logs and returns without any callback. A null
     * baseToken passes this check but is stopped in callWSYesToken, also without a callback.
     */
    public void getYesToken(@NonNull final UserVehicleData userVehicleData, String baseToken, @NonNull final GetYesTokenCallback yesTokenCallback) {
        if (userVehicleData == null
                        || yesTokenCallback == null) {
            Log.e(TAG, "getYesToken() one parameter is null");
            return;
        }

        callWSYesToken(baseToken, userVehicleData, new WSYesTokenCallback() {
            @Override
            public void onWSYesTokenSuccess(YesTokenResponse yesTokenResponse) {
                yesTokenCallback.onYesTokenSuccess(yesTokenResponse.getToken());
            }

            @Override
            public void onWSYesTokenError(RetrofitError error) {
                // For example, a 401 reply gives code 401 and the message "Unauthorized
                // connection", and a reply-less network failure gives 450 and "Network problem".
                int codeError = scanRetrofitError(error);
                String callbackStringError = scanCodeError(codeError);
                yesTokenCallback.onYesTokenError(codeError, callbackStringError);
            }
        });
    }

    /**
     * First, get Token saved on local.
     * If this token is available and not expired, call SuccessListener with this token
     * If not, call getApicToken(brand + "#" + login, password, callback)
     *     and call onSuccess.
     *
     * @param login    String
     * @param password String
     * @param brand    String
     * @param callback BasicTokenCallback
     */
    public void getApicToken(@NonNull String login, @NonNull String password, @NonNull String brand, @NonNull final BasicTokenCallback callback) {
        if (login == null
                || password == null
                || brand == null
                || callback == null) {
            Log.e(TAG, "getApicToken() one parameter is null");
            return;
        }

        Logger.get().i(getClass(), Constants.LOOGER_LIB_NAME, "getApicToken", "BasicAuth getApicToken(mLogin,pwd,brand)..." + LOG_LOGIN_WITH_LINE_RETURN + login + LOG_PASS_KEY + "****" + "\nBrand: " + brand);

        // The saved token is returned only for the same brand, login and password that obtained
        // it through this manager.
        final String fullLogin = brand + "#" + login;
        BasicToken token = loadToken();
        // Any one of four conditions forces a server request: no stored token, a token that
        // isTokenAvailable rejects, a different full login, or a different password from the last
        // success.
        if (token == null || !token.isTokenAvailable() || !fullLogin.equals(mLogin) || !password.equals(mPassword)) {
            // Request a new token from the server
            Logger.get().i(getClass(), Constants.LOOGER_LIB_NAME, "getApicToken", "Token loaded from local not found OR expired.");

            // Calls the private three-argument overload, which persists the new token before this
            // callback runs.
            getApicToken(fullLogin, password, new BasicTokenCallback() {
                @Override
                public void onBasicTokenSuccess(String baseToken) {
                    // Credentials are remembered only after a success. A failed attempt with new
                    // credentials therefore keeps the old pair, and the next call with the new
                    // credentials goes to the server again.
                    mLogin = fullLogin;
                    mPassword = password;
                    callback.onBasicTokenSuccess(baseToken);
                }

                @Override
                public void onBasicTokenError(int code, @NonNull String error) {
                    callback.onBasicTokenError(code, error);
                }
            });

        } else {
            Logger.get().i(getClass(), Constants.LOOGER_LIB_NAME, "getApicToken", "Token loaded from local. Not expired.");

            // The cached path makes no network call and calls the callback directly on the calling
            // thread before this method returns.
            String accessToken = token.getAccessToken();

            callback.onBasicTokenSuccess(accessToken);
        }
    }

    /**
     * Requests a token using the client credentials and the given full login. It persists the
     * result as a BasicToken stamped with the current time and reports its access token. Null
     * arguments log and return without any callback.
     */
    private void getApicToken(@NonNull String login, @NonNull String password, @NonNull final BasicTokenCallback basicTokenCallback) {
        if (login == null
                || password == null
                || basicTokenCallback == null) {
            Log.e(TAG, "getApicToken() one parameter is null");
            return;
        }

        Logger.get().i(getClass(), Constants.LOOGER_LIB_NAME, "getBasicTokenWith", "BasicAuth getBasicToken(mLogin,pwd)..." + LOG_LOGIN_WITH_LINE_RETURN + login + LOG_PASS_KEY + "****");
        callWSBasicToken(mClientId, mClientSecret, login, password, new WSBasicTokenCallback() {
            @Override
            public void onWSBasicTokenSuccess(BasicTokenResponse basicTokenResponse, Response message) {
                // Save token on local
                BasicToken token = new BasicToken(basicTokenResponse.getAccessToken(), basicTokenResponse.getRefreshToken(), basicTokenResponse.getScope(), basicTokenResponse.getTokenType(), basicTokenResponse.getExpiresIn(), new Date());
                // Saving first means that, by the time the caller's callback runs, the token is
                // already persisted and the wrapper in getApicToken has already set mLogin and
                // mPassword.
                saveToken(token);
                basicTokenCallback.onBasicTokenSuccess(token.getAccessToken());
            }

            @Override
            public void onWSBasicTokenError(RetrofitError error) {
                int codeError = scanRetrofitError(error);
                String callbackStringError = scanCodeError(codeError);
                basicTokenCallback.onBasicTokenError(codeError, callbackStringError);
            }
        });
    }

    /**
     * Save token on local
     *
     * @param token BasicToken
     */
    private void saveToken(BasicToken token) {
        SharedPreferencesManager.saveApicToken(mContext, token);
    }

    /**
     * Load token saved on local
     *
     * @return BasicToken
     */
    private BasicToken loadToken() {
        // May return null, which getApicToken treats as no stored token.
        return SharedPreferencesManager.loadApicToken(mContext);
    }

    /**
     * Call service basic token
     *
     * @param clientId     String
     * @param clientSecret String
     * @param login        String
     * @param passWord     String
     * @param callback     WSBasicTokenCallback
     */
    private void callWSBasicToken(String clientId, String clientSecret, String login, String passWord, final WSBasicTokenCallback callback) {
        // A null argument logs and returns, and the callback is never called.
        if (callback == null
                || clientId == null
                || clientSecret == null
                || passWord == null
                || login == null) {
            Log.e(TAG, "callWSBasicToken() one parameter is null");
            return;
        }

        Logger.get().i(getClass(), Constants.LOOGER_LIB_NAME, "callWSBasicToken", "BasicAuth callWSBasicToken... " + LOG_LOGIN_WITH_LINE_RETURN + login + LOG_PASS_KEY + "****");
        // Asynchronous Retrofit call: this method returns at once, and the outcome arrives later
        // through success or failure.
        mServiceBasicToken.getToken(clientId, API_GRANT_TYPE, clientSecret, login, passWord, API_SCOPE, new Callback<BasicTokenResponse>() {
            @Override
            public void success(BasicTokenResponse basicTokenResponse, Response response) {
                Log.d(TAG, "success: " + response.getStatus());
                Logger.get().i(getClass(), Constants.LOOGER_LIB_NAME, "callWSBasicToken", "BasicAuth...SUCCESS" + "\nNew Token:\n" + "****");
                // The raw Response is forwarded too, although the shown caller uses only the
                // parsed body.
                callback.onWSBasicTokenSuccess(basicTokenResponse, response);
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.get().e(getClass(), Constants.LOOGER_LIB_NAME, "callWSBasicToken", "BasicAuth ...FAILURE" + "\n" + error.getMessage());
                callback.onWSBasicTokenError(error);
            }
        });
    }

    /**
     * Send request to get YES Token
     *
     * @param token             basicToken get when user want to use YES Tokens
     * @param userVehicleData    UserVehicleData
     * @param wsYesTokenCallback WSYesTokenCallback
     */
    private void callWSYesToken(@NonNull String token, @NonNull UserVehicleData userVehicleData, @NonNull final WSYesTokenCallback wsYesTokenCallback) {
        // A null token ends here with only a log entry, so getYesToken's caller receives no
        // callback.
        if (token == null
                || userVehicleData == null
                || wsYesTokenCallback == null) {
            Log.e(TAG, "callWSYesToken() one parameter is null");
            return;
        }

        Logger.get().v(getClass(), Constants.LOOGER_LIB_NAME, "callWSYesToken", "BasicAuth callWSYesToken... " + "\nAuthorization: " + "****" + "\nuserVehicleData: " + userVehicleData.toString());

        // The access token is sent with a "Bearer " prefix, and the client id set in the
        // constructor accompanies the vehicle data.
        mServiceYESToken.getYesToken("Bearer " + token, userVehicleData, mClientId, new Callback<YesTokenResponse>() {
            @Override
            public void success(YesTokenResponse yesTokenResponse, Response response) {
                Log.d(TAG, "success: " + response.getStatus());
                Logger.get().v(getClass(), Constants.LOOGER_LIB_NAME, "callWSYesToken", "BasicAuth...SUCCESS" + "\nYESToken: " + "****" + "\nSignature: " + "****");
                wsYesTokenCallback.onWSYesTokenSuccess(yesTokenResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "failure: ", error);
                Logger.get().e(getClass(), Constants.LOOGER_LIB_NAME, "callWSYesToken", "BasicAuth ...FAILURE" + "\n" + error.getMessage());
                wsYesTokenCallback.onWSYesTokenError(error);
            }
        });
    }

    /**
     * Logout basic token manual
     *
     * @param callback LogoutCallback
     */
    public void logoutBasic(@NonNull LogoutCallback callback) {
        if (callback == null) {
            Log.e(TAG, "logOutBasic() one parameter is null");
            return;
        }

        Logger.get().i(getClass(), Constants.LOOGER_LIB_NAME, LOG_LOGOUT, "BasicAuth logoutBasic...");
        // Saving null replaces the persisted token; mLogin and mPassword keep their values.
        SharedPreferencesManager.saveApicToken(mContext, null);
        // Success is reported right after the save, since this method has no path that reports an
        // error.
        callback.onLogoutSuccess();
    }

    /**
     * Order of checks: an HTTP status wins, then "timed out" in the message gives 504, then a
     * NETWORK kind gives 450, else -100. For example, a 500 reply returns 500 even if the message
     * mentions a timeout. A null error gives -100.
     */
    private int scanRetrofitError(@NonNull RetrofitError error) {
        int codeReturn = Constants.ERROR_OTHERPROBLEM;

        if (error != null) {
            RetrofitError.Kind kind = error.getKind();
            Response response = error.getResponse();

            if (response != null) {
                codeReturn = response.getStatus();
            } else if (error != null && error.getMessage() != null && error.getMessage().contains("timed out")) {
                codeReturn = Constants.ERROR_TIMEOUT;
            } else if (kind != null && kind == RetrofitError.Kind.NETWORK) {
                codeReturn = Constants.ERROR_NETWORK_PROBLEM;
            }
        }

        return codeReturn;
    }

    /**
     * Turns a code from scanRetrofitError into a message for the caller. Codes with no case, such
     * as 500 or 403, keep the default "Other problem", so they read the same as -100. For example,
     * 404 gives "Please enter login and password first" and 504 gives "Timeout".
     */
    private String scanCodeError(int code) {
        String callbackStringError = "Other problem";

        switch (code) {
            case Constants.ERROR_NEED_BASIC_TOKEN:
                callbackStringError = "Please enter login and password first";
                break;

            case Constants.ERROR_NETWORK_PROBLEM:
                callbackStringError = "Network problem";
                break;

            case Constants.ERROR_UNAUTHORIZED:
                callbackStringError = "Unauthorized connection";
                break;

            case Constants.ERROR_OTHERPROBLEM:
                callbackStringError = "Other problem";
                break;

            case Constants.ERROR_TIMEOUT:
                callbackStringError = "Timeout";
                break;
        }

        return callbackStringError;
    }
}
