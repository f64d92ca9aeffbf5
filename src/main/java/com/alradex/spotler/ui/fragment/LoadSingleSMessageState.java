/*
 * States of loading a single message: checking, failed or loaded.
 */
package com.alradex.spotler.ui.fragment;

public enum LoadSingleSMessageState {
	CHECKING, ERROR_GENERAL, LOADED
}
