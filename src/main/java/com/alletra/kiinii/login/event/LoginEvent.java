package com.alletra.kiinii.login.event;

/**
 * Posted once the user and vip status are loaded after login.
 */
public class LoginEvent {
}
