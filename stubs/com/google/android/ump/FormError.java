// Stand-in for Google's consent SDK (see UserMessagingPlatform).
package com.google.android.ump;

public record FormError(int getErrorCode, String getMessage) {
}
