package com.peldeto.mym.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.base.authentication.domain.entities.Tokens;
import com.base.authentication.domain.usecases.StoreTokensUseCase;
import com.base.domain.repository.UserRepository;
import com.obreno.pims.authentUI.storage.CacheManager;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserContractDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.MyMarqueApplication;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import makerservers.MakerServers;

/**
 * A signed-in user and a selected car, stored where the sign-in and the vehicle list store them, for the
 * tests of screens that open only after the sign-in.
 */
public final class SignedIn {

    private SignedIn() {
    }

    /**
     * Waits (Wait.waitFor: up to 30 s, idling the main looper) until PIMS's UserProfileService stands (its
     * getInstance() throws a NullPointerException before): the start with a saved culture builds it.
     */
    public static void awaitProfileService() {
        Wait.waitFor(() -> !profileServiceMissing(), () -> "for PIMS's UserProfileService");
    }

    private static boolean profileServiceMissing() {
        try {
            UserProfileService.getInstance();
            return false;
        } catch (NullPointerException e) {
            return true;
        }
    }

    public static UserMergeBO user(String email) {
        UserMergeBO user = new UserMergeBO();
        user.setEmail(email);
        return user;
    }

    public static UserCarMergeBO car(String email, String vin) {
        UserCarMergeBO car = new UserCarMergeBO();
        car.setVin(vin);
        car.setUserEmail(email);
        return car;
    }

    /** Stores the user and signs them in. */
    public static void as(Context context, UserMergeBO user) {
        UserDAO users = new UserDAO(context);
        users.insertOrUpdateUser(user);
        users.login(user.getEmail());
    }

    /** Stores the car, in place of a stored one with its VIN, and selects it for its user. */
    public static void select(Context context, UserCarMergeBO car) {
        CarDAO cars = new CarDAO(context);
        cars.deleteUserCar(car);
        cars.insertCar(car);
        cars.setSelectedCar(car.getUserEmail(), car.getVin());
    }

    /** Signs in a user with one selected car. */
    public static UserCarMergeBO withCar(Context context, String email, String vin) {
        as(context, user(email));
        UserCarMergeBO car = car(email, vin);
        select(context, car);
        return car;
    }

    /**
     * Keeps a PIMS session as an earlier sign-in leaves it: the identity cache's email and customer id
     * ("customer-1") and an AuthState whose access token is valid for an hour, refreshed by "rt-1".
     */
    public static void pims(Context context, String email) {
        CacheManager identity = new CacheManager(context);
        identity.setEmail(email);
        identity.setCustomerId("customer-1");
        AuthorizationServiceConfiguration idp = new AuthorizationServiceConfiguration(
                Uri.parse("https://idp.example/authorize"), Uri.parse("https://idp.example/access_token"));
        TokenRequest request = new TokenRequest.Builder(idp, "client").setGrantType("refresh_token").setRefreshToken("rt-1").build();
        AuthState session = new AuthState();
        session.update(new TokenResponse.Builder(request).setTokenType("Bearer").setAccessToken("at-1").setIdToken("id-1")
                .setRefreshToken("rt-1").setAccessTokenExpirationTime(System.currentTimeMillis() + 3600_000L).build(), null);
        identity.setAuthState(session);
    }

    /**
     * The replacement's user as an earlier sign-in leaves them, after a start with the culture fr_FR: the PIMS
     * session ("at-1") and the back office's tokens ("MYM", "CAT"), which the replacement takes as that user's.
     */
    public static void withBackOfficeTokens(MakerServers servers, String email) {
        servers.store.grant("at-1", email);
        servers.store.grant("MYM", email);
        servers.store.grant("CAT", email);
        withCulture(email);
        awaitProfileService();
        KoinJavaComponent.<StoreTokensUseCase>get(StoreTokensUseCase.class).invoke(new Tokens("MYM", "CAT", null));
    }

    /** The PIMS session of pims(), after a start with the culture fr_FR. */
    public static void withCulture(String email) {
        MyMarqueApplication app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        pims(app, email);
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        app.initCulture();
    }

    /**
     * The user of withCulture() signed in with their car, whose remote contract (REMOTELEV, association
     * "ASSOC-1") has the status given.
     */
    public static void withRemoteContract(String email, String vin, int status) {
        Application app = RuntimeEnvironment.getApplication();
        withCulture(email);
        shadowOf(Looper.getMainLooper()).idle();
        withCar(app, email, vin);
        UserContractMergeBO contract = new UserContractMergeBO();
        contract.setUserEmail(email);
        contract.setVin(vin);
        contract.setType("REMOTELEV");
        contract.setStatus(status);
        contract.setAssociationID("ASSOC-1");
        new UserContractDAO(app).insertOrUpdate(contract);
        KoinJavaComponent.<UserRepository>get(UserRepository.class).resetCache();
    }

    /**
     * The store's user signed in with the first of their cars (its VIN returned), and the back office's
     * tokens ("MYM", "CAT") stored once PIMS's UserProfileService stands.
     */
    public static String withFirstCar(MakerServers servers, String email) {
        String vin = servers.store.filter("cars", "email", email).get(0).getAsJsonObject().get("vin").getAsString();
        servers.store.grant("CAT", email);
        withCar(RuntimeEnvironment.getApplication(), email, vin);
        KoinJavaComponent.get(UserProfileService.class);
        KoinJavaComponent.<StoreTokensUseCase>get(StoreTokensUseCase.class).invoke(new Tokens("MYM", "CAT", null));
        return vin;
    }

    /** The culture fr_FR saved and the app's modules set up for it, as the app's initModules does. */
    public static void withModules(Application app) throws Exception {
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        Method initModules = MyMarqueApplication.class.getDeclaredMethod("initModules");
        initModules.setAccessible(true);
        initModules.invoke(app);
    }
}
