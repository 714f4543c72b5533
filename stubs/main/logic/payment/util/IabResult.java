// Stand-in for the in-app billing helper's IabResult (the outcome of a billing operation: a response code and a message), which can't be had here: the same value class, success meaning response code 0.
package logic.payment.util;

public class IabResult {

    static final int RESPONSE_OK = 0;

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == RESPONSE_OK;
    }
}
