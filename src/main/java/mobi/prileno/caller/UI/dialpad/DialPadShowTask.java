/*
 * Delayed step posted by DialPadShowListener that opens the dial pad of that listener's fragment.
 */
package mobi.prileno.caller.UI.dialpad;

class DialPadShowTask implements Runnable {

    final DialPadShowListener listener;

    DialPadShowTask(DialPadShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.showDialpad();
    }
}
