/*
 * Pairs a Date with a message. Both are null after the no-argument constructor, and the class has
 * no setters.
 */
package talnevia.nightowlsafe.models;

import java.util.Date;

public class TimestampedMessage {
  private Date timestamp;
  private String message;

  public TimestampedMessage(){}

  public TimestampedMessage(Date timestamp, String message) {
    this.timestamp = timestamp;
    this.message = message;
  }

  public Date getTimestamp() {
    return timestamp;
  }

  public String getMessage(){
    return message;
  }
}
