package com.milelia;

/**
 * One pop's rule in the pop config: its weight in the random pick, its daily maximum and whether
 * it shows in the fake-notification style.
 */
public class PopRule {

    String popKey;
    int weight;
    int maxCount;
    boolean notifyStyle;

    public PopRule() {
    }

    public PopRule(String popKey, int weight, int maxCount) {
        this.popKey = popKey;
        this.weight = weight;
        this.maxCount = maxCount;
    }

    public String getPopKey() {
        return popKey;
    }

    public int getWeight() {
        return weight;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isNotifyStyle() {
        return notifyStyle;
    }
}
