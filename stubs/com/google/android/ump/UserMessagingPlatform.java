// Stand-in for Google's consent SDK: the consent form is a dialog (see also ConsentInformation).
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/**
 * Keeps one shared ConsentInformation, asks consent by a two-button dialog, and never passes a
 * FormError to the callback.
 */
public final class UserMessagingPlatform {
    private static ConsentInformation sConsentInformation;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (sConsentInformation == null) sConsentInformation = new ConsentInformation(context);
        return sConsentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, Consumer<FormError> onDismissed) {
        ConsentInformation information = getConsentInformation(activity);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!information.isConsentRequired()) {
                onDismissed.accept(null);
            } else {
                new AlertDialog.Builder(activity).setMessage("Personalised ads?")
                        .setPositiveButton("Consent", (dialog, which) -> information.answer(true))
                        .setNegativeButton("Do not consent", (dialog, which) -> information.answer(false))
                        .setOnDismissListener(dialog -> onDismissed.accept(null)).show();
            }
        });
    }
}
