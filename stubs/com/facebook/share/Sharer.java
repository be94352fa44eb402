/* Stand-in for the Facebook SDK's sharing (not served here): no Facebook app is present, so nothing can be shared. */
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
