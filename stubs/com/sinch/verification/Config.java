// Stand-in for the Sinch verification SDK's settings (com.sinch.verification), a paid service that
// can't be had.
package com.sinch.verification;

public class Config {
}
