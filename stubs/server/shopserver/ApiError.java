/*
 * Part of the shop server stand-in: an answer {"success":false,"error_msg":message}, with its
 * HTTP status.
 */
package shopserver;

public class ApiError extends Exception {
    final int status;

    public ApiError(String message) {
        this(message, 200);
    }

    public ApiError(String message, int status) {
        super(message);
        this.status = status;
    }
}
