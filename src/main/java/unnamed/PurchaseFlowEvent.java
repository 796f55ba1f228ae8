/*
 * Seven purchase-flow event constants, with no fields or behavior.
 */
package unnamed;

public enum PurchaseFlowEvent {
    CANCEL,
    RESTORE,
    PAUSE,
    RESUME,
    FIX_PAYMENT,
    CONFIRM_PRICE_CHANGE,
    CONFIRM_PRICE_STEP_UP
}
