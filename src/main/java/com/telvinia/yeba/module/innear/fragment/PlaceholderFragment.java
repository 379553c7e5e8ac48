/*
 * Fragment with empty lifecycle hooks and a layout id of 0, so it supplies no layout resource.
 */
package com.telvinia.yeba.module.innear.fragment;

import com.telvinia.yeba.base.BaseFragment;

public class PlaceholderFragment extends BaseFragment {
  @Override protected void afterInit() {
  }

  @Override protected void initData() {

  }

  @Override protected int getLayoutId() {
    return 0;
  }
}
