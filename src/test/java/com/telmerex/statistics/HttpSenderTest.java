package com.telmerex.statistics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class HttpSenderTest {
    private StatsServer server;

    @Before
    public void startServer() throws Exception {
        server = new StatsServer(0);
        TelmerexAgent.getInstance().setServer("http://203.0.113.10:8092", server.getAddress());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void errorLogReachesTheStatsServerThroughTheSetting() {
        TelmerexAgent.getInstance().init(RuntimeEnvironment.getApplication());

        String answer = HttpSender.sendErr("user-7", "boom".getBytes());

        assertEquals("ok", answer);
        List<StatsServer.Request> received = server.getReceived();
        assertEquals(1, received.size());
        StatsServer.Request request = received.get(0);
        assertEquals("/l/api/log/err/write", request.path);
        assertTrue(request.query, request.query.contains("userId=user-7"));
        assertTrue(request.query, request.query.contains("sdk=2"));
        assertArrayEquals(new byte[] { 0, 0, 0, 4, 'b', 'o', 'o', 'm' }, request.body);
    }

    @Test
    public void nothingIsSentWithoutAUser() {
        TelmerexAgent.getInstance().init(RuntimeEnvironment.getApplication());

        assertNull(HttpSender.sendErr("", "boom".getBytes()));
        assertTrue(server.getReceived().isEmpty());
    }
}
