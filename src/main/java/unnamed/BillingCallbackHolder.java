/*
 * A single-field holder with no behaviour; whoever builds it sets manager.
 */
package unnamed;

/**
 * The billing manager that a store answer reports back to.
 */
public final class BillingCallbackHolder
{
    public GoogleBillingManager manager;
}
