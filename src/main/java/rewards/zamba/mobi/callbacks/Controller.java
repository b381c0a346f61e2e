package rewards.zamba.mobi.callbacks;

/**
 * Control contract with start, pause, halt and reset as separate calls.
 */
public interface Controller {
    void start();
    void pause();
    void halt();
    void reset();
}
