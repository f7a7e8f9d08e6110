/*
 * Gives the app's tests a stub API server and a simulated phone under Robolectric. The server is
 * started the first time setUpDevice runs and kept in a static field for later tests. Before each
 * test the app is pointed back at it, the static user state in ConstantsUserClass and the fake
 * contacts are cleared, and the SIM country is set. Helpers post forms straight to the server to
 * register users or upload photos, and signIn writes a register answer into DataPrefernce. Server
 * data outlives each test, so tests take fresh numbers from newNumber and use idleUntil to pump
 * the main looper until asynchronous answers arrive.
 */
package com.branelio.myfriendtracker.gurtek;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.branelio.myfriendtracker.gurtek.beans.LoginPojo;
import com.branelio.myfriendtracker.gurtek.beans.UserDataBeans;
import com.branelio.myfriendtracker.gurtek.contants.ConstantsUserClass;
import com.branelio.myfriendtracker.gurtek.network.Apiservice;
import com.branelio.myfriendtracker.gurtek.prefs.DataPrefernce;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Plays the host and the device for the app under Robolectric: one stub API server for the run,
 * the phone's contacts, location, SIM country and permissions, and a way to wait for answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Static, so one server serves every test that runs after the first setUp. Its base URL is
     * always read back through baseUrl(), so no test relies on where it listens.
     */
    static ApiServer server;
    /**
     * Raised on each newNumber call, so numbers made in one run differ from each other.
     */
    private static int numberSeq;
    protected Application app;

    @Before
    public void setUpDevice() throws Exception {
        // Only the first test starts the server; later tests reuse it and its stored users.
        if (server == null) {
            // As on the device, so Retrofit hands its answers to the main thread.
            System.setProperty("java.vm.name", "Dalvik");
            server = ApiServer.start(0);
        }
        // Resets any failing mode left by an earlier test and drops the endpoint cached for it.
        serverFails(false);
        app = RuntimeEnvironment.getApplication();
        // ConstantsUserClass keeps static fields that outlive a test. They are reset so contacts,
        // lists, a dialog or a clicked position left by one test cannot leak into the next.
        ConstantsUserClass.userData = new UserDataBeans();
        ConstantsUserClass.userResponse = new LoginPojo();
        ConstantsUserClass.mAllContact = null;
        ConstantsUserClass.mRegisteredList = null;
        ConstantsUserClass.C_Code = "";
        ConstantsUserClass.positionClicked = 0;
        ConstantsUserClass.mDialog = null;
        // The rows list is static, so contacts from the previous test would otherwise still be
        // returned.
        PhoneContacts.rows.clear();
        // Registers PhoneContacts under the contacts authority, so the app's queries on the
        // phone's contacts are answered from rows.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // "in" matches the Indian numbers from newNumber and the country code 91 sent at
        // registration.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
    }

    /**
     * A new valid Indian mobile number, so the runs' users never collide on the shared server.
     */
    protected static String newNumber() {
        // "98" followed by eight zero-padded digits gives a ten-digit number. Example: numberSeq
        // becomes 1 and nanoTime % 1000 is 437, so the value is 1 + 4370000 = 4370001 and the
        // result is "9804370001". The time term varies between runs.
        return String.format("98%08d", ++numberSeq + (int) (System.nanoTime() % 1000) * 10000);
    }

    /**
     * Points the app at the server, or at an address where each request gets an HTTP error, as
     * from a server whose token check or own code fails.
     */
    protected static void serverFails(boolean fails) throws Exception {
        // Appending "gone/" sends every request to a path the stub does not serve.
        System.setProperty("friendfinder.baseUrl", server.baseUrl() + (fails ? "gone/" : ""));
        // The Apiservice endpoint is held in a private static field. Clearing it by reflection
        // stops the next request from reusing an endpoint built for the old URL.
        Field endpoint = Apiservice.class.getDeclaredField("mEndpointInstance");
        endpoint.setAccessible(true);
        endpoint.set(null, null);
    }

    /**
     * Runs the steps while the server holds back its answers, which come once they are done.
     */
    protected static void whileServerWaits(Runnable steps) throws Exception {
        // Reads the server's private lock object. While this thread holds its monitor, any server
        // code that synchronizes on it must wait, so requests made inside steps are answered only
        // after the block exits.
        Field lock = ApiServer.class.getDeclaredField("lock");
        lock.setAccessible(true);
        synchronized (lock.get(server)) {
            steps.run();
        }
    }

    /**
     * Grants the contacts, location, phone-state, call-log and calling permissions, so screens
     * that check them take the permitted path.
     */
    protected void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.CALL_PHONE);
    }

    /**
     * Enables the GPS provider before simulating the location, so anything listening on that
     * provider receives it. The location is stamped with the current time so it reads as recent.
     */
    protected void setDeviceLocation(double lat, double lng) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /**
     * Posts a form to the stub server the way the app does, and returns its answer.
     */
    protected static JSONObject post(String... fields) throws Exception {
        // Fields alternate name, value, name, value. Only the values are URL-encoded. Example:
        // post("type", "register", "days", "3") sends "type=register&days=3". An odd count fails
        // on fields[i + 1].
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        // Every operation goes to userService.php; the "type" field selects it.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "userService.php").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws IOException here for an HTTP error status, so a failed post
        // ends the test with an exception rather than a parsed answer.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Registers another user of the app, with a shared location when lat is given.
     */
    protected static JSONObject registerUser(String name, String number, String lat, String lng, String address) throws Exception {
        return post("type", "register", "registerSource", "email", "username", name,
                "email", name.toLowerCase().replace(' ', '.') + number + "@mail.test", "contactNumber", number,
                "countryCode", "91", "lat", lat, "lng", lng, "address", address, "imageURL", "");
    }

    /**
     * Stores a registered user on the device as signed in, as the sign-up does.
     */
    protected void signIn(JSONObject registered) throws Exception {
        // userId and userImageBaseURL come from the top level of the register answer and the other
        // values from its userData object. getString throws JSONException if any key is missing.
        JSONObject user = registered.getJSONObject("userData");
        DataPrefernce prefernce = DataPrefernce.getInstance(app);
        prefernce.putUserID(registered.getString("userId"));
        prefernce.putUserName(user.getString("user_name"));
        prefernce.putUserEmail(user.getString("email_id"));
        prefernce.putUserNumber(user.getString("contact_number_o"));
        prefernce.putUserCoCode(user.getString("country_code"));
        prefernce.putUserImage(user.getString("image_url"));
        prefernce.putUserSource(user.getString("register_source"));
        prefernce.putUserToken(user.getString("user_token"));
        prefernce.putUserImageBase(registered.getString("userImageBaseURL"));
    }

    /**
     * Uploads a profile photo for a registered user, as the edit-profile screen does, and returns
     * the server's answer.
     */
    protected static JSONObject uploadPhoto(JSONObject registered, byte[] photo) throws Exception {
        // Each part is opened by "--" plus this boundary and ends with CRLF. The closing
        // "--boundary--" written after the photo ends the body.
        String boundary = "photo-boundary";
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "userService.php").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // The user id, token, name and email all come from the register answer, so the upload is
        // made as that user.
        String[] fields = {"type", "updateProfile", "userId", registered.getString("userId"),
                "token", registered.getJSONObject("userData").getString("user_token"),
                "userName", registered.getJSONObject("userData").getString("user_name"),
                "email", registered.getJSONObject("userData").getString("email_id")};
        try (OutputStream out = connection.getOutputStream()) {
            for (int i = 0; i < fields.length; i += 2) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                        + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            // The file part carries the raw bytes as image/png under the field name userProfile.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"userProfile\"; filename=\"me.png\"\r\n"
                    + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(photo);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    protected static byte[] photo() throws IOException {
        // The path is relative to the working directory, so the tests must run from the module's
        // root.
        return Files.readAllBytes(Paths.get("src/main/res/drawable/persondummy.png"));
    }

    protected static void addPhoneContact(String name, String number) {
        // Each row is a {name, number} pair, returned in the order added.
        PhoneContacts.rows.add(new String[]{name, number});
    }

    /**
     * Runs the main looper until the condition holds, as answers from the server arrive.
     */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Allows up to 500 rounds with a 20 ms sleep each, about ten seconds in total. The sleep
        // gives the server and network threads time to post their results to the main looper
        // before the next idle.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // Gives the condition one last check, then fails with "timed out waiting".
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /**
     * The phone's contacts provider: name and number of each phone entry.
     */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Static, so the rows added by test helpers are seen by the provider instance that
         * Robolectric creates.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Ignores the uri, selection and sort order. Columns are named from the caller's
            // projection, and MatrixCursor.addRow rejects a row whose length differs from the
            // column count, so callers must ask for exactly two columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The provider is read-only; getType, insert, delete and update change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
