/*
 * Thin static wrapper over one shared Spring RestTemplate for GET, POST, PUT and DELETE. Every
 * public method funnels into sendRequest. That method passes a body already wrapped in an
 * HttpEntity straight through, and otherwise wraps the body together with any headers.
 */
package com.ralnoro.restclient;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class RestClient {

	/**
	 * A single RestTemplate instance serves all calls in the process.
	 */
	private static RestTemplate template = new RestTemplate();

	private static <T> ResponseEntity<T> sendRequest(String url, HttpMethod method, HttpHeaders headers, Object body,
			Class<T> responseType) {
		// A ready HttpEntity is sent unchanged, so the headers argument has no effect in that
		// case.
		if (body instanceof HttpEntity) {
			return template.exchange(url, method, (HttpEntity<?>) body, responseType);
		} else {
			// Null headers give an entity holding only the body, and a null body, as from the
			// two-argument get, sends no content.
			HttpEntity<Object> entity = headers == null ? new HttpEntity<>(body) : new HttpEntity<>(body, headers);
			return template.exchange(url, method, entity, responseType);
		}
	}

	public static <T> ResponseEntity<T> get(String url, Class<T> responseType) {
		return sendRequest(url, HttpMethod.GET, null, null, responseType);
	}

	public static <T> ResponseEntity<T> get(String url, HttpHeaders headers, Object body, Class<T> responseType) {
		return sendRequest(url, HttpMethod.GET, headers, body, responseType);
	}

	/**
	 * @param body
	 *            can be HttpEntity. In this case the headers param will be ignored.
	 *            HttpEntity is useful for example when we want to attach a file.
	 */
	public static <T> ResponseEntity<T> post(String url, Object body, Class<T> responseType) {
		// Delegates with null headers, so a plain body goes out with no explicit headers.
		return post(url, null, body, responseType);
	}

	public static <T> ResponseEntity<T> post(String url, HttpHeaders headers, Object body, Class<T> responseType) {
		return sendRequest(url, HttpMethod.POST, headers, body, responseType);
	}

	public static <T> ResponseEntity<T> put(String url, HttpHeaders headers, Object body, Class<T> responseType) {
		return sendRequest(url, HttpMethod.PUT, headers, body, responseType);
	}

	public static <T> ResponseEntity<T> delete(String url, HttpHeaders headers, Object body, Class<T> responseType) {
		return sendRequest(url, HttpMethod.DELETE, headers, body, responseType);
	}
}
