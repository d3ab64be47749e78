/*
 * Builds one-line log entries in a shared StringBuilder and prints them, info to standard output
 * and errors to standard error, only when the static level is high enough.
 */
package fr.cyrarel.birdyball.server.tools;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

	// 0 = aucun log, 1 = erreurs, 2 = erreurs + infos
	private static int sLogLevel = 0;

	private static String sPrefix = "";

	private static SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private static Date sDate = new Date();
	private static StringBuilder stringBuilder = new StringBuilder();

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

    private static void log(PrintStream printStream, String logLevel, String TAG, String message)
    {
		stringBuilder.setLength(0);
		stringBuilder.append(sPrefix);
		// Pads the prefix column to 14 characters; a longer prefix makes the count negative,
		// addSpaces then appends nothing, and the later columns shift right.
		addSpaces(14 - sPrefix.length());
		stringBuilder.append(logLevel);
		addSpaces(3);

        sDate.setTime(System.currentTimeMillis());
		stringBuilder.append(sDateFormat.format(sDate));
		addSpaces(3);

		stringBuilder.append(TAG);
		// The tag column is 24 wide, so a 5-character tag such as World gets 19 spaces before the
		// message.
		addSpaces(24 - TAG.length());

		printStream.println(stringBuilder.append(message).toString());
    }

    private static void addSpaces(int space) {
        for (int i = 0; i < space; i++) {
            stringBuilder.append(" ");
        }
    }
}
