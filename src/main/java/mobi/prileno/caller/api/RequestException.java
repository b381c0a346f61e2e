/*
 * Checked exception for a failed request, with an optional message.
 */
package mobi.prileno.caller.api;

public class RequestException extends Exception {

    public RequestException(){
        super();
    }

    public RequestException(String message){
        super(message);
    }
}
