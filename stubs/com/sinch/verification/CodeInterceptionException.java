// Stand-in for a Sinch verification SDK failure (com.sinch.verification): the flash call could not be intercepted.
package com.sinch.verification;

public class CodeInterceptionException extends Exception {
    public CodeInterceptionException(String message) {
        super(message);
    }
}
