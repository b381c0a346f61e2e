/*
 * Plain mutable bean. Until its setters run, getRate returns 0 and getStatus returns null, so a
 * zero rate alone does not show that a rate was set.
 */
package mobi.prileno.caller.model;

/** EventBus payload carrying the outcome of a call-rate request: its status name and rate. */
public class CallRateStatus {

    private int rate;
    private String status;

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
