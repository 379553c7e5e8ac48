/*
 * Edits an existing work-experience entry of a resume, or creates a new one, inside a
 * SubitemActivity host. The Parcelable in the arguments decides the mode: null means a new entry,
 * otherwise the fields are prefilled from it. The duty and start/end month pickers record only
 * values that differ from the original in the shared changes map. Every edit re-runs
 * updateSaveState, which switches the host's save action on or off. The host calls save, which
 * adds the text fields and candidate id to changes and sends them to the create or update
 * endpoint; deleting goes through a confirm dialog, and any successful request finishes the host
 * with RESULT_OK.
 */
package com.telvinia.yeba.module.recruit.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.customView.ResumeTextView;
import com.telvinia.yeba.dialog.BaseBottomDialog;
import com.telvinia.yeba.dialog.ChooseDateDialog;
import com.telvinia.yeba.dialog.ChooseDialog;
import com.telvinia.yeba.dialog.NormalDialog;
import com.telvinia.yeba.dialog.ResumeChooseDialog;
import com.telvinia.yeba.module.recruit.activity.SubitemActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.Duty;
import com.obdanex.yebabase.bean.gsonbean.WorkExperience;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.InputHelper;
import com.obdanex.yebabase.util.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkExperienceEditFragment extends BaseFragment implements View.OnClickListener {
    private ResumeTextView dutyText;
    private ResumeTextView startTimeText;
    private ResumeTextView endTimeText;
    private TextView deleteButton;
    private EditText companyEdit;
    private EditText contentEdit;
    private TextView wordCountText;

    /**
     * Dialogs are built on first use and then reused, so their listeners and item lists are fixed
     * when they first open.
     */
    private BaseBottomDialog deleteDialog;
    private ChooseDialog<Duty> dutyPickerDialog;
    private ResumeChooseDialog jobListDialog;

    private ChooseDateDialog datePickerDialog;

    /**
     * Entry being edited, or null for a new one; its values are the baseline that picker choices
     * and field text are compared against to detect changes.
     */
    private WorkExperience workExperience;
    private Duty selectedDuty;
    /**
     * Set in afterInit when no entry was passed; it selects create versus update in save and which
     * rule updateSaveState applies.
     */
    private boolean isNew;

    private final int type = 11;
    /**
     * Request body built up across the screen. The pickers put duty_id, start_time and end_time
     * only when the value differs from the original, and remove the key when the original is
     * picked again; save adds candidate_id, company and job_content just before sending.
     */
    private Map<String, Object> changes = new HashMap<>();

    private static final int PICK_START = 1;
    private static final int PICK_END = 2;

    /**
     * Tells the shared date dialog which field to fill; onClick sets it before the dialog opens,
     * and the listener reads it when a date is chosen.
     */
    private int pickTarget = PICK_START;

    /**
     * Stores the entry, or null for a new one, under the "data" key that afterInit reads back.
     */
    public static WorkExperienceEditFragment newInstance(Parcelable data) {
        WorkExperienceEditFragment fragment = new WorkExperienceEditFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ex;
    }

    @Override
    protected void initData() {
        companyEdit = findView(R.id.et_company);
        contentEdit = findView(R.id.et_content);
        dutyText = findView(R.id.rtv_duty);
        startTimeText = findView(R.id.rtv_start);
        endTimeText = findView(R.id.rtv_end);
        deleteButton = findView(R.id.tv_delete);
        wordCountText = findView(R.id.tv_words);

        dutyText.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        setupTextWatchers();
        // Forces the soft keyboard up on the company field as the screen opens.
        showKeyboard();
    }

    private void setupTextWatchers() {
        // Caps the company field at 15 characters; fillFromExperience trims stored names to the
        // same length, so the field text and the original can match.
        InputHelper.create().limitLength(companyEdit, 15);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                // Collapses two trailing newlines into one, so "ab\n\n" becomes "ab\n". Editing
                // the Editable here fires this watcher again on the shortened text.
                if (len > 1 && s.charAt(len - 2) == '\n' && s.charAt(len - 1) == '\n') {
                    s.replace(len - 1, len, "");
                }
                // Content is cut to 160 characters: pasting 200 keeps the first 160 and shows a
                // toast.
                if (s.length() > 160) {
                    s.replace(160, s.length(), "");
                    showToastRes(R.string.word_exceed_max);
                }
                // Runs after both trims so the save state and the counter see the final text.
                updateSaveState();
                wordCountText.setText(s.length() + " / 160");
            }
        });
        // Company edits also re-check whether saving is allowed.
        companyEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChangedAdapter(CharSequence s, int start, int before, int count) {
                updateSaveState();
            }
        });
    }

    @Override
    protected void afterInit() {
        workExperience = getArguments().getParcelable("data");
        // A missing entry means create mode; the delete button is hidden because there is no
        // stored entry to remove.
        if (workExperience == null) {
            isNew = true;
            deleteButton.setVisibility(View.GONE);
        } else {
            fillFromExperience();
            // Copies duty_id onto the duty object so selectedDuty carries the entry's duty id when
            // it is handed to the duty picker as the preselection.
            selectedDuty = workExperience.getDuty();
            selectedDuty.setId(workExperience.getDuty_id());
        }

        // For a new entry this starts disabled, since changes is still empty.
        updateSaveState();
    }

    private void fillFromExperience() {
        // Trims the stored company name to the field's 15-character limit, so updateSaveState
        // compares against the same text the field shows.
        if (workExperience.getCompany().length() >= 15) {
            workExperience.setCompany(workExperience.getCompany().substring(0, 15));
        }
        companyEdit.setText(workExperience.getCompany());
        // Puts the cursor at the end of the prefilled company name.
        companyEdit.setSelection(workExperience.getCompany().length());
        contentEdit.setText(workExperience.getJob_content());
        startTimeText.setRightText(workExperience.getStart_time());
        endTimeText.setRightText(workExperience.getEnd_time());
        dutyText.setRightText(workExperience.getDuty().getDuty_name());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rtv_duty:
                showDutyPicker();
                break;
            case R.id.tv_delete:
                showDeleteConfirm();
                break;

            case R.id.rtv_start:
                // pickTarget must be set before showDatePicker, because both the prefill and the
                // shared listener read it.
                pickTarget = PICK_START;
                showDatePicker();
                break;

            case R.id.rtv_end:
                pickTarget = PICK_END;
                showDatePicker();
                break;
        }
    }

    private void showDatePicker() {
        // Hides the soft keyboard opened for the company field before the dialog appears.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(companyEdit.getWindowToken(), 0);

        if (datePickerDialog == null) {
            datePickerDialog = new ChooseDateDialog().buildYears();
            datePickerDialog.setListener(new ChooseDateDialog.OnDateChosenListener() {
                @Override
                public void onDateChosen(String year, String month) {
                    // The chosen year and month become "Y-M" for display, and the request value
                    // adds "-01" as the day: year "2015" and month "06" show "2015-06" and send
                    // "2015-06-01". Only an exact string match with the original removes the key
                    // as unchanged.
                    String date = year + "-" + month;
                    if (pickTarget == PICK_START) {
                        if (workExperience != null && workExperience.getStart_time().equals(date)) {
                            changes.remove("start_time");
                        } else {
                            changes.put("start_time", date + "-01");
                        }
                        startTimeText.setRightText(date);
                    } else if (pickTarget == PICK_END) {
                        if (workExperience != null && workExperience.getEnd_time().equals(date)) {
                            changes.remove("end_time");
                        } else {
                            changes.put("end_time", date + "-01");
                        }
                        endTimeText.setRightText(date);
                    }

                    updateSaveState();
                    // The listener dismisses the dialog itself once a choice is applied.
                    datePickerDialog.dismiss();
                }
            });
        }

        // Prefill prefers a pending choice, then the original value. "2015-06-01" splits into year
        // 2015 and month 6, and an original "2015-06" splits the same way; only the first two
        // parts are read.
        String date = (String) changes.get(pickTarget == PICK_START ? "start_time" : "end_time");
        if (date == null && workExperience != null) {
            if (pickTarget == PICK_START) {
                date = workExperience.getStart_time();
            } else {
                date = workExperience.getEnd_time();
            }
        }

        if (!TextUtils.isEmpty(date)) {
            String dates[] = date.split("-");
            datePickerDialog.setYear(Integer.parseInt(dates[0])).setDefaultMonth(Integer.parseInt(dates[1]));
        } else {
            // With nothing to prefill, only the year is set, to the fixed value shown.
            datePickerDialog.setYear(2016);
        }

        datePickerDialog.show(getFragmentManager(), "date");
    }

    /**
     * Recomputes whether saving is allowed, pushes the result to the SubitemActivity host and
     * returns it for save. Both text fields must be non-blank after trimming.
     */
    private boolean updateSaveState() {
        String companyStr = companyEdit.getText().toString().trim();
        String contentStr = contentEdit.getText().toString().trim();
        boolean enabled = !TextUtils.isEmpty(companyStr) && !TextUtils.isEmpty(contentStr);

        // New entries need duty and both dates chosen; edits need at least one change
        if ((isNew && changes.size() < 3)
                || (!isNew && (changes.size() == 0 && workExperience.getCompany().equals(companyStr)
                && workExperience.getJob_content().equals(contentStr)))) {
            // For a new entry, picking a duty and a start date but no end date leaves two keys, so
            // saving stays disabled. The only keys the pickers add are the three listed, so three
            // keys means all of them are set.
            enabled = false;
        }
        ((SubitemActivity) getActivity()).setSaveEnabled(enabled);
        return enabled;
    }

    /**
     * Called by the host's save action. It re-runs the checks instead of relying on the button
     * state, and shows a toast explaining a refusal.
     */
    public void save() {
        String companyStr = companyEdit.getText().toString().trim();
        String contentStr = contentEdit.getText().toString().trim();
        if (!updateSaveState()) {
            // A new entry or a blank text field means information is missing; otherwise the
            // refusal means nothing has changed.
            if (isNew || (TextUtils.isEmpty(companyStr) || TextUtils.isEmpty(contentStr))) {
                showToastRes(R.string.input_all_info);
            } else {
                showToastRes(R.string.edit_mix1);
            }

        } else {
            // The text fields are always sent in full, while duty and dates are sent only when
            // they changed.
            changes.put("candidate_id", AppGlobals.currentUser.getCandidate_id());
            changes.put("company", companyStr);
            changes.put("job_content", contentStr);

            if (isNew) {
                addExperience();
            } else {
                updateExperience();
            }
        }
    }

    private void updateExperience() {
        // There is no onError override, so failures go to ErrorSubscriber's own handling; success
        // shows a toast and returns RESULT_OK.
        ErrorSubscriber<WorkExperience> subscriber = new ErrorSubscriber<WorkExperience>() {
            @Override
            public void onNext(WorkExperience workExperience) {
                onSaved(workExperience);
            }

            public void onSaved(WorkExperience workExperience) {
                showToastRes(R.string.edit_resume_succeed); //编辑简历成功
                finishWithResult();
            }
        };
        // Sends only the changed duty and date fields, plus the text fields, under the entry's id.
        ApiClient.getInstance().updateWorkExperience(workExperience.getId(), changes).subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void addExperience() {
        ErrorSubscriber<WorkExperience> subscriber = new ErrorSubscriber<WorkExperience>() {
            @Override
            public void onNext(WorkExperience workExperience) {
                onSaved(workExperience);
            }

            public void onSaved(WorkExperience workExperience) {
                showToastRes(R.string.add_work_ex_succeed);
                finishWithResult();
            }
        };
        // For a new entry, changes now holds duty_id, both dates, candidate_id, company and
        // job_content.
        ApiClient.getInstance().createWorkExperience(changes).subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void deleteExperience() {
        ErrorSubscriber<Object> subscriber = new ErrorSubscriber<Object>() {
            @Override
            public void onNext(Object data) {
                showToastRes(R.string.delete_success);
                finishWithResult();
            }
        };
        // Reached only through the confirm dialog, which opens from the delete button that create
        // mode hides, so workExperience is set here.
        ApiClient.getInstance().deleteWorkExperience(workExperience.getId()).subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void showDutyListDialog() {
        if (AppGlobals.dutyList == null) return;
        if (jobListDialog == null) {
            List<String> list = new ArrayList<>();
            for (Duty duty : AppGlobals.dutyList) {
                if ("全部".equals(duty.getDuty_name())) continue;
                list.add(duty.getDuty_name());
            }
            jobListDialog = new ResumeChooseDialog().setItems(list);
            jobListDialog.setListener(new ResumeChooseDialog.ResumeChooseListener() {
                @Override
                public void onItemChosen(int position) {
                    Duty duty = AppGlobals.dutyList.get(position);
                    jobListDialog.dismiss();
                    dutyText.setRightText(duty.getDuty_name());
                    if (workExperience != null && workExperience.getDuty_id() == duty.getId()) {
                        changes.remove("duty_id");
                    } else {
                        changes.put("duty_id", duty.getId());
                    }
                    updateSaveState();
                }
            });
        }
        int defaultDuty;
        if (changes.get("duty_id") != null) {
            defaultDuty = (int) changes.get("duty_id");
        } else {
            defaultDuty = workExperience == null ? -1 : workExperience.getDuty_id();
        }
        int initPos = 0;
        for (int i = 0; i < AppGlobals.dutyList.size(); i++) {
            if (AppGlobals.dutyList.get(i).getId() == defaultDuty) {
                initPos = i;
                break;
            }
        }
        jobListDialog.setInitialPosition(initPos);
        jobListDialog.show(getFragmentManager(), "chooseJob");
    }

    private void showDutyPicker() {
        // Opens no dialog while the global duty list has not been loaded.
        if (AppGlobals.dutyList == null) return;

        if (dutyPickerDialog == null) {
            // Works on a copy, so removing the entry named "全部" leaves AppGlobals.dutyList intact;
            // only the first such entry is removed.
            List<Duty> dutyList = new ArrayList<>(AppGlobals.dutyList);
            for (int i=0; i<dutyList.size(); i++) {
                if ("全部".equals(dutyList.get(i).getDuty_name())) {
                    dutyList.remove(i);
                    break;
                }
            }
            dutyPickerDialog = new ChooseDialog<Duty>().setItems(dutyList);
            dutyPickerDialog.setFormatter(new ChooseDialog.Formatter<Duty>() {
                @Override
                public String format(Duty item) {
                    return item.getDuty_name();
                }
            });
            dutyPickerDialog.setListener(new ChooseDialog.SelectListener<Duty>() {
                @Override
                public void onSelect(Duty selected) {
                    // Remembered so the next opening preselects this choice.
                    selectedDuty = selected;
                    dutyText.setRightText(selected.getDuty_name());
                    if (workExperience != null && workExperience.getDuty_id() == selected.getId()) {
                        changes.remove("duty_id");
                    } else {
                        changes.put("duty_id", selected.getId());
                    }
                    updateSaveState();
                }
            });
        }
        // For a new entry, selectedDuty stays null until the first pick.
        dutyPickerDialog.setSelected(selectedDuty).show(getFragmentManager(), "chooseJob");
    }

    private void showDeleteConfirm() {
        if (deleteDialog == null) {
            deleteDialog = new NormalDialog().setMessage(getString(R.string.confirm_to_delete)).setIconResId(R.drawable.ic_delete);
            // Any title chosen in the confirm dialog runs the delete, because the listener does
            // not check which one was picked.
            deleteDialog.setListener(new BaseBottomDialog.OnTitleSelectListener() {
                @Override
                public void onSelect(String title) {
                    deleteExperience();
                }
            });
        }
        deleteDialog.show(getFragmentManager(), getClass().getSimpleName());
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(companyEdit, InputMethodManager.SHOW_FORCED);
    }

    private void finishWithResult() {
        // RESULT_OK is set before finish so the opener receives it; the whole host activity
        // closes, not just this fragment.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
