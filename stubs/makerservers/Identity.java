// Part of the stand-in for the car maker's servers (see MakerServers): the identity server (PIMS's OAuth authorize, access token, refresh and end-session) and the BrandID and CVS tokens.
package makerservers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Identity {

    /** The issuer that PIMS accepts for the brand of the app's settings (brand_name), in production. */
    static final String ISSUER = "https://idp.brand-d.example:443/am/oauth2";

    private Identity() {
    }

    static void register(MakerServers servers) {
        Store store = servers.store;
        Map<String, String> nonceOfCode = new ConcurrentHashMap<>();
        Map<String, String> idTokens = new ConcurrentHashMap<>();

        // The browser's page: the user's email and password as the page's form sends them; back to the
        // app's redirect with a code, or with the refusal.
        servers.on("GET", "/am/oauth2/authorize", e -> {
            JsonObject user = store.user(e.query("username"));
            String answer;
            if (user != null && user.get("password").getAsString().equals(e.query("password"))) {
                String code = store.issueToken("code", user.get("email").getAsString());
                nonceOfCode.put(code, String.valueOf(e.query("nonce")));
                answer = "code=" + code;
            } else {
                answer = "error=access_denied&error_description=" + encode("Wrong password");
            }
            return Reply.redirect(e.query("redirect_uri") + "?" + answer + "&state=" + encode(e.query("state")));
        });

        servers.on("POST", "/am/oauth2/access_token", e -> {
            String email;
            String nonce = null;
            if ("refresh_token".equals(e.query("grant_type"))) {
                email = store.emailOfToken(e.query("refresh_token"));
            } else {
                String code = e.query("code");
                nonce = nonceOfCode.remove(code);
                email = nonce == null ? null : store.emailOfToken(code);
                store.revoke(code);
            }
            if (email == null) return Reply.json(400, "{\"error\":\"invalid_grant\"}");
            JsonObject user = store.user(email);
            long now = System.currentTimeMillis() / 1000;
            JsonObject claims = new JsonObject();
            claims.addProperty("iss", ISSUER);
            claims.addProperty("sub", user.get("customer_id").getAsString());
            JsonArray audience = new JsonArray();
            audience.add(clientId(e));
            claims.add("aud", audience);
            claims.addProperty("exp", now + 3600);
            claims.addProperty("iat", now);
            if (nonce != null) claims.addProperty("nonce", nonce);
            claims.addProperty("email", email);
            String idToken = base64("{\"alg\":\"none\"}") + "." + base64(claims.toString()) + ".sig";
            idTokens.put(idToken, email);
            JsonObject tokens = new JsonObject();
            tokens.addProperty("access_token", store.issueToken("at", email));
            tokens.addProperty("refresh_token", e.query("grant_type").equals("refresh_token") ? e.query("refresh_token") : store.issueToken("rt", email));
            tokens.addProperty("token_type", "Bearer");
            tokens.addProperty("expires_in", 3600);
            tokens.addProperty("scope", "openid profile email");
            tokens.addProperty("id_token", idToken);
            return Reply.ok(tokens);
        });

        // The sign-out: the id token's session ends (the tokens issued with it stay until they are refused elsewhere).
        servers.on("GET", "/am/oauth2/connect/endSession", e -> {
            String email = idTokens.remove(String.valueOf(e.query("id_token_hint")));
            return email == null ? Reply.json(400, "{\"error\":\"invalid_request\"}") : Reply.json(204, "");
        });

        // PIMS's customer token (CustomerService), for the access token that the request carries.
        servers.on("GET", "/applications/cvs/v4/brandid_token", e -> {
            String email = e.user();
            if (email == null) return Reply.json(401, "{\"error\":\"invalid_token\"}");
            JsonObject answer = new JsonObject();
            answer.addProperty("brandid_token", store.issueToken("bid", email));
            return Reply.ok(answer);
        });

        // The back office's MyM token for the PIMS access token (RefreshTokenWithCVSRestToken).
        servers.on("GET", "/session/v2/accesstoken", e -> {
            String email = store.emailOfToken(e.header("cvs-token"));
            if (email == null) return Reply.json(401, "{\"error\":\"unauthorized\"}");
            JsonObject body = new JsonObject();
            body.addProperty("mym_access_token", store.issueToken("mym", email));
            body.addProperty("cat_ticket", store.issueToken("cat", email));
            body.addProperty("site_code", e.query("site_code"));
            body.addProperty("language", e.query("language"));
            body.add("profil", Users.profile(store.user(email)));
            return Reply.success(body);
        });
    }

    /** The client id of the request's Basic authorization. */
    private static String clientId(Exchange e) {
        String basic = e.header("Authorization");
        if (basic == null || !basic.startsWith("Basic ")) return e.query("client_id");
        String pair = new String(Base64.getDecoder().decode(basic.substring(6).trim()), StandardCharsets.UTF_8);
        return URLDecoder.decode(pair.split(":")[0], StandardCharsets.UTF_8);
    }

    private static String base64(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String encode(String text) {
        return URLEncoder.encode(String.valueOf(text), StandardCharsets.UTF_8).replace("+", "%20");
    }
}
