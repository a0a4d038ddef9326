/*
 * Feedback form: tapping submit checks the content length and that a contact is given, toasting
 * the first problem found. Valid input is sent through a FeedbackTask with this activity as its
 * callback. Success toasts thanks and closes the screen, and failure toasts the task's error
 * message.
 */
package cn.briletia.tickets.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.briletia.common.task.RequestTask;
import cn.briletia.common.task.ResultCallback;
import cn.briletia.common.widget.ToastUtils;
import cn.briletia.tickets.R;
import cn.briletia.tickets.network.ApiRequests;
import cn.briletia.tickets.request.FeedbackTask;

public class FeedbackActivity extends BaseFrameActivity implements ResultCallback {
    private TextView submitButton;
    private FeedbackTask feedbackTask;

    /**
     * Accepts 4 to 200 characters inclusive: 3 characters toasts the minimum, 201 toasts the
     * maximum, and empty input gets its own prompt.
     */
    private boolean isContentValid(String content) {
        boolean isValid = false;
        if(content.length() == 0) {
            ToastUtils.makeText(this, "请输入您的反馈意见").show();
        } else if(content.length() < 4) {
            ToastUtils.makeText(this, "请至少输入4个字").show();
        } else if(content.length() > 200) {
            ToastUtils.makeText(this,"您最多只能输入200个字").show();
        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Only checks that the contact is non-empty, so any text, spaces included, passes.
     */
    private boolean isContactValid(String contact) {
        boolean isPresent = false;
        if(contact.length() == 0) {
            ToastUtils.makeText(this, "请输入您的联系方式").show();
        } else {
            isPresent = true;
        }

        return isPresent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    private void initLayout() {
        setTitle("意见反馈");
        setBackVisible(true);
        submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
    }

    private void submitFeedback() {
        EditText contentEditor = (EditText) findViewById(R.id.content);
        String contact = ((EditText) findViewById(R.id.contact)).getText().toString();
        String content = contentEditor.getText().toString();
        // Short-circuits: the contact is checked, and its toast shown, only once the content is
        // valid, so one message appears at a time.
        if(this.isContentValid(content) && this.isContactValid(contact)) {
            // Kept in a field so that onFailure can read its error message.
            feedbackTask = new FeedbackTask(this, ApiRequests.createFeedbackRequest(content, contact));
            feedbackTask.setCallback(this);
            feedbackTask.execute(new Void[0]);
        }

    }

    @Override
    public void onSuccess(RequestTask result, Object data) {
        ToastUtils.makeText(this, "发送成功，谢谢您的反馈").show();
        finish();
    }

    @Override
    public void onFailure(RequestTask result, Object data) {
        ToastUtils.makeText(this, feedbackTask.getErrorMessage(-1)).show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.submit) {
            submitFeedback();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }
}
