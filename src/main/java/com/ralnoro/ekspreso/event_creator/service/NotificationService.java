/*
 * Sends requests to a remote notification API and authenticates each one with the bearer token
 * given at construction. The constructor builds the email and SMS publish endpoints from the base
 * URL once, and later calls reuse them. Failure alerts build a form with recipients, body, subject
 * and sender, then go through the form-encoded email path. SMS and generic notifications post an
 * object as JSON. All HTTP work goes through RestClient.post.
 */
package com.ralnoro.ekspreso.event_creator.service;

import com.ralnoro.restclient.RestClient;

import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.util.UriComponentsBuilder;

public class NotificationService {
	private static final Logger log = LoggerFactory.getLogger(NotificationService.class);

	private static final String FAILURE_EMAIL_NOTIFICATION_ADDRESS =  "failure-alerts@notify.example";

	private String apiBaseUrl;
	private String apiEmailNotificationUrl;
	private String apiSmsNotificationUrl;
	private String jwtToken;


	public NotificationService(String apiBaseUrl, String jwtToken) {
		super();
		this.apiBaseUrl = apiBaseUrl;
		// For a base B the endpoints become B/notifications/publish/email and
		// B/notifications/publish/sms, joined by plain concatenation.
		String apiBaseNotificationsUrl=this.apiBaseUrl + "/notifications/publish";
		this.apiEmailNotificationUrl=apiBaseNotificationsUrl + "/email";
		this.apiSmsNotificationUrl=apiBaseNotificationsUrl + "/sms";
		this.jwtToken = jwtToken;
	}


	public void sendFailureEmailNotification(String reason, Collection<String> failureRecipients) {
		// No recipients means no request at all, and null and empty collections are treated alike.
		if (failureRecipients==null || failureRecipients.isEmpty()) {
			return;
		}

		MultiValueMap<String, String> map= new LinkedMultiValueMap<String, String>();
		// addAll stores every recipient under the one key, so the encoded form carries a repeated
		// field, e.g. to=a&to=b.
		map.addAll("to", new ArrayList<String>(failureRecipients));
		map.add("body", reason);
		map.add("subject", "Failure Notification from Ekspreso");
		map.add("from", FAILURE_EMAIL_NOTIFICATION_ADDRESS);
		map.add("replyTo", FAILURE_EMAIL_NOTIFICATION_ADDRESS);
		// Any exception from the HTTP call is logged here and not rethrown, including error
		// responses that RestTemplate turns into exceptions, so callers never see a failed alert.
		try {
			sendEmailNotification(map);
		} catch (Exception e) {
			log.error("Unable to send an failure email notification (sendFailureEmailNotification)\n "
					+ "Please check the api url. Current api url value is -  \n" + apiBaseUrl);
			e.printStackTrace();
		}
	}


	public void sendEmailNotification(MultiValueMap<String, String> map) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
		headers.set("Authorization", "Bearer " + jwtToken);
		// The headers go inside the entity because RestClient ignores its separate headers
		// argument when the body is already an HttpEntity.
		HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<MultiValueMap<String, String>>(map, headers);

		// send format param in the query
		UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(apiEmailNotificationUrl)
				.queryParam("format", "html");
		RestClient.post(builder.build().encode().toUriString(), headers, request, String.class);
	}

	public void sendSmsNotification(String url, Object dto) {
		sendNotification(apiSmsNotificationUrl, dto);
	}
	
	/**
	 * Posts dto as JSON with the bearer token, and exceptions from the call reach the caller.
	 */
	public void sendNotification(String url, Object dto) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		headers.set("Authorization", "Bearer " + jwtToken);
		RestClient.post(url, headers, dto, String.class);
	}
	


}
