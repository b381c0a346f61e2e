package rewards.zamba.mobi.callbacks;

/**
 * Contract for objects that can be told to stop.
 */
public interface Lifecycle {
    void stop();
}
