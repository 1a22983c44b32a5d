package cn.fenvatro.yqcx.kkyc.k2.taxi.exception;

/**
 * A failed taxi server call; the message is the text shown to the user.
 */
public class ServerException extends Exception {

    /**
     * No cause is kept; only the message travels with the exception.
     */
    public ServerException(String message) {
        super(message);
    }
}
