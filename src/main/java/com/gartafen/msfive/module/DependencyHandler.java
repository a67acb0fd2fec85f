package com.gartafen.msfive.module;

/**
 * Only held in an unused field of PaymentActivityStripe.
 */
public class DependencyHandler {
}
