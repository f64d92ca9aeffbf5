/*
 * Empty success event for an auth-token request; its type alone signals the outcome.
 */
package com.alradex.spotler.event.user;

public class GetAuthTokenOk {
}
