/*
 * Writes level-filtered lines: error goes to System.err when sLogLevel is at least 1 and info to
 * System.out when it is at least 2, so at the starting level 0 both stay silent. Each line is the
 * prefix padded to 14 columns, the level letter, a timestamp, and the tag padded to 24 columns,
 * then the message, all built in one shared static builder.
 */
package fr.cyrarel.tools;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

	private static int sLogLevel = 0;
	private static String sPrefix = "";

	private static SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private static Date sDate = new Date();

	public static void info(String TAG, String message) {
		if (sLogLevel >= 2) {
			log(System.out, "I", TAG, message);
		}
	}

	public static void error(String TAG, String message) {
		if (sLogLevel >= 1) {
			log(System.err, "E", TAG, message);
		}
	}

	private static StringBuilder stringBuilder = new StringBuilder();

	private static void log(PrintStream printStream, String logLevel, String TAG, String message) {
		stringBuilder.setLength(0);
		stringBuilder.append(sPrefix);
		addSpaces(14 - sPrefix.length());
		stringBuilder.append(logLevel);
		addSpaces(3);
		sDate.setTime(System.currentTimeMillis());
		stringBuilder.append(sDateFormat.format(sDate));
		addSpaces(3);
		stringBuilder.append(TAG);
		addSpaces(24 - TAG.length());
		stringBuilder.append(message);
		printStream.println(stringBuilder.toString());
	}

	private static void addSpaces(int space) {
		for (int i = 0; i < space; i++) {
			stringBuilder.append(" ");
		}
	}

}
