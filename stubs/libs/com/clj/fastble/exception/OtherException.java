// Small replacement for FastBle (com.clj.fastble), written from the app's callers.
package com.clj.fastble.exception;

public class OtherException extends BleException {
    public OtherException(String description) {
        super(ERROR_CODE_OTHER, description);
    }
}
