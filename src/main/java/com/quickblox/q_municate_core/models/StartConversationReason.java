/*
 * Declares the constants INCOME_CALL_FOR_ACCEPTION and OUTCOME_CALL_MADE, with no fields or
 * methods.
 */
package com.quickblox.q_municate_core.models;

public enum StartConversationReason {
    INCOME_CALL_FOR_ACCEPTION, OUTCOME_CALL_MADE
}
