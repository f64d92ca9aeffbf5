/*
 * Builds share text for a bite and opens the system share chooser, with a progress dialog that can
 * be shown before it. A caller shows the dialog with showShareProgressDialog, then on a
 * MessageShareOk event calls dismissDialogShareMessage. After a 500 ms delay on the main looper,
 * that method builds the text, opens the chooser and dismisses the dialog, while
 * forceDismissProgressDialog cancels the dialog on other paths.
 */
package com.alradex.spotler.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alradex.spotler.R;
import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.event.message.MessageShareOk;

public class ShareHelper {
  /**
   * The result is part1, space, brandName, space, part2, space, url, then part3 with no space
   * before it; StringBuilder appends a null brand or url as the text null.
   */
  public static String getShareBiteText(String brandName, String messageTitle, String url) {
    StringBuilder result = new StringBuilder();
    Resources resources = SpotlerApplication.getAppContext().getResources();
    result.append(resources.getString(R.string.share_message_part1)).append(" ");
    result.append(brandName).append(" ");
    result.append(resources.getString(R.string.share_message_part2)).append(" ");
    result.append(url).append(resources.getString(R.string.share_message_part3));
    return result.toString();
  }

  // Open chooser with string to be shared
  private static void shareString(Context context, String textToSend, @Nullable String subject) {
    Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.putExtra(Intent.EXTRA_TEXT, textToSend);
    // A null or empty subject leaves EXTRA_SUBJECT unset, so the chooser gets text only.
    if (!TextUtils.isEmpty(subject)) {
      sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
    }
    sendIntent.setType("text/plain");
    context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_send_to)));
  }

  /**
   * Creates and shows progress dialog
   *
   * @param context activity to show this dialog
   * @return showing dialog
   */
  public static ProgressDialog showShareProgressDialog(Activity context) {
    // No title is shown, and the true flag makes the dialog indeterminate, with no progress value.
    return ProgressDialog.show(context, null, context.getString(R.string.share_dialog_text), true);
  }

  /**
   * Dismisses dialog then shows share options
   *
   * @param context must be non null
   * @param dialog  optional, in case of null will just open share options
   * @param event   parameters for share
   */
  public static void dismissDialogShareMessage(final Activity context, final ProgressDialog dialog, final MessageShareOk event) {
    // Posting to the activity's main looper makes the chooser and dismiss run on the UI thread,
    // even if this is called from another thread.
    Handler h = new Handler(context.getMainLooper());
    h.postDelayed(new Runnable() {
      public void run() {
        final String textToShare = getShareBiteText(event.getBrandName(), event.getMessageTitle(), event.getUrl());
        shareString(context, textToShare, context.getResources().getString(R.string.share_message_title));
        // The dialog is dismissed only after the chooser has started, and only if it is still
        // showing, so a dialog already closed by forceDismissProgressDialog is left alone.
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }
      }
    }, 500);
  }

  public static void forceDismissProgressDialog(ProgressDialog progressDialog) {
    if (progressDialog != null && progressDialog.isShowing()) {
      // cancel is used rather than dismiss, so any cancel listener set on the dialog also runs.
      progressDialog.cancel();
    }
  }

  public static void shareApplication(Context context, String textToSend, String subject) {
    shareString(context, textToSend, subject);
  }
}
