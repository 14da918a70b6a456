/*
 * Builds a plain vertical form in code, made of an edit box and a send button. On send, non-empty
 * text goes to the system share chooser as a plain-text message with the subject 反馈; the activity
 * then records the time on MainActivity and closes.
 */
package cn.fenralio.surveyor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * 反馈: the user writes a message and sends it with an app of his choice. The time of the last
 * feedback is kept in MainActivity.lastFeedbackTime.
 */
public class FeedbackActivity extends SherlockActivity implements View.OnClickListener {
	EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that the action bar and the views created
		// below pick it up.
		setTheme(MainActivity.themeRes);
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("反馈");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		contentEdit = new EditText(this);
		contentEdit.setHint("请输入您的意见或建议");
		contentEdit.setMinLines(5);
		Button sendButton = new Button(this);
		sendButton.setText("发送");
		sendButton.setOnClickListener(this);
		layout.addView(contentEdit);
		layout.addView(sendButton);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		// The text is trimmed, so input made only of spaces counts as empty and is refused.
		String content = contentEdit.getText().toString().trim();
		if ("".equals(content)) {
			Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "反馈");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		startActivity(Intent.createChooser(intent, "发送反馈"));
		// The time is stamped as soon as the chooser opens, whether or not the user actually sends
		// the message.
		MainActivity.lastFeedbackTime = System.currentTimeMillis();
		finish();
	}
}
