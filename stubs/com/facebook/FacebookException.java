/* Stand-in for the Facebook SDK's sharing (not served here): no Facebook app is present, so nothing can be shared. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
