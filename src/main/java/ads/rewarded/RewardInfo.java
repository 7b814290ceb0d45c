package ads.rewarded;

/**
 * The reward an ad grants: a label or type and an amount. A new instance has neither.
 */
public class RewardInfo {
    private String label;
    private int amount;
    private String type;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setType(String type) {
        this.type = type;
    }
}
