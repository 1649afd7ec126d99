/*
 * One OkHttp client, shared by all instances, carries every API call, and each RequestClient
 * builds its own Retrofit on it. For each request the interceptor reads the stored Auth from Realm
 * and adds its access token. On a 401, TokenAuthenticator works under one class-wide lock and
 * either reuses a token another thread has saved meanwhile or exchanges the refresh token. The
 * exchange goes through a second Retrofit on PLAIN_CLIENT; the reply is stored with
 * Support.saveOauth and the request is resent.
 */
package my.net.pelvotro.rcs.assistant.requests;

import java.io.IOException;

import io.realm.Realm;

import my.net.pelvotro.rcs.assistant.BuildConfig;
import my.net.pelvotro.rcs.assistant.core.BaseApplication;
import my.net.pelvotro.rcs.assistant.entities.Auth;
import my.net.pelvotro.rcs.assistant.libraries.Support;
import my.net.pelvotro.rcs.assistant.requests.OAuth.OAuthBody;
import my.net.pelvotro.rcs.assistant.requests.OAuth.OAuthService;
import my.net.pelvotro.rcs.assistant.requests.extraItem.ExtraItemService;
import my.net.pelvotro.rcs.assistant.requests.firebaseId.FirebaseIDService;
import my.net.pelvotro.rcs.assistant.requests.me.MeService;
import my.net.pelvotro.rcs.assistant.requests.order.OrderService;
import my.net.pelvotro.rcs.assistant.requests.revoke.RevokeService;
import my.net.pelvotro.rcs.assistant.requests.serviceProviderReview.ServiceProviderReviewService;

import okhttp3.Authenticator;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API services. Every request carries the stored access token; a 401 answer exchanges
 * the stored refresh token for a new token once and repeats the request with it.
 */
public class RequestClient {

    /**
     * Without the authenticator, so the token exchange itself never triggers another exchange.
     */
    private static final OkHttpClient PLAIN_CLIENT = new OkHttpClient();

    private static final OkHttpClient CLIENT = PLAIN_CLIENT.newBuilder()
            .addInterceptor(chain -> {
                String[] tokens = storedTokens();
                Request request = chain.request();
                // Without a stored Auth or access token the request goes out with no Authorization
                // header. A 401 for it is then passed back unchanged, because authenticate returns
                // null when no header was sent.
                if (tokens != null && tokens[0] != null) {
                    request = withToken(request, tokens[0]);
                }
                return chain.proceed(request);
            })
            .authenticator(new TokenAuthenticator())
            .build();

    /**
     * baseUrl() is read once, when this instance is built, so a sub-domain saved later only
     * reaches RequestClient objects created after it.
     */
    private final Retrofit retrofit = build(CLIENT);

    /**
     * The API base URL for the saved sub-domain. The system property "rcs.api.url" replaces the
     * built-in URL, e.g. to reach a server on this machine.
     */
    public static String baseUrl() {
        // A missing sub-domain becomes an empty string. With sub "abc", every "#SUB#" in the URL
        // turns into "abc".
        String sub = BaseApplication.Companion.getShared().getString("subDomainName", "");
        return System.getProperty("rcs.api.url", BuildConfig.BASE_API_URL)
                .replace("#SUB#", sub == null ? "" : sub);
    }

    private static Retrofit build(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * The stored access and refresh tokens, read before the Realm is closed; null without a
     * stored Auth.
     */
    private static String[] storedTokens() {
        // A new instance is opened and closed on each call, because this runs on OkHttp's threads
        // and a Realm instance belongs to the thread that opened it.
        Realm realm = Realm.getDefaultInstance();
        try {
            Auth auth = realm.where(Auth.class).findFirst();
            return auth == null ? null : new String[]{auth.getAccessToken(), auth.getRefreshToken()};
        } finally {
            realm.close();
        }
    }

    private static Request withToken(Request request, String accessToken) {
        // header() replaces any Authorization value the request already has rather than adding a
        // second one.
        return request.newBuilder().header("Authorization", "Bearer " + accessToken).build();
    }

    private static final class TokenAuthenticator implements Authenticator {
        @Override
        public Request authenticate(Route route, Response response) throws IOException {
            String sent = response.request().header("Authorization");
            if (sent == null) {
                return null;
            }
            // A request that was already repeated after a 401 is not repeated again.
            for (Response prior = response.priorResponse(); prior != null; prior = prior.priorResponse()) {
                if (prior.code() == 401) {
                    return null;
                }
            }
            // The class-wide lock makes concurrent 401s renew one at a time. If two requests sent
            // with token A both fail, the first stores token B. The second then finds that B
            // differs from A and resends with B without another exchange.
            synchronized (TokenAuthenticator.class) {
                String[] tokens = storedTokens();
                if (tokens == null) {
                    return null;
                }
                // Another request renewed the token meanwhile: repeat with the stored one.
                if (tokens[0] != null && !sent.equals("Bearer " + tokens[0])) {
                    return withToken(response.request(), tokens[0]);
                }
                if (tokens[1] == null) {
                    return null;
                }
                RequestBody body = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        new OAuthBody("refresh_token").getRefreshBody(tokens[1]).toString());
                Auth renewed;
                try {
                    // Runs synchronously on the thread that got the 401. A non-successful answer
                    // leaves renewed null, so the 401 is returned to the caller.
                    retrofit2.Response<Auth> result = build(PLAIN_CLIENT).create(OAuthService.class)
                            .postCallOauth(body).execute();
                    renewed = result.isSuccessful() ? result.body() : null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                if (renewed == null || renewed.getAccessToken() == null) {
                    return null;
                }
                // A reply without a refresh token keeps the old one, so a later 401 can still
                // renew.
                if (renewed.getRefreshToken() == null) {
                    renewed.setRefreshToken(tokens[1]);
                }
                // Saved before resending, so the interceptor and any requests waiting on the lock
                // read the new token.
                Support.Companion.saveOauth(renewed);
                return withToken(response.request(), renewed.getAccessToken());
            }
        }
    }

    /**
     * Each getter makes a new service proxy on the same Retrofit and client.
     */
    public OAuthService getOAuthService() {
        return retrofit.create(OAuthService.class);
    }

    public FirebaseIDService getFirebaseIdService() {
        return retrofit.create(FirebaseIDService.class);
    }

    public MeService getMeService() {
        return retrofit.create(MeService.class);
    }

    public OrderService getOrderService() {
        return retrofit.create(OrderService.class);
    }

    public ExtraItemService getExtraItemService() {
        return retrofit.create(ExtraItemService.class);
    }

    public ServiceProviderReviewService getServiceProviderReviewService() {
        return retrofit.create(ServiceProviderReviewService.class);
    }

    public RevokeService getRevokeService() {
        return retrofit.create(RevokeService.class);
    }
}
