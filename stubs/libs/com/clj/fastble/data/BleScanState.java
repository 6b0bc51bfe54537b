// Small replacement for FastBle (com.clj.fastble), written from the app's callers.
package com.clj.fastble.data;

/**
 * Unlike FastBle, these constants carry no code and have no getCode.
 */
public enum BleScanState {
    STATE_IDLE, STATE_SCANNING
}
