/*
 * Holds one express lookup result as a state, a reason and a list of ExpressTrace entries, all
 * stored as given without checks; traces is null until setTraces runs.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;
import java.util.List;

public class ExpressList implements Serializable {

    private String reason;
    private String state;
    private List<ExpressTrace> traces;

    public String getReason() {
        return reason;
    }

    public String getState() {
        return state;
    }

    public List<ExpressTrace> getTraces() {
        return traces;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTraces(List<ExpressTrace> traces) {
        this.traces = traces;
    }
}
