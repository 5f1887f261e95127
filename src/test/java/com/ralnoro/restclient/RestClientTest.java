/*
 * Calls the static RestClient methods against a RecordingServer and checks on the server side what
 * arrived. It covers the method, path, headers and body for get, post, put and delete, with and
 * without a header argument. It also checks that an HttpEntity body sends its own headers in place
 * of the separate header argument, and that a 404 reply surfaces as an HttpClientErrorException
 * carrying that status.
 */
package com.ralnoro.restclient;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;

class RestClientTest {

    /**
     * Returns headers holding one name; set replaces any earlier value under that name.
     */
    private static HttpHeaders headers(String name, String value) {
        HttpHeaders headers = new HttpHeaders();
        headers.set(name, value);
        return headers;
    }

    @Test
    void sendsMethodHeadersAndBodyAsGiven() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            ResponseEntity<String> answer = RestClient.get(server.url() + "/a", String.class);
            assertEquals("answer", answer.getBody());
            assertEquals("GET /a", server.last().method() + " " + server.last().path());

            // This GET passes null as its body.
            RestClient.get(server.url() + "/b", headers("X-Id", "1"), null, String.class);
            assertEquals("1", server.last().headers().getFirst("X-Id"));
            RestClient.post(server.url() + "/c", headers("X-Id", "2"), "posted", String.class);
            RestClient.put(server.url() + "/c", headers("X-Id", "3"), "put", String.class);
            RestClient.delete(server.url() + "/c", headers("X-Id", "4"), "deleted", String.class);
            // No header argument is given, so X-Id is absent and getFirst gives null, which the
            // expected text "POST null plain" spells out.
            RestClient.post(server.url() + "/c", "plain", String.class);
            // Requests 0 and 1 are the two GETs, so the loop reads from index 2: when i is 2 it
            // checks index 4, the DELETE.
            int i = 0;
            for (String expected : new String[] { "POST 2 posted", "PUT 3 put", "DELETE 4 deleted", "POST null plain" }) {
                RecordingServer.Request r = server.requests.get(2 + i++);
                assertEquals(expected, r.method() + " " + r.headers().getFirst("X-Id") + " " + r.body());
            }
        }
    }

    @Test
    void anEntityBodySendsItsOwnHeaders() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            // The header argument says "ignored", but the entity's own X-Id must be what the
            // server records.
            RestClient.put(server.url(), headers("X-Id", "ignored"), new HttpEntity<>("body", headers("X-Id", "own")), String.class);
            assertEquals("own", server.last().headers().getFirst("X-Id"));
            assertEquals("body", server.last().body());
        }
    }

    @Test
    void anErrorStatusThrows() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            // Set before the call, because the handler reads status when it answers.
            server.status = 404;
            HttpClientErrorException e = assertThrows(HttpClientErrorException.class,
                    () -> RestClient.get(server.url(), String.class));
            assertEquals(404, e.getStatusCode().value());
        }
    }
}
