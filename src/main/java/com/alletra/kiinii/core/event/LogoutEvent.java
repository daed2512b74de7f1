package com.alletra.kiinii.core.event;

/**
 * Posted after the session was dropped because the login expired.
 */
public class LogoutEvent {
}
