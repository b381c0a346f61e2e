package rewards.zamba.mobi.callbacks;

/**
 * Contract for objects that can be asked to reload themselves.
 */
public interface Refreshable {
    void refresh();
}
