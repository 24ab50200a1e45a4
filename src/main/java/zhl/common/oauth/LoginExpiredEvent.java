package zhl.common.oauth;

/**
 * Posted on the EventBus when the server refuses the signed-in user's token.
 */
public class LoginExpiredEvent {

    private final String message;

    public LoginExpiredEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
