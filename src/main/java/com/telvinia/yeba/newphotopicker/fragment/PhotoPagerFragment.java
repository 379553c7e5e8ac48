/*
 * Full-screen pager over the activity's photo list. It shows the position as "n/total" in the
 * toolbar and a select toggle kept in step with the activity's selected-photo list.
 * setCurrentPosition must be called before initData, because the title, the first page and the
 * initial toggle state all read currentPosition. The back button hides the fragment instead of
 * removing it. When it is shown again, onHiddenChanged resyncs the title and toggle, since
 * selection may have changed in the grid meanwhile.
 */
package com.telvinia.yeba.newphotopicker.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.customView.HackyViewPager;
import com.telvinia.yeba.newphotopicker.activity.PhotoPickerActivity;
import com.telvinia.yeba.newphotopicker.adapter.PhotoPagerAdapter;
import com.telvinia.yeba.newphotopicker.bean.Photo;

import java.util.List;

public class PhotoPagerFragment extends BaseFragment
    implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Zero-based page index; the title adds one, so index 2 of a 10-photo list shows "3/10".
     */
    private int currentPosition;
    private PhotoPickerActivity pickerActivity;
    private TextView titleText;
    private TextView rightText;
    private TextView selectButton;
    private HackyViewPager viewPager;
    /**
     * List object from the activity; togglePhotoSelection mutates it directly, so changes are
     * visible to whoever else holds it.
     */
    private List<Photo> selectedPhotos;
    private List<Photo> photos;

    @Override protected void afterInit() {
    }

    @Override protected void initData() {
        pickerActivity = (PhotoPickerActivity) getActivity();
        Toolbar toolbar = findView(R.id.toolbar);
        titleText = findView(R.id.toolbar_title);
        rightText = findView(R.id.toobar_right);
        titleText.setText(
            (currentPosition + 1) + "/" + pickerActivity.setupSwipeListener().size());
        ImageView backImage = findView(R.id.iv_toolbar_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);

        viewPager = findView(R.id.vPager);
        selectedPhotos = pickerActivity.initSwipeBack();
        photos = pickerActivity.setupSwipeListener();

        PhotoPagerAdapter pagerAdapter =
            new PhotoPagerAdapter(getChildFragmentManager(), pickerActivity.setupSwipeListener());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Jumping to the requested page may itself report a page selection before selectButton is
        // assigned below, which is why onPageSelected guards against a null button.
        viewPager.setCurrentItem(currentPosition);

        selectButton = findView(R.id.tv_select);
        // photos.get requires currentPosition to lie inside the list, or this throws
        // IndexOutOfBoundsException.
        selectButton.setSelected(selectedPhotos.contains(photos.get(currentPosition)));
        selectButton.setOnClickListener(this);
        findView(R.id.fl).setOnClickListener(this);
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the pager already sits on currentPosition, setting the same item reports no page
        // selection, so onPageSelected is called directly to refresh the title and toggle.
        // Otherwise a jump without animation lets the listener do the refresh.
        if (!hidden && viewPager != null) {
            if (viewPager.getCurrentItem() == currentPosition) {
                onPageSelected(currentPosition);
            } else {
                viewPager.setCurrentItem(currentPosition, false);
            }
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_photopicker_pager;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    @Override public void onPageScrolled(int position, float positionOffset,
        int positionOffsetPixels) {

    }

    @Override public void onPageSelected(int position) {
        currentPosition = position;
        titleText.setText(
            (position + 1) + "/" + pickerActivity.setupSwipeListener().size());
        // Looked up through Photo.equals, so a photo matches by id even if its path differs.
        if (selectButton != null) {
            selectButton.setSelected(selectedPhotos.contains(photos.get(position)));
        }
    }

    @Override public void onPageScrollStateChanged(int state) {

    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_toolbar_back:
                // Hiding keeps this instance and its position alive, so it can be shown again
                // through onHiddenChanged.
                pickerActivity.getSupportFragmentManager().beginTransaction().hide(this).commit();
                break;
            case R.id.tv_select:
                Photo photo = photos.get(currentPosition);
                // The activity decides whether the change is allowed, given the position, the
                // photo, its current selected state and the current selection count. The local
                // list and the grid cell change only when it returns true.
                if (pickerActivity.onSelect(currentPosition, photo, v.isSelected(),
                    selectedPhotos.size())) {
                    togglePhotoSelection(photo);
                    pickerActivity.photoListFragment.getPhotoAdapter().refreshItem(currentPosition);
                }
                break;
        }
    }

    /**
     * Flips membership in the shared selected list and mirrors the new state on the select button.
     */
    private void togglePhotoSelection(Photo photo) {
        if (selectedPhotos.contains(photo)) {
            selectedPhotos.remove(photo);
            selectButton.setSelected(false);
        } else {
            selectedPhotos.add(photo);
            selectButton.setSelected(true);
        }
    }


}
