// Stand-in for the OneSignal push SDK: startInit(context) gives a builder for the settings the
// app makes; init() keeps them in fields. Nothing is registered or sent.
package com.onesignal;

import android.content.Context;

public final class OneSignal {

    public enum OSInFocusDisplayOption {
        Notification
    }

    private static OSInFocusDisplayOption inFocusDisplayOption;
    private static boolean unsubscribeWhenNotificationsAreDisabled;
    private static boolean initialized;

    private OneSignal() {
    }

    /**
     * The context is ignored here, unlike OneSignal, which uses it for the device registration
     * that init() starts.
     */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {

        private OSInFocusDisplayOption inFocusDisplayOption;
        private boolean unsubscribeWhenNotificationsAreDisabled;

        private Builder() {
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            this.inFocusDisplayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            this.unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        public void init() {
            OneSignal.inFocusDisplayOption = inFocusDisplayOption;
            OneSignal.unsubscribeWhenNotificationsAreDisabled = unsubscribeWhenNotificationsAreDisabled;
            OneSignal.initialized = true;
        }
    }
}
