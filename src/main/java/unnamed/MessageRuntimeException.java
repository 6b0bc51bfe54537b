/*
 * Unchecked exception whose only constructor passes a message to RuntimeException.
 */
package unnamed;

/**
 * 没有Throwable的RuntimeException
 */
public class MessageRuntimeException extends RuntimeException {
    public MessageRuntimeException(String message) {
        super(message);
    }
}
