// Stand-in for the unserved android.arch.lifecycle library (support 28.0.0 depends on it; Maven Central does not serve it).
package android.arch.lifecycle;

import android.app.Activity;

public class ReportFragment {
    public static void injectIfNeededIn(Activity activity) {
    }
}
