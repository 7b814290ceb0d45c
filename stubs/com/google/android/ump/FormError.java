// Stand-in for the outside consent SDK (package com.google.android.ump), not the real one.
package com.google.android.ump;

public final class FormError {
    private final String message;

    FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
