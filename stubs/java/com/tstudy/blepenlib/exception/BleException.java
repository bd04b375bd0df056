// Stand-in for the smart-pen SDK's com.tstudy.blepenlib.exception.BleException.
package com.tstudy.blepenlib.exception;

public class BleException extends Exception {
    private final String description;

    public BleException(String description) {
        super(description);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
