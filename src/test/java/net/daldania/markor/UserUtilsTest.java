/*
 * Robolectric tests for UserUtils. They cover the random code and MD5 formats, session values
 * stored until logout, date formatting, and the price fetch against a MockWebServer that the
 * app.server system property points at. The fetch may answer off the test thread, so its listener
 * feeds a blocking queue that the test polls with a timeout. tearDown stops the server, clears the
 * property and resets myPrice to "7", because that static outlives a test and DialogXUtilsTest
 * reads it too.
 */
package net.daldania.markor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import net.daldania.markor.util.DialogXUtils;
import net.daldania.markor.util.UserUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UserUtilsTest {

    /**
     * Starts on first use of its host or port, which happens in pointAtServer.
     */
    private final MockWebServer server = new MockWebServer();
    private final BlockingQueue<Integer> answers = new LinkedBlockingQueue<>();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty("app.server");
        UserUtils.myPrice = "7";
    }

    @Test
    public void randomCodeIsEightLettersOrDigitsThenToday() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; the parts are not zero-padded, so the 5th
        // day of the 3rd month of year 2024 gives "202435".
        String today = now.get(Calendar.YEAR) + "" + (now.get(Calendar.MONTH) + 1) + now.get(Calendar.DATE);
        String code = UserUtils.getRundom();
        assertTrue(code, code.matches("[0-9A-Za-z]{8}" + today));
    }

    @Test
    public void md5IsThirtyTwoPaddedLowerCaseHexDigits() {
        // Expects the well-known MD5 of the empty string, in lower-case hex.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", UserUtils.getMd5Code(""));
    }

    @Test
    public void sessionIsKeptInTheDefaultPreferences() {
        // Robolectric clears preferences between tests, so this is the fresh state: logged out,
        // not a first user, level 1.
        assertFalse(UserUtils.loginNoNot());
        assertFalse(UserUtils.isFirstUser());
        assertEquals(1, UserUtils.getUserLevel());

        UserUtils.isFirstUser(true);
        UserUtils.saveUserToken("tok");
        UserUtils.saveUserID("42");
        UserUtils.saveUserLevel(3);
        UserUtils.inputName("小明");
        UserUtils.inputImage("a.png");
        UserUtils.saveUserOpenId("oid");
        UserUtils.saveUserOpenTime("2026-12-01");
        assertTrue(UserUtils.isFirstUser());
        assertTrue(UserUtils.loginNoNot());
        assertEquals("tok", UserUtils.getUserToken());
        assertEquals("42", UserUtils.getUserId());
        assertEquals(3, UserUtils.getUserLevel());
        assertEquals("小明", UserUtils.getInputName());
        assertEquals("a.png", UserUtils.getInputImage());
        assertEquals("oid", UserUtils.getUserOpenId());
        assertEquals("2026-12-01", UserUtils.getUserOpenTime());

        // Logout clears only the logged-in state; the token is still readable afterwards.
        UserUtils.logoutUser();
        assertFalse(UserUtils.loginNoNot());
        assertEquals("tok", UserUtils.getUserToken());
    }

    private void pointAtServer() {
        // UserUtils is expected to take its base URL from this property, so the fetch reaches the
        // local mock.
        System.setProperty("app.server", "http://" + server.getHostName() + ":" + server.getPort());
    }

    @Test
    public void priceComesFromTheServerAndShowsInThePayDialog() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"money\":\"19.9\"}}"));
        pointAtServer();
        UserUtils.saveUserToken("tok");
        // On success the listener gets 1; poll waits up to 10 s for it.
        UserUtils.getMyPrice(answers::add);
        assertEquals(Integer.valueOf(1), answers.poll(10, TimeUnit.SECONDS));
        RecordedRequest request = server.takeRequest();
        // The request must ask for level 10 and carry the saved token as a header.
        assertEquals("/api/user/level_info_new?level_id=10", request.getPath());
        assertEquals("tok", request.getHeader("token"));
        assertEquals("19.9", UserUtils.myPrice);

        // Creates a visible activity for the pay dialog, then shows it with DialogXUtilsTest's
        // helpers to check that the fetched price reaches tv_money.
        Robolectric.buildActivity(Activity.class).setup();
        DialogXUtilsTest.show(DialogXUtils.createPayTipDialog(null));
        assertEquals("19.9", DialogXUtilsTest.text(R.id.tv_money));
    }

    @Test
    public void refusedPriceKeepsTheOldOneAndLoggedOutSendsNothing() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"msg\":\"no token\"}"));
        pointAtServer();
        // Without a token nothing is sent and the listener is not called within 200 ms.
        UserUtils.getMyPrice(answers::add);
        assertEquals(0, server.getRequestCount());
        assertNull(answers.poll(200, TimeUnit.MILLISECONDS));

        UserUtils.saveUserToken("tok");
        // With a token the queued code-1 answer arrives; the listener still gets 1, but myPrice
        // keeps its previous value.
        UserUtils.getMyPrice(answers::add);
        assertEquals(Integer.valueOf(1), answers.poll(10, TimeUnit.SECONDS));
        assertEquals("7", UserUtils.myPrice);
    }

    @Test
    public void datesFormat() {
        TimeZone zone = TimeZone.getDefault();
        // UTC fixes what epoch-based inputs print; the finally block restores the default zone for
        // later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("", UserUtils.format(null, "yyyy"));
            // 86,400,000 ms is exactly one day, so the result is the day after the epoch.
            assertEquals("1970-01-02", UserUtils.format(new Date(86_400_000L), "yyyy-MM-dd"));
            // The string is read as epoch seconds, not milliseconds.
            assertEquals("2023/11/15", UserUtils.timeslashData("1700049600"));
            // Expected to be the current year followed by eight more digits.
            assertTrue(UserUtils.getNow().matches(Calendar.getInstance().get(Calendar.YEAR) + "\\d{8}"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
