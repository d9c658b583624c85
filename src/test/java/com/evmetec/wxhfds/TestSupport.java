/*
 * Helpers that the screen tests call in a fixed order: startBackend before any screen so the app's
 * base URL is set, registerStorage before the home screen reads disk figures, and stopBackend at
 * teardown. idleUntil is how tests wait for network answers, which come on other threads and reach
 * screens only through the main looper. refreshUserInfo and buyVip talk to the server through the
 * app's own Retrofit service, using a token the app has already saved.
 */
package com.evmetec.wxhfds;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** What the screen tests share: the backend stand-in, the device storage figures, waiting on the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the backend stand-in on a free port and points the app's ApiClient at it. */
    public static BackendServer startBackend() throws IOException {
        BackendServer server = new BackendServer();
        // Port 0 lets the server pick a free port. The address ends with a slash, which Retrofit
        // requires of a base URL.
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.start(0) + "/");
        return server;
    }

    /** Like startBackend(), with the stand-in's data (goods, pay types, ads, contacts) changed by edit. */
    public static BackendServer startBackend(java.util.function.Consumer<com.google.gson.JsonObject> edit)
            throws IOException {
        // The JSON is read from the path in the backend.data property, or from the default path
        // relative to the working directory. The edited copy goes to a temporary file, so the
        // shared file stays unchanged.
        java.nio.file.Path json = java.nio.file.Paths.get(System.getProperty("backend.data", "stubs/backend/data.json"));
        com.google.gson.JsonObject data = com.google.gson.JsonParser.parseString(
                new String(java.nio.file.Files.readAllBytes(json), "UTF-8")).getAsJsonObject();
        edit.accept(data);
        java.io.File file = java.io.File.createTempFile("data", ".json");
        // The temporary file is removed when the JVM ends, not when the server stops.
        file.deleteOnExit();
        java.nio.file.Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        BackendServer server = new BackendServer(file);
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.start(0) + "/");
        return server;
    }

    public static void stopBackend(BackendServer server) {
        server.stop();
        // Clearing the property means a later test that skips startBackend doesn't reach this
        // stopped server's port.
        System.clearProperty("api.base.url");
    }

    /** 32 GB of storage, 24 GB of it used, where the home screen reads it. */
    public static void registerStorage() {
        // With ShadowStatFs's 4096-byte blocks, 8 Mi blocks make 32 GiB, and 2 Mi free and
        // available blocks make 8 GiB, which leaves 24 GiB used. The figures apply only to
        // /mnt/sdcard.
        ShadowStatFs.registerStats("/mnt/sdcard", 8 * 1024 * 1024, 2 * 1024 * 1024, 2 * 1024 * 1024);
    }

    /** Runs the main looper (delayed posts too) until the condition holds, for at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // The condition is checked before each round, so nothing runs when it already holds. Each
        // round sleeps 10 ms of real time for background threads, then runs the main-looper work
        // that is due. The 1000 rounds bound the wait at about 10 s plus the work itself.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This final check fails the test with a message instead of returning quietly when time
        // runs out.
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** Asks the backend for the user's info through the app's ApiService and saves it with the app's UserInfoSaver. */
    public static void refreshUserInfo() {
        com.evmetec.wxhfds.VOModel.VOUserResponse.VOUser user = new com.evmetec.wxhfds.VOModel.VOUserResponse.VOUser();
        // Needs a token the app saved earlier. blockingFirst waits on the calling thread until the
        // answer arrives.
        user.token = com.zhaisoft.lib.wechat.helper.DataUtil.getKey("user.token");
        app.media.util.UserInfoSaver.saveUserInfo(api().getUserInfo(json(user)).blockingFirst());
    }

    /** VIP the only way there is: an order made through the app's ApiService, paid by the stand-in, then a user-info refresh. */
    public static void buyVip(BackendServer server) {
        com.evmetec.wxhfds.VOModel.VOPayResponse.VOPay pay = new com.evmetec.wxhfds.VOModel.VOPayResponse.VOPay();
        // The same body that creates the order is sent to the order list, and the first order
        // listed is the one marked paid.
        pay.pay_type = 1;
        pay.goods_id = 1;
        api().createPayOrder(json(pay)).blockingFirst();
        // markPaid must return true. The refresh comes after it, so the saved user info reflects
        // the paid order.
        assertTrue(server.markPaid(api().getOrderList(json(pay)).blockingFirst().data.get(0).order_sn));
        refreshUserInfo();
    }

    private static com.evmetec.wxhfds.api.ApiService api() {
        // A new service is built on every call from ApiClient's Retrofit, which reads the base URL
        // set by startBackend.
        return com.evmetec.wxhfds.api.ApiClient.getRetrofit().create(com.evmetec.wxhfds.api.ApiService.class);
    }

    private static okhttp3.RequestBody json(Object vo) {
        // Gson leaves null fields out of the JSON by default, so only the fields that were set are
        // sent.
        return okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), new com.google.gson.Gson().toJson(vo));
    }
}
