/*
 * Checked exception carrying an ApiErrorInfo, whose message becomes the exception message, with an
 * optional cause; the code-and-message constructors build the ApiErrorInfo themselves.
 */
package mobi.prileno.caller.api;

public class WrappedApiException extends Exception {

    ApiErrorInfo error;

    public WrappedApiException(ApiErrorInfo error) {
        this(error, null);
    }

    public WrappedApiException(int responseCode, String message) {
        this(new ApiErrorInfo(responseCode, message));
    }

    public WrappedApiException(ApiErrorInfo error, Exception origin) {
        // The error must be non-null, since its message is read before the field is set.
        super(error.getMessage(), origin);
        this.error = error;
    }

    public WrappedApiException(int responseCode, String message, Exception origin) {
        this(new ApiErrorInfo(responseCode, message), origin);
    }

    public ApiErrorInfo getError() {
        return error;
    }
}
