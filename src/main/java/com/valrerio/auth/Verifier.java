/*
 * Declares no members; VerifierImpl is the type shown implementing it.
 */
package com.valrerio.auth;

public interface Verifier {
}
