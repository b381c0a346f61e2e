package mobi.prileno.caller.util.exception;

/**
 * Wrapper to pass the required permissions to the receiver
 */
public class MissingPermissionException extends RuntimeException {

    private String message;
    private String[] missingPermissions;

    /**
     * This form leaves both the message and the permission list null.
     */
    public MissingPermissionException() {

    }

    /**
     * @param message            Message
     * @param missingPermissions Array of required permissions if not granted
     */
    public MissingPermissionException(String message, String[] missingPermissions) {
        super(message);
        this.message = message;
        this.missingPermissions = missingPermissions;
    }

    /**
     * Returns the array passed to the constructor, not a copy, or null after the no-argument
     * constructor.
     */
    public String[] getMissingPermissions() {
        return missingPermissions;
    }
}
