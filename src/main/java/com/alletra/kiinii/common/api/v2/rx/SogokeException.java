/*
 * Unchecked exception whose non-empty message ApiSubscriber.onError shows as a toast.
 */
package com.alletra.kiinii.common.api.v2.rx;

public class SogokeException extends RuntimeException {

    public SogokeException(String message) {
        super(message);
    }

}
