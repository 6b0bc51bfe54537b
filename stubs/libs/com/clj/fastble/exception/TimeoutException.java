// Small replacement for FastBle (com.clj.fastble), written from the app's callers.
package com.clj.fastble.exception;

/** No answer within the connect or operate timeout. */
public class TimeoutException extends BleException {
    public TimeoutException() {
        super(ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!");
    }
}
