/*
 * Carries a single int response code, set at construction and returned unchanged by
 * getResponseCode.
 */
package com.example.savefromNew.event;

public class WorkerReturnResponseCodeEvent {

    private int responseCode;

    public WorkerReturnResponseCodeEvent(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
