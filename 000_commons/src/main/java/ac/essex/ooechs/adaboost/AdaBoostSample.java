package ac.essex.ooechs.adaboost;

/**
 * One sample to boost over: its data and its label, 0 or 1.
 */
public abstract class AdaBoostSample {

    protected Object data;

    public AdaBoostSample(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /**
     * 0 or 1, matching the labels the solution's vote gives.
     */
    public abstract int getLabel();

}
