package com.gartafen.msfive.controller;

/**
 * Only held in an unused field of PaymentActivityStripe, which shows its errors itself.
 */
public class ErrorDialogHandler {
}
