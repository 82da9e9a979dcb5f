package company.thunder_relay.thundercity;

/**
 * Thrown when a player breaks a group rule. Its message is written for that player and is sent to
 * him as it is.
 */
public class CityException extends RuntimeException {

    public CityException(String message) {
        super(message);
    }
}
