/*
 * Edits the free-text advantage entry of a resume inside a SubitemActivity, in one of two modes
 * chosen by which factory built the fragment. Given a serialized resume map it runs in edit mode,
 * where save() writes the text into that map and submits the whole resume, through uploadResume
 * when an avatar was chosen and createResume otherwise. Given a nickname and prior text it instead
 * updates the current candidate's resume with just those two fields. The text watcher caps input
 * at 200 characters and calls updateSubmitState(), which toggles the host's save button; save() is
 * invoked from outside and repeats the same checks with toasts. afterInit relies on the views
 * found in initData.
 */
package com.telvinia.yeba.module.recruit.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.module.recruit.activity.ResumeActivity;
import com.telvinia.yeba.module.recruit.activity.SubitemActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.ResumeInfo;
import com.obdanex.yebabase.bean.gsonbean.ResumeInfoMap;
import com.obdanex.yebabase.bean.params.ResumeHolder;
import com.obdanex.yebabase.util.AppGlobals;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AdvantageFragment extends BaseFragment {

    private EditText advantageEdit;
    private TextView maxCountView;

    /**
     * Stays empty unless the nickname factory supplied it; it is sent alongside the advantage in
     * update mode.
     */
    private String nickname = "";

    /**
     * The text the field started with; in update mode saving is refused while the trimmed input
     * still equals it.
     */
    private String advantage = "";

    /**
     * Set only in edit mode; save() adds the "advantage" key to it before submitting the whole
     * map.
     */
    private Map<String, Object> resumeMap;

    private boolean hasChosenAvatar;

    /**
     * Passed to uploadResume only when hasChosenAvatar is true; otherwise it is not used.
     */
    private String avatarPath;

    /**
     * True only when a "data" argument was present.
     */
    private boolean editMode;

    /**
     * Edit-mode factory; storing the map under "data" is what makes afterInit pick edit mode.
     */
    public static AdvantageFragment newInstanceWithResume(Serializable resumeInfoMap, String avatarPath, boolean hasChooseAvatar) {
        AdvantageFragment fragment = new AdvantageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", resumeInfoMap);
        bundle.putString("avatarPath", avatarPath);
        bundle.putBoolean("hasChooseAvatar", hasChooseAvatar);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Update-mode factory; with no "data" argument afterInit takes the nickname branch and
     * prefills the field.
     */
    public static AdvantageFragment newInstanceWithNickname(String nickname, String advantage) {
        AdvantageFragment fragment = new AdvantageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("nickname", nickname);
        bundle.putString("advantage", advantage);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void afterInit() {
        // The mode is decided purely by whether the "data" argument exists.
        Serializable serializable = getArguments().getSerializable("data");
        if (serializable == null) {
            nickname = getArguments().getString("nickname");
            advantage = getArguments().getString("advantage");
            advantageEdit.setText(advantage);
            // Puts the cursor after the prefilled text so typing continues at the end.
            advantageEdit.setSelection(advantage.length());
        } else {
            editMode = true;
            hasChosenAvatar = getArguments().getBoolean("hasChooseAvatar");
            avatarPath = getArguments().getString("avatarPath");
            resumeMap = ((ResumeInfoMap) serializable).getMap();
        }
        // Sets the initial save state; in update mode the prefilled text equals advantage, so save
        // starts disabled.
        updateSubmitState();
    }

    @Override
    protected void initData() {
        advantageEdit = (EditText) findView(R.id.et_advantage);
        maxCountView = (TextView) findView(R.id.tv_max);
        advantageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // collapse two consecutive trailing line breaks into one
                if (editable.length() > 1 && editable.charAt(editable.length() - 2) == '\n' && editable.charAt(editable.length() - 1) == '\n') {
                    // Replacing the editable re-enters this watcher, and the nested call sees the
                    // shortened text.
                    editable.replace(editable.length() - 1, editable.length(), "");
                }

                // Pasting 250 characters, for example, keeps the first 200 and shows the limit
                // toast.
                if (editable.length() > 200) {
                    editable.replace(200, editable.length(), "");
                    showToastRes(R.string.word_exceed_max);
                }

                // The counter counts raw characters, including newlines and spaces that the save
                // checks trim away.
                maxCountView.setText(editable.length() + " / 200");
                updateSubmitState();
            }
        });
    }

    /**
     * Edit mode only needs non-blank text; update mode also needs a change, so an original of
     * "Diligent" typed as "Diligent  " trims back to the same value and stays disabled.
     */
    private void updateSubmitState() {
        String str = advantageEdit.getText().toString().trim();
        boolean enable;
        if (editMode) {
            enable = !TextUtils.isEmpty(str);
        } else {
            enable = !(TextUtils.isEmpty(str) || str.equals(advantage));
        }
        ((SubitemActivity) getActivity()).setSaveEnabled(enable);
    }

    /**
     * Repeats the button's checks so a save with blank or unchanged text shows a toast instead of
     * sending a request.
     */
    public void save() {
        String advantageStr = advantageEdit.getText().toString().trim();
        if (TextUtils.isEmpty(advantageStr)) {
            showToastRes(R.string.to_input_advan);
        } else {
            if (editMode) {
                resumeMap.put("advantage", advantageStr);
                uploadResume();
            } else {
                if (advantage.equals(advantageStr)) {
                    showToastRes(R.string.first_edit);
                } else {
                    // Update mode sends only these two fields for the current user's candidate id.
                    Map<String, Object> map = new HashMap<>();
                    map.put("advantage", advantageStr);
                    map.put("nickname", nickname);

                    ErrorSubscriber subscriber = new ErrorSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleSaveSuccess((ResumeInfo) o);
                        }

                        public void handleSaveSuccess(ResumeInfo resumeInfo) {
                            showToastRes(R.string.edit_succeed);
                            // Posted with tag 1, distinct from the 2 posted after creation in
                            // uploadResume.
                            EventBus.getDefault().post(new ResumeHolder(resumeInfo, 1));
                            getActivity().finish();
                        }
                    };
                    ApiClient.getInstance().updateResume(AppGlobals.currentUser.getCandidate_id(), map).subscribe(subscriber);
                    addSubscription(subscriber);
                }
            }
        }
    }

    private void uploadResume() {
        ((BaseActivity) getActivity()).showLoadingDialog(getString(R.string.uploading));
        ProgressSubscriber subscriber = new ProgressSubscriber((BaseActivity) getActivity()) {
            @Override
            public void onNext(Object o) {
                handleUploadSuccess((ResumeInfo) o);
            }

            public void handleUploadSuccess(ResumeInfo resumeInfo) {
                showToastRes(R.string.add_resume_succeed);

                // Stores the new resume id as the candidate id, which the update path later sends
                // through getCandidate_id.
                AppGlobals.currentUser.setCandidate_id(resumeInfo.getId());

                EventBus.getDefault().post(new ResumeHolder(resumeInfo, 2));

                ResumeActivity.start(getActivity(), resumeInfo.getId());

                // The result is set before finishing so the calling activity receives RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        };

        // With a chosen avatar the picture path goes along with the map; without one only the map
        // is sent.
        if (hasChosenAvatar) {
            ApiClient.getInstance().uploadResume(getActivity(), avatarPath, -1L, resumeMap).subscribe(subscriber);
        } else {
            ApiClient.getInstance().createResume(resumeMap).subscribe(subscriber);
        }
        addSubscription(subscriber);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_advantage;
    }
}
