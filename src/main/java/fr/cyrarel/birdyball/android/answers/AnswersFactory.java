/*
 * Builds a Crashlytics Answers custom event named after the section, with the given event and
 * store as its two custom attributes.
 */
package fr.cyrarel.birdyball.android.answers;

import com.crashlytics.android.answers.CustomEvent;

public class AnswersFactory {

	public static CustomEvent createAdEvent(String section, String event, String store) {
		CustomEvent answerEvent = new CustomEvent(section);
		answerEvent.putCustomAttribute("event", event);
		answerEvent.putCustomAttribute("store", store);
		return answerEvent;
	}

}
