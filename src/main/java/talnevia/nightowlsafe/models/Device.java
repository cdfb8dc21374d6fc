/*
 * Pairs a device serial with its status and mapping settings, read from the JSON keys serial,
 * status and settings. events has no Expose annotation and is set through setEvents.
 */
package talnevia.nightowlsafe.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Device {
  @Expose
  @SerializedName("serial")
  private String serial;

  @Expose
  @SerializedName("status")
  private DeviceStatus status;

  @Expose
  @SerializedName("settings")
  private MappingSettings settings;

  private DeviceEvents events;

  public DeviceStatus getStatus(){
    return status;
  }

  public void setEvents(DeviceEvents events){
    this.events = events;
  }

  public String getSerial(){
    return serial;
  }

  public MappingSettings getSettings(){
    return settings;
  }

  public DeviceEvents getEvents(){
    return events;
  }
}
