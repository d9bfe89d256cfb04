/*
 * Exercises the attribution flow under Robolectric against a local attribution server on port 80
 * in the SANDBOX environment. It covers fetching and storing a device uuid, reusing a stored one,
 * parsing uuids from server JSON, reporting HTTP errors, per-environment API key headers and
 * production certificate pinning. Attribution keeps static state (listener, referrer details,
 * advertising id) besides its shared preferences, so each test starts from a forgotten user, and
 * tearDown restores PRODUCTION.
 */
package applike.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import info.applike.Await;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.CertificatePinner;
import okhttp3.Headers;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AttributionServer;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest {

    private AttributionServer server;
    private Activity activity;
    private final Recorder recorder = new Recorder();

    /**
     * Records each callback in arrival order, as a UUID or a prefixed message. The copy-on-write
     * list lets callbacks add events while the test thread reads them.
     */
    static class Recorder implements Attribution.AttributionCallback {
        final List<Object> events = new CopyOnWriteArrayList<>();

        @Override
        public void onFailure(Exception exception) {
            events.add("failure: " + exception.getMessage());
        }

        @Override
        public void onSuccess(UUID uuid) {
            events.add(uuid);
        }

        @Override
        public void onException(Exception exception) {
            events.add("exception: " + exception.getMessage());
        }

        UUID awaitSuccess() throws InterruptedException {
            // Polls through Await, which idles the main looper between checks, until a UUID event
            // arrives. A success that never comes fails with a timeout instead of blocking.
            Await.until(() -> events.stream().anyMatch(e -> e instanceof UUID));
            return (UUID) events.stream().filter(e -> e instanceof UUID).findFirst().get();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new AttributionServer(80);
        ServerConfig.setEnvironment(ServerConfig.Environment.SANDBOX);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing before each test makes the first startAttribution go to the server instead of
        // returning a uuid saved by an earlier test.
        forgetUser();
    }

    @After
    public void tearDown() {
        server.stop();
        // Resets the static environment so that it does not carry over into other tests.
        ServerConfig.setEnvironment(ServerConfig.Environment.PRODUCTION);
    }

    private void forgetUser() {
        activity.getSharedPreferences("applike-attribution", Activity.MODE_PRIVATE).edit().clear().commit();
        // These static fields hold device data between calls; nulling them makes the next
        // attribution gather that data again.
        Attribution.referrerDetails = null;
        Attribution.advertisingId = null;
    }

    @Test
    public void startAttributionStoresAndReturnsTheDevicesUuidFromTheServer() throws Exception {
        Attribution.startAttribution(activity, recorder);
        UUID uuid = recorder.awaitSuccess();
        // The uuid handed to the callback is also the one saved in preferences.
        assertEquals(uuid.toString(), UuidStorage.getUuid(activity));

        // The same device asks again: the server knows it, so the uuid is its, not a request id.
        forgetUser();
        Recorder again = new Recorder();
        Attribution.startAttribution(activity, again);
        assertEquals(uuid, again.awaitSuccess());
    }

    @Test
    public void storedUuidIsReturnedWithoutRequestAndABadOneRunsTheFlow() throws Exception {
        // The server is stopped, so the single success event, checked without waiting, shows that
        // the stored uuid was returned synchronously and without a request.
        server.stop();
        UUID stored = UUID.randomUUID();
        UuidStorage.saveUuid(activity, stored.toString());
        Attribution.startAttribution(activity, recorder);
        assertEquals(List.of(stored), recorder.events);

        server = new AttributionServer(80);
        UuidStorage.saveUuid(activity, "not-a-uuid");
        Recorder bad = new Recorder();
        Attribution.startAttribution(activity, bad);
        // An unparseable stored value is reported through onException first. The flow then runs
        // against the restarted server and yields a uuid different from the one saved earlier.
        assertEquals("exception: Failed to parse stored uuid string", bad.events.get(0));
        assertNotEquals(stored, bad.awaitSuccess());
    }

    @Test
    public void parseUuidAcceptsBothFormsAndRejectsOthers() throws Exception {
        // parseUuid reports through the static listener, so the listener is set directly here.
        Attribution.listener = recorder;
        UUID uuid = UUID.fromString("123e4567-e89b-12d3-a456-426614174000");
        // The 32-digit form without dashes and the dashed form parse to the same UUID.
        assertEquals(uuid, Attribution.parseUuid(new JSONObject("{\"user\":{\"uuid\":\"123e4567e89b12d3a456426614174000\"}}")));
        assertEquals(uuid, Attribution.parseUuid(new JSONObject("{\"user\":{\"uuid\":\"123e4567-e89b-12d3-a456-426614174000\"}}")));
        assertNull(Attribution.parseUuid(new JSONObject("{\"user\":{}}")));
        assertNull(Attribution.parseUuid(new JSONObject("{}")));
        // A missing user or uuid field returns null without a callback; only a present but
        // malformed uuid such as xyz adds one event.
        assertTrue(recorder.events.isEmpty());
        assertNull(Attribution.parseUuid(new JSONObject("{\"user\":{\"uuid\":\"xyz\"}}")));
        assertEquals(1, recorder.events.size());
    }

    @Test
    public void httpErrorReachesOnFailure() throws Exception {
        Attribution.listener = recorder;
        // Calls the client directly with empty headers, so the 401 path is reached without the
        // rest of the flow.
        RequestBody body = RequestBody.create(AttributionClient.JSON_MEDIA_TYPE, "{}");
        // Without the X-API-Key header the server answers 401.
        new AttributionClient().sendRequest(AttributionClient.getBaseUrl() + "/api/marketing/acquisition/attribution/find?process=true",
                Headers.of(), body, new AttributionResultListener(UUID.randomUUID(), activity));
        Await.until(() -> !recorder.events.isEmpty());
        // The status code appears in the failure message, and nothing else reaches the listener.
        assertEquals(List.of("failure: Attribution post request failed: 401"), recorder.events);
    }

    @Test
    public void eachEnvironmentSendsItsApiKey() {
        ServerConfig.Environment[] environments = {ServerConfig.Environment.QA, ServerConfig.Environment.SANDBOX, ServerConfig.Environment.PRODUCTION};
        String[] keys = {"qa-marketing-api-key", "sandbox-marketing-api-key", "YOUR_PRODUCTION_API_KEY"};
        for (int i = 0; i < environments.length; i++) {
            ServerConfig.setEnvironment(environments[i]);
            // doInBackground is called directly on the test thread and its returned headers are
            // read, so no executor or callback takes part.
            assertEquals(keys[i], new ApiHeadersTask(activity, null).doInBackground().get("X-API-Key"));
        }
    }

    @Test
    public void productionPinsItsHost() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // The certificate is the first alias of the JVM's configured trust store.
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, System.getProperty("javax.net.ssl.trustStorePassword").toCharArray());
        }
        Certificate certificate = keyStore.getCertificate(keyStore.aliases().nextElement());
        assertNotNull(certificate);
        CertificatePinner pinner = new CertificatePinning(ServerConfig.Environment.PRODUCTION.getUrl() + "/api/marketing").buildPinner();
        // The production pinner rejects this certificate for the attribution host, while the
        // bundle host passes the check with the same certificate.
        assertThrows(SSLPeerUnverifiedException.class, () -> pinner.check("api.attribution.example", List.of(certificate)));
        pinner.check("bundles.example", List.of(certificate));
    }
}
