// Stand-in for the Fast Android Networking library: the error handed to StringRequestListener.onError.
package com.androidnetworking.error;

/** A failed request: the HTTP status and body when the server answered, code 0 when it did not. */
public class ANError extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    /**
     * @param errorCode HTTP status, or 0 when no answer came back
     * @param errorBody the answer's body text, or null when there was none
     * @param errorDetail "responseFromServerError" or "connectionError"
     * @param cause the underlying exception, or null
     */
    public ANError(int errorCode, String errorBody, String errorDetail, Throwable cause) {
        super(errorDetail + (errorCode != 0 ? " (HTTP " + errorCode + ")" : ""), cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    /** HTTP status code of the answer, or 0 when the server could not be reached. */
    public int getErrorCode() {
        return errorCode;
    }

    /** Body text of the error answer, or null when there was no answer. */
    public String getErrorBody() {
        return errorBody;
    }

    /** "responseFromServerError" for a non-2xx answer, "connectionError" for a failed exchange. */
    public String getErrorDetail() {
        return errorDetail;
    }
}
