/*
 * Runs NotificationService against a local RecordingServer that keeps each request it receives and
 * answers with a status the test can set. Each test checks the path, the bearer token from the
 * constructor, the content type and the body that a send method posts. The failure email swallows
 * error statuses and skips empty recipient lists, while the plain email send lets the client error
 * out.
 */
package com.ralnoro.ekspreso.event_creator.service;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnoro.ekspreso.event_creator.model.EkspresoEventNotificationObject;
import com.ralnoro.restclient.RecordingServer;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.HttpClientErrorException;

class NotificationServiceTest {

    /**
     * Checks method and path together, then the token passed to the constructor as a Bearer
     * header. The content type is matched as a prefix because a charset may follow it.
     */
    private static void assertPosted(RecordingServer.Request r, String path, String contentType) {
        assertEquals("POST " + path, r.method() + " " + r.path());
        assertEquals("Bearer jwt", r.headers().getFirst("Authorization"));
        assertTrue(r.headers().getFirst("Content-Type").startsWith(contentType), r.headers().getFirst("Content-Type"));
    }

    @Test
    void failureEmailIsPostedAsAFormAndErrorsAreSwallowed() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            NotificationService service = new NotificationService(server.url(), "jwt");
            // Posted as a form with format=html in the query string: one "to" field per recipient,
            // the message as the body, and a fixed subject and sender address.
            service.sendFailureEmailNotification("Kafka down", List.of("a@x.example", "b@x.example"));
            RecordingServer.Request r = server.last();
            assertPosted(r, "/notifications/publish/email", "application/x-www-form-urlencoded");
            assertEquals("format=html", r.query());
            // Decoded first so the comparison is not on percent escapes.
            assertEquals("to=a@x.example&to=b@x.example&body=Kafka down&subject=Failure Notification from Ekspreso"
                    + "&from=failure-alerts@notify.example&replyTo=failure-alerts@notify.example",
                    URLDecoder.decode(r.body(), StandardCharsets.UTF_8));

            service.sendFailureEmailNotification("none", List.of());
            service.sendFailureEmailNotification("none", null);
            // Empty and null recipient lists each send nothing, so the request count stays at one.
            assertEquals(1, server.requests.size());

            server.status = 401;
            service.sendFailureEmailNotification("Kafka down", List.of("a@x.example"));
            // The 401 request is still sent, which makes two, but no exception reaches the caller.
            assertEquals(2, server.requests.size());
        }
    }

    @Test
    void emailNotificationPostsTheMapAndThrowsOnErrorStatus() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            NotificationService service = new NotificationService(server.url(), "jwt");
            LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<>();
            map.add("to", "c@x.example");
            map.add("subject", "Hello");
            service.sendEmailNotification(map);
            assertPosted(server.last(), "/notifications/publish/email", "application/x-www-form-urlencoded");
            // The raw body keeps the insertion order of the map and encodes "@" as %40.
            assertEquals("to=c%40x.example&subject=Hello", server.last().body());

            server.status = 401;
            // Unlike the failure email, an error status reaches the caller as Spring's 401 client
            // exception.
            assertThrows(HttpClientErrorException.Unauthorized.class, () -> service.sendEmailNotification(map));
        }
    }

    @Test
    void smsAndJsonNotificationsPostTheDtoAsJson() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            NotificationService service = new NotificationService(server.url(), "jwt");
            EkspresoEventNotificationObject dto = new EkspresoEventNotificationObject();
            dto.setNotificationType("sms");
            dto.setTo_recipients("+12015550123", "+12015550142");
            service.sendSmsNotification("ignored", dto);
            assertPosted(server.last(), "/notifications/publish/sms", "application/json");
            JsonObject body = JsonParser.parseString(server.last().body()).getAsJsonObject();
            // The DTO is sent as JSON whose keys are its field names, with the recipients as an
            // array.
            assertEquals(JsonParser.parseString("['+12015550123','+12015550142']"), body.get("to_recipients"));
            assertEquals("sms", body.get("notificationType").getAsString());

            // sendNotification posts to exactly the URL given, with the same JSON body as the SMS
            // send.
            service.sendNotification(server.url() + "/hooks/custom", dto);
            assertPosted(server.last(), "/hooks/custom", "application/json");
            assertEquals(body, JsonParser.parseString(server.last().body()));
        }
    }
}
