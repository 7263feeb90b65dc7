/*
 * Holds one notification topic row for the settings screen: its topic, whether it is checked, and
 * the title, category and sound name set after construction. Items sort by topic code.
 */
package br.com.brisaro.am.iot.cloud.mvp.notificationsettings;

import br.com.brisaro.am.iot.firebase.messaging.NotificationTopic;

public class TopicItem implements Comparable<TopicItem> {

  private String category;

  private boolean checked;

  private String soundName;

  private NotificationTopic topicEnum;

  public TopicItem(boolean checked, NotificationTopic topicEnum) {
    this.checked = checked;
    this.topicEnum = topicEnum;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public String getTitle() {
    return title;
  }

  private String title;

  public String getCategory() {
    return category;
  }

  public NotificationTopic getTopicEnum() {
    return topicEnum;
  }

  public boolean isChecked() {
    return checked;
  }

  @Override
  public String toString() {
    return "TopicItem{"
        + "topicCategory='"
        + category
        + '\''
        + ", isChecked="
        + checked
        + ", soundName='"
        + soundName
        + '\''
        + ", topicEnum="
        + topicEnum
        + '}';
  }

  public String getSoundName() {
    return soundName;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public void setSoundName(String soundName) {
    this.soundName = soundName;
  }

  /**
   * Orders items ascending by topic code: codes 3 and 5 give 3 - 5 = -2, so the code-3 item sorts
   * first. Both items must have a non-null topic, or this throws.
   */
  @Override public int compareTo(TopicItem object) {
    return this.getTopicEnum().getCode()
        - object.getTopicEnum().getCode();
  }
}
