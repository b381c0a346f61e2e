// Stand-in for a Sinch verification SDK failure (com.sinch.verification): the phone number or settings given are not valid.
package com.sinch.verification;

public class InvalidInputException extends Exception {
    public InvalidInputException(String message) {
        super(message);
    }
}
