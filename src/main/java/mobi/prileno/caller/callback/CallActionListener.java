package mobi.prileno.caller.callback;

/**
 * The host of the call dialogs: they cast it to ContactSelectionListener.
 */
public interface CallActionListener extends ContactSelectionListener {
}
