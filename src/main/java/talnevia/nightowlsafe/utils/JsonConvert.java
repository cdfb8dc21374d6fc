/*
 * Converts objects to and from JSON through one shared Gson instance, which can be reused across
 * threads.
 */
package talnevia.nightowlsafe.utils;

import androidx.annotation.Keep;

import com.google.gson.Gson;

public final class JsonConvert {

  private static final Gson gson = new Gson();

  public static String toJson(Object obj) {
    return gson.toJson(obj);
  }

  @Keep
  public static <T> T deserializeObject(String json, Class<T> type) {
    return gson.fromJson(json, type);
  }
}
