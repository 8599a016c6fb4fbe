/* Part of the shop server stand-in: an answer {"success":false,"error_msg":message}. */
package shopserver;

public class ApiError extends Exception {
    public ApiError(String message) {
        super(message);
    }
}
