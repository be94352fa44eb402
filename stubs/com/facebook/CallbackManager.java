/* Stand-in for the Facebook SDK's sharing (not served here): no Facebook app is present, so nothing can be shared. */
package com.facebook;

import android.content.Intent;

/** Hands activity results on to the registered share callbacks. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
