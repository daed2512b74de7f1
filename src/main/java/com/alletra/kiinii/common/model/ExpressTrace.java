package com.alletra.kiinii.common.model;

import java.io.Serializable;

/**
 * One step of an express trace, with the keys of the logistics reply: {AcceptTime, AcceptStation}.
 */
public class ExpressTrace implements Serializable {

    private String AcceptTime;

    private String AcceptStation;

    public String getAcceptTime() {
        return AcceptTime;
    }

    public String getAcceptStation() {
        return AcceptStation;
    }
}
