/*
 * Factory methods build a Result from either a response or an error, rejecting null with a
 * NullPointerException and passing null for the other slot.
 */
package unnamed;

public final class Result<T> {
    public static <T> Result<T> error(Throwable error) {
        if (error == null) {
            throw new NullPointerException("error == null");
        }
        return new Result<>(null, error);
    }

    public static <T> Result<T> success(Response<T> response) {
        if (response == null) {
            throw new NullPointerException("response == null");
        }
        return new Result<>(response, null);
    }


    public Result(Response<T> response, Throwable error) {

    }


}
