/*
 * Provides a main method that takes no action when run.
 */
package com.ralnoro.restclient;

public class RestClientMain {

	public static void main(String[] args) {
	}
}
