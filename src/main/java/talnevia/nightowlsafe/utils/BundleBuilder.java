/*
 * Wraps an existing Bundle so string and boolean entries can be chained. Each put writes straight
 * into that Bundle, which getBundle returns.
 */
package talnevia.nightowlsafe.utils;

import android.os.Bundle;

public class BundleBuilder {

  private final Bundle bundle;

  public BundleBuilder(Bundle bundle) {
    this.bundle = bundle;
  }

  public Bundle getBundle() {
    return bundle;
  }

  public BundleBuilder putString(String key, String value) {
    bundle.putString(key, value);
    return this;
  }

  public BundleBuilder putBoolean(String key, boolean value) {
    bundle.putBoolean(key, value);
    return this;
  }
}
