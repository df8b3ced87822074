// Stand-in for Google's consent SDK and service: an update fails without a network; consent is
// required until the form is answered, and the answer is kept in the app's SharedPreferences.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class ConsentInformation {
    public enum PrivacyOptionsRequirementStatus { NOT_REQUIRED, REQUIRED }

    private SharedPreferences mPrefs;

    ConsentInformation(Context context) { mPrefs = context.getSharedPreferences("ump", Context.MODE_PRIVATE); }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         Runnable onSuccess, Consumer<FormError> onFailure) {
        mPrefs = activity.getSharedPreferences("ump", Context.MODE_PRIVATE);
        boolean online = activity.getSystemService(ConnectivityManager.class).getActiveNetwork() != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (online) onSuccess.run();
            else onFailure.accept(new FormError(2, "No active network"));
        });
    }

    boolean isConsentRequired() { return !mPrefs.contains("consent"); }

    void answer(boolean consent) { mPrefs.edit().putBoolean("consent", consent).apply(); }

    /**
     * Here only a positive answer permits ads; in the UMP SDK an answered form, consenting or not,
     * lets canRequestAds return true.
     */
    public boolean canRequestAds() { return mPrefs.getBoolean("consent", false); }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return isConsentRequired() ? PrivacyOptionsRequirementStatus.NOT_REQUIRED : PrivacyOptionsRequirementStatus.REQUIRED;
    }
}
