/*
 * Declares two constants, EMAIL and FACEBOOK, with no fields or methods.
 */
package com.quickblox.q_municate_core.models;

public enum LoginType {
    EMAIL, FACEBOOK
}
