/*
 * States of loading messages: progress, results, errors and the welcome prompt.
 */
package com.alradex.spotler.ui.fragment;

public enum LoadMessagesState {
	CHECKING, DOWNLOADING, ERROR_GENERAL, ERROR_NO_NETWORK, JUST_LOADED, ALREADY_LOADED, NO_NEW_BITES, 
	WELCOME_ADD_FIRST_BRAND
}
