package com.telravel.app.billing;

/**
 * Simple provider interface to expose BillingManager from underlying implementation
 * (Activity, Application, etc.).
 */
public interface BillingProvider {
    /**
     * Lets billing code reach the shared BillingManager without knowing the host class.
     */
    BillingManager getBillingManager();
}
