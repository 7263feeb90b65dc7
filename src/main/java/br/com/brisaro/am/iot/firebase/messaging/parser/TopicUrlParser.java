/*
 * Pulls the NotificationTopic out of a Firebase topic path.
 */
package br.com.brisaro.am.iot.firebase.messaging.parser;

import br.com.brisaro.am.iot.firebase.messaging.NotificationTopic;

public class TopicUrlParser {
	private NotificationTopic topic;

	public TopicUrlParser(String topicUrl) {
		String topicCopy = topicUrl.substring(topicUrl.lastIndexOf("/") + 1);
		// For example, "/topics/arm-android-k1" gives "arm", then ARM. "android" must appear in
		// the last segment, and an unknown name leaves topic null.
		topic = parseTopic(topicCopy.substring(0, topicCopy.indexOf("android") - 1));
	}

	private NotificationTopic parseTopic(String topicName) {
		return NotificationTopic.findByName(topicName);
	}

	public NotificationTopic getTopic() {
		return topic;
	}
}
