package com.milelia;

/** What the user did with a scan finding; stored in the finding as its code. */
public enum ResultAction {
    NONE(0), RESOLVED(1), IGNORED(2);

    private final int code;

    ResultAction(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
