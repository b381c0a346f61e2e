/*
 * Immutable pair of a numeric response code and a readable message. Success depends only on the
 * code being 0; the message is never inspected.
 */
package mobi.prileno.caller.api;

/**
 * Outcome of a billing call: a response code with its message. 0 is success; -1005 means the user
 * cancelled and 7 that the item is already owned.
 */
public class ApiErrorInfo {

    private final int responseCode;
    private final String message;

    public ApiErrorInfo(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isSuccess() {
        return responseCode == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // Example: code -1005 with "User cancelled." prints as "ApiErrorInfo: User cancelled.
        // (response: -1005)".
        return "ApiErrorInfo: " + message + " (response: " + responseCode + ")";
    }
}
