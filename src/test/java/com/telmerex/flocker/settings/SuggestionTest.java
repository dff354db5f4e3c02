package com.telmerex.flocker.settings;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.prefs.UserAccount;
import com.brilezo.lock.service.LockLifeService;
import com.telmerex.flocker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LockerServer;

@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {
    private LockerServer server;

    @Before
    public void setUp() throws Exception {
        server = new LockerServer(0);
        // Set before any app code runs, so every request to service.example made in the test goes
        // to this server.
        System.setProperty("lock.server.service.example", server.getAddress());
    }

    @After
    public void tearDown() {
        // requestQueue is shared static state, so it is cleared to keep a queue made in this test
        // out of the next one.
        AppContext.requestQueue = null;
        System.clearProperty("lock.server.service.example");
        server.stop();
    }

    @Test
    public void aSuggestionSentFromItsScreenReachesTheServer() throws Exception {
        new Host();
        // Cleared again after new Host(), before the service's start sends its first request.
        AppContext.requestQueue = null;
        // the life service's start registers the install, as the launcher's start does
        Robolectric.buildService(LockLifeService.class).create();
        UserAccount account = new UserAccount(RuntimeEnvironment.getApplication());
        // Waits at most 200 × 50 ms = 10 s. It stops as soon as an id is stored, and the test goes
        // on even if none came.
        for (int i = 0; i < 200 && account.getUserId().isEmpty(); i++) {
            Thread.sleep(50);
        }
        account.close();
        SuggestionSettingActivity screen = Robolectric.buildActivity(SuggestionSettingActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.feedback_text)).setText("More clocks");

        screen.findViewById(R.id.feedback_send).performClick();

        // The same 10 s limit, this time until the server has logged a feedback/send request. The
        // assertion runs either way and prints everything received if it fails.
        for (int i = 0; i < 200 && !server.getReceived().toString().contains("feedback/send"); i++) {
            Thread.sleep(50);
        }
        assertTrue(server.getReceived().toString(), server.getReceived().toString().contains("content=More clocks"));
    }
}
