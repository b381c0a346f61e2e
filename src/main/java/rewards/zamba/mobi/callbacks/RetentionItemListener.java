/*
 * Notified with the row's app when a retention row's button is tapped.
 */
package rewards.zamba.mobi.callbacks;

import rewards.zamba.mobi.model.RetentionApp;

public interface RetentionItemListener {
    void onRetentionClicked(RetentionApp retentionApp);
}
