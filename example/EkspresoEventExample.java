/*
 * Example caller of the library: reads an event from a JSON file, prints it, sends it to Kafka and
 * posts its SMS notifications; when the send fails, it mails the event's failure recipients.
 * Kafka is found through the ekspreso.kafka.* system properties. After the build:
 *
 *   java -cp "target/classes:$(cat target/classpath.txt)" example/EkspresoEventExample.java EVENT_JSON_FILE NOTIFICATION_API_URL TOKEN
 */
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralnoro.ekspreso.event_creator.deserializer.EkspresoEventDeserializer;
import com.ralnoro.ekspreso.event_creator.model.EkspresoEventNotificationObject;
import com.ralnoro.ekspreso.event_creator.model.EkspresoEventObject;
import com.ralnoro.ekspreso.event_creator.service.NotificationService;
import com.ralnoro.ekspreso.event_creator.utilities.JsonUtilities;
import java.nio.file.Files;
import java.nio.file.Path;
import org.apache.kafka.clients.producer.RecordMetadata;

public class EkspresoEventExample {

	public static void main(String[] args) throws Exception {
		Gson gson = new GsonBuilder().registerTypeAdapter(EkspresoEventObject.class, new EkspresoEventDeserializer()).create();
		EkspresoEventObject event = gson.fromJson(Files.readString(Path.of(args[0])), EkspresoEventObject.class);
		System.out.println(event.toPrettyJson());
		System.out.println(new JsonUtilities().ekStringify(event.toJson()));

		NotificationService notifications = new NotificationService(args[1], args[2]);
		try {
			RecordMetadata sent = event.sendToKafka().get();
			System.out.println("Sent to topic " + sent.topic() + ", partition " + sent.partition() + ", offset " + sent.offset());
		} catch (Exception e) {
			System.out.println("Send failed: " + e.getMessage());
			notifications.sendFailureEmailNotification(e.getMessage(), event.getFailure_notification_recipients());
		}
		for (EkspresoEventNotificationObject note : event.getEvent_notifications()) {
			if (note.getNotificationType().equalsIgnoreCase("sms")) {
				notifications.sendSmsNotification(args[1], note);
			}
		}
	}
}
