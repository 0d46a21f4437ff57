/*
 * Carries an optional exam on the EventBus; ExamReminderFragment handles it by opening
 * AddExamActivity.
 */
package com.mellario.classschedule.event;

import com.mellario.classschedule.bean.Exam;

/**
 * 请求打开添加考试界面, exam 为 null 时新建.
 */
public class StartUpDialogEvent {
    private final Exam exam;

    public StartUpDialogEvent(Exam exam) {
        this.exam = exam;
    }

    public Exam getExam() {
        return exam;
    }
}
