// Stand-in for a Sinch verification SDK failure (com.sinch.verification): the code given does not match.
package com.sinch.verification;

public class IncorrectCodeException extends Exception {
    public IncorrectCodeException(String message) {
        super(message);
    }
}
