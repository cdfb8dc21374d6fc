package talnevia.nightowlsafe.utils;

import android.app.Activity;
import android.widget.TextView;

public class ViewUtils {

    /**
     * The text of the activity's text view or input with this id.
     */
    public static String getViewText(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
