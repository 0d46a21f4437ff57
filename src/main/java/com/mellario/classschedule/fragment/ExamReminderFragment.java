/*
 * Extends ExamFragment and listens on the EventBus for StartUpDialogEvent from creation until
 * destruction. Such an event starts AddExamActivity for a result from this fragment. An OK result
 * carrying an exam saves the exam's time, then the exam, through LitePal, and passes the exam to
 * ExamFragment's addExam. Becoming visible posts the exam title and add icon to the title bar.
 */
package com.mellario.classschedule.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellario.classschedule.R;
import com.mellario.classschedule.activity.AddExamActivity;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.event.ChangeTitleEvent;
import com.mellario.classschedule.event.StartUpDialogEvent;
import com.mellario.classschedule.util.ResourceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * HomeActivity's exam tab: ExamFragment's list, edit mode and delete; the title bar's icon adds an exam.
 */
public class ExamReminderFragment extends ExamFragment {
    /**
     * The same code HomeExamDialog uses, but only results started from this fragment reach
     * onActivityResult here.
     */
    private static final int REQUEST_ADD_EXAM = 1002;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events arrive even while the
        // tab is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // HomeActivity's title bar names the tab, and a tab has nothing to go back to.
        view.findViewById(R.id.exam_back_button).setVisibility(View.GONE);
        view.findViewById(R.id.exam_title).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // type is not set, so it stays 0 as in the course tab.
            ChangeTitleEvent event = new ChangeTitleEvent();
            event.setTitle(ResourceUtil.getString(R.string.exam_reminder));
            event.setFlag(true);
            event.setIconRes(R.drawable.icon_add_exam);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * MAIN runs the handler on the UI thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartUpDialog(StartUpDialogEvent event) {
        Intent intent = new Intent(getActivity(), AddExamActivity.class);
        if (event.getExam() != null) {
            intent.putExtra("EXAM_DATA", event.getExam());
        }
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, REQUEST_ADD_EXAM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor or a missing Intent leaves the list unchanged.
        if (requestCode == REQUEST_ADD_EXAM && resultCode == Activity.RESULT_OK && data != null) {
            Exam exam = data.getParcelableExtra("NEW_EXAM_DATA");
            if (exam != null) {
                // The time is saved first, as MainActivity does.
                exam.getTime().save();
                exam.save();
                // Added to the list only after both saves.
                addExam(exam);
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
