/* Stand-in for the Facebook SDK's sharing (not served here): no Facebook app is present, so nothing can be shared. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
