package mobi.prileno.caller.registration.ui.fragment;

/**
 * Posted 3 seconds after a flash-call success; calls onFlashCallVerified.
 */
class FlashCallNextRunnable implements Runnable{

    final FlashCallFragment fragment;

    FlashCallNextRunnable(FlashCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.presenter.onFlashCallVerified();
    }
}
