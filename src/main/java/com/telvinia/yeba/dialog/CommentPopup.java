/*
 * Wraps a full-width PopupWindow of comment actions that is shown over a given row view. It
 * forwards the tapped action, with that row's position, to an ActionListener. Each show method
 * chooses which buttons are visible and stores the position. onClick dismisses the popup first and
 * then calls the listener with the stored position. setListener must be called before any action
 * button is tapped.
 */
package com.telvinia.yeba.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.util.AppGlobals;

public class CommentPopup implements View.OnClickListener {
  private PopupWindow popup;
  private LinearLayout replyButton;
  private LinearLayout reportButton;
  private LinearLayout deleteButton;
  private LinearLayout container;
  private ActionListener listener;
  /**
   * Row position from the latest show call, passed back in every listener callback.
   */
  private int position;

  public interface ActionListener {
    void onReplyCommentToPerson(int position);

    void onReportComment(int position);

    void onDeleteComment(int position);
  }

  public CommentPopup(Context context) {
    View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_yehua, null);
    popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.WRAP_CONTENT);
    popup.setAnimationStyle(R.style.popwin_yehuacomment_anim_style);
    reportButton = (LinearLayout) view.findViewById(R.id.ll_report);
    replyButton = (LinearLayout) view.findViewById(R.id.ll_at_opposite);
    deleteButton = (LinearLayout) view.findViewById(R.id.ll_delete);
    container = (LinearLayout) view.findViewById(R.id.ll);
    replyButton.setOnClickListener(this);
    reportButton.setOnClickListener(this);
    deleteButton.setOnClickListener(this);
    // The container is the popup's background, so tapping outside the buttons only dismisses the
    // popup.
    container.setOnClickListener(this);
  }

  /**
   * Shows only delete when targetId equals the current user's id, and otherwise shows only reply;
   * report stays hidden in both cases. targetId must not be null, since equals is called on it.
   */
  public void showPopupForUser(View parent, int position, String targetId) {
    if (targetId.equals(AppGlobals.currentUser.getId())) {
      deleteButton.setVisibility(View.VISIBLE);
      replyButton.setVisibility(View.GONE);
      reportButton.setVisibility(View.GONE);
    } else {
      deleteButton.setVisibility(View.GONE);
      replyButton.setVisibility(View.VISIBLE);
      reportButton.setVisibility(View.GONE);
    }
    this.position = position;
    // The popup takes the parent's height and is shifted up by that same height, so it lies
    // exactly over the parent view.
    popup.setHeight(parent.getHeight());
    popup.showAsDropDown(parent, 0, -parent.getHeight());
  }

  public void showDeleteOnly(View parent, int position) {
    this.position = position;
    deleteButton.setVisibility(View.VISIBLE);
    replyButton.setVisibility(View.GONE);
    reportButton.setVisibility(View.GONE);
    popup.setHeight(parent.getHeight());
    popup.showAsDropDown(parent, 0, -parent.getHeight());
  }

  public boolean isShowing() {
    return popup.isShowing();
  }

  public void dismiss() {
    popup.dismiss();
  }

  /**
   * Each action dismisses the popup before notifying, so the listener always runs with the popup
   * already closed.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_at_opposite:
        dismiss();
        listener.onReplyCommentToPerson(position);
        break;
      case R.id.ll_delete:
        dismiss();
        listener.onDeleteComment(position);
        break;
      case R.id.ll_report:
        dismiss();
        listener.onReportComment(position);
        break;
      case R.id.ll:
        dismiss();
        break;
      default:
        break;
    }
  }

  public void setListener(ActionListener listener) {
    this.listener = listener;
  }
}
