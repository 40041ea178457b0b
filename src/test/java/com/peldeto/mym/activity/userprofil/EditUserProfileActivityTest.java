package com.peldeto.mym.activity.userprofil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.user.iuser.bo.EnumUserTitle;
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The user profile's edit screen sends the changed field to the back office and stores its answer. */
@RunWith(RobolectricTestRunner.class)
public class EditUserProfileActivityTest {

    private static final String EMAIL = "profile@example.com";

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /** The back office's copy of the profile. */
    private final JsonObject profile = new JsonObject();

    @Before
    public void setUp() throws Exception {
        server = BackOffice.bind();
        server.createContext("/", this::answer);
        server.start();
        MyMarqueApplication app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        app.onCultureSaved();
        shadowOf(Looper.getMainLooper()).idle();
        // signed in as the login leaves it
        UserMergeBO user = SignedIn.user(EMAIL);
        user.setTitle(EnumUserTitle.MR);
        user.setFirstName("John");
        user.setLastName("Doe");
        SignedIn.as(app, user);
        profile.addProperty("email", EMAIL);
        profile.addProperty("civility", "MR");
        profile.addProperty("first_name", "John");
        profile.addProperty("last_name", "Doe");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void saveSendsTheChangedFirstNameAndStoresTheAnsweredProfile() throws Exception {
        EditUserProfileActivity screen = Robolectric.buildActivity(EditUserProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditUserProfileActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.editFirstname)).setText("Johnny");
        shadowOf(screen).clickMenuItem(R.id.action_edit);

        UserDAO userDAO = KoinJavaComponent.get(UserDAO.class);
        for (int i = 0; i < 300 && !"Johnny".equals(userDAO.getUserData(EMAIL).getFirstName()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // the app's own refreshes reach the same server: take the profile request
        String request = requests.stream().filter(r -> r.contains("/user/profile")).findFirst().orElse(requests.toString());
        assertTrue(request, request.startsWith("POST /user/profile?culture=fr_FR"));
        assertTrue(request, request.contains("\"first_name\":\"Johnny\"") && !request.contains("last_name"));
        assertEquals("Johnny", userDAO.getUserData(EMAIL).getFirstName());
        assertEquals("Doe", userDAO.getUserData(EMAIL).getLastName());
    }

    /** The profile service: the sent fields replace the stored ones, and the whole profile is answered. */
    private void answer(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        String out = null;
        if (exchange.getRequestURI().getPath().equals("/user/profile") && body.contains("\"profile\"")) {
            JsonObject sent = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("profile");
            for (Map.Entry<String, com.google.gson.JsonElement> field : sent.entrySet()) {
                profile.add(field.getKey(), field.getValue());
            }
            out = "{\"success\":" + profile + "}";
        }
        BackOffice.answer(exchange, out);
    }
}
