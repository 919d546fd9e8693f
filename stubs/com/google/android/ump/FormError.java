// Stand-in for Google's User Messaging Platform (com.google.android.ump), which is not served here:
// only the members the app calls. The consent "form" is a plain dialog; the choice is kept in SharedPreferences.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() { return errorCode; }
    public String getMessage() { return message; }
}
