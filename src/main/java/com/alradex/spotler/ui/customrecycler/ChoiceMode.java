package com.alradex.spotler.ui.customrecycler;

import android.os.Bundle;

/**
 * Tracks checked adapter positions. Implementations must write their state in onSaveInstanceState
 * and read it back in onRestoreInstanceState, or checks are lost when the adapter is recreated.
 */
public interface ChoiceMode {

  /**
   * Initialize the choice mode by reading values from the saved instance state.
   * @param savedState saved instance state supplied to onCreate in the adapter
   */
  void onRestoreInstanceState(Bundle savedState);

  /**
   * Handle any additional mode-specific logic for saving instance state.
   * @param outState the state bundle from onSaveInstanceState
   */
  void onSaveInstanceState(Bundle outState);

  /**
   * @param position adapter position
   * @return true if checked
   */
  boolean isChecked(int position);

  /**
   * @param position adapter position
   * @param isChecked set if it is checked or not
   */
  void setChecked(int position, boolean isChecked);

  /**
   * @return checked position
   */
  int getCheckedPosition();

  /**
   * @return true if mode is single choice
   */
  boolean isSingleChoice();
}
