/*
 * The Class argument lets one fragment tell apart answers from several dialog types.
 */
package rewards.zamba.mobi.callbacks;

/**
 * Answer of a dialog to its target fragment: the positive or the negative choice, naming the
 * dialog class that gave it.
 */
public interface RewardsCallback {
    void onDialogPositiveClick(Class dialogClass);

    void onDialogNegativeClick(Class dialogClass);
}
