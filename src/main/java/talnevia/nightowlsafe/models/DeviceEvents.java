package talnevia.nightowlsafe.models;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talnevia.nowlsafe.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceEvents {

    @Expose
    @SerializedName("battery")
    ArrayList<String> batteryEvents;

    @Expose
    @SerializedName("closed")
    ArrayList<String> closedEvents;

    @Expose
    @SerializedName("connected")
    ArrayList<String> connectedEvents;

    @Expose
    @SerializedName("disconnected")
    ArrayList<String> disconnectedEvents;

    @Expose
    @SerializedName("keypadTouched")
    ArrayList<String> keypadTouchedEvents;

    @Expose
    @SerializedName("movement")
    ArrayList<String> movementEvents;

    @Expose
    @SerializedName("opened")
    ArrayList<String> openedEvents;

    @Expose
    @SerializedName("security")
    ArrayList<String> securityEvents;

    /**
     * SimpleDateFormat is not thread-safe. This shared instance must not be used from several
     * threads at once.
     */
    static private final SimpleDateFormat utcFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US );
    static { utcFormat.setTimeZone(TimeZone.getTimeZone("UTC")); }

    /**
     * Convert the passed in Date object into a string reflecting how long
     * ago the date was in days, hours, minutes or seconds.
     * @param ctx Context used to look up the unit strings
     * @param date Date object to convert
     * @return A string such as '2 days ago', or null if no date is set
     */
    public static String formatTimeAgo(Context ctx, Date date){
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();

        String text = null;
        // A null date or the epoch date (time 0) yields null instead of a text.
        if(date != null && date.getTime() != 0) {
            then.setTime(date);
            // A future date gives a negative diff, and the parts then come out negative.
            long diff = now.getTimeInMillis() - then.getTimeInMillis();
            long sec = (diff / 1000) % 60;
            long min = (diff / (1000 * 60)) % 60;
            long hrs = (diff / (1000 * 60 * 60)) % 24;
            // Only the largest non-zero unit is shown. A diff of 90061000 ms is 1 day 1 h 1 min 1
            // s and is shown as "1 day ago". A diff of 3725000 ms is shown as "1 hours ago".
            long days = (diff / (1000 * 60 * 60 * 24));

            if (days != 0) {
                text = String.format("%s %s %s", days, ctx.getString(R.string.device_details_day), ctx.getString(R.string.details_ago));
            } else {
                text = String.format("%s %s %s",
                        hrs != 0 ? hrs : min != 0 ? min : sec,
                        hrs != 0 ? ctx.getString(R.string.device_details_hours) : min != 0 ? ctx.getString(R.string.device_details_minutes) : ctx.getString(R.string.device_details_seconds),
                        ctx.getString(R.string.details_ago));
            }
        }
        return text;
    }

    /**
     * Parse a UTC formatted date string
     * @param date The string to parse into a Date() object
     * @return The parsed Date object or null
     */
    static public Date parseDate(String date) {
        try {
            // On a null argument this throws NullPointerException instead of returning null. Only
            // ParseException is caught.
            return utcFormat.parse( date );
        }
        catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    static public Date parseFirstDate(ArrayList<String> dates){
        // Only the first entry is parsed. A null or empty list gives null.
        return (dates==null || dates.isEmpty()) ? null : parseDate(dates.get(0));
    }

    public ArrayList<String> getBatteryEvents() {
        return batteryEvents;
    }

    public ArrayList<String> getConnectedEvents() {
        return connectedEvents;
    }

    public ArrayList<String> getDisconnectedEvents() {
        return disconnectedEvents;
    }

    public ArrayList<String> getKeypadTouchedEvents() {
        return keypadTouchedEvents;
    }

    public ArrayList<String> getMovementEvents() {
        return movementEvents;
    }

    public ArrayList<String> getClosedEvents() {
        return closedEvents;
    }

    public ArrayList<String> getOpenedEvents() {
        return openedEvents;
    }

    public ArrayList<String> getSecurityEvents(){
        return securityEvents;
    }

}
