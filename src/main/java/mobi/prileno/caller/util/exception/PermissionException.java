/*
 * Checked exception carrying only a message about a permission problem.
 */
package mobi.prileno.caller.util.exception;

public class PermissionException extends Exception {

    public PermissionException(String message) {
        super(message);
    }

}
