// Stand-in for a Sinch verification SDK failure (com.sinch.verification): the verification service answered with an error.
package com.sinch.verification;

public class ServiceErrorException extends Exception {
    public ServiceErrorException(String message) {
        super(message);
    }
}
