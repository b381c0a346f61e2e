/*
 * Three Number values set once by the constructor, with no getters, so only reflection, as in the
 * Gson writer, reads them.
 */
package rewards.zamba.mobi.model;

/**
 * A credit ratio of the web offer wall; Gson writes it as {"amount","conversion","increase"}.
 */
public class CampaignOffer {
    private Number amount;
    private Number conversion;
    private Number increase;

    public CampaignOffer(Number amount, Number conversion, Number increase) {
        this.amount = amount;
        this.conversion = conversion;
        this.increase = increase;
    }
}
