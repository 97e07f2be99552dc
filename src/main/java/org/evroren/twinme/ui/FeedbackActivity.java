package org.evroren.twinme.ui;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.ConfirmDialogClickListener;
import unnamed.ErrorCode;
import unnamed.TwinmeActivity;

/**
 * Sends a feedback message.
 */
public class FeedbackActivity extends TwinmeActivity {

    public static final int DESIGN_TEXT_MARGIN = 20;
    public static int requestCode = 1;
    // Screens of this kind created since the process started.
    public static int instanceCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feedback_activity);

        Toolbar toolbar = findViewById(R.id.feedback_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.feedback_activity_title);
        instanceCount++;

        subjectView = findViewById(R.id.feedback_activity_subject_view);
        applicationView = findViewById(R.id.feedback_activity_application_view);
        feedbackView = findViewById(R.id.feedback_activity_feedback_view);
        sendLogsCheckBox = findViewById(R.id.feedback_activity_send_logs_view);
        defaultApplication = getString(R.string.app_name);
        applicationView.setText(defaultApplication);
        // The report goes to the server through the feedback task; the screen closes once it is sent.
        findViewById(R.id.feedback_activity_send_view).setOnClickListener(new ConfirmDialogClickListener(this, (byte) 6));
    }

    // The form: subject, application and feedback fields, the application name it starts with,
    // and whether the logs go with the report.
    public EditText subjectView;
    public EditText applicationView;
    public EditText feedbackView;
    public String defaultApplication;
    public CheckBox sendLogsCheckBox;

    /**
     * The feedback could not be sent: the failure is shown and onClose, if any, runs once it is dismissed.
     */
    public void showError(ErrorCode errorCode, String errorParameter, Runnable onClose) {
        showMessage(getString(R.string.application_operation_failure), onClose == null ? () -> { } : onClose);
    }
}
