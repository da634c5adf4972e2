/*
 * Logging entry points whose bodies are empty, so every call does nothing.
 */
package com.pelrolor.lock.utils;

public final class Logger {
	
	public static void logDebug(String tag, String content) {
		
	}
	
	public static void logInfo(String tag, String content) {
		
	}
	
	public static void logError(String tag, String content) {
		
	}
	
}
