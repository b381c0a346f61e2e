package rewards.zamba.mobi.callbacks;

/**
 * Host that signs in to the rewards servers again when they refuse its token.
 */
public interface Lifecycle {
    void reauthenticate();
}
