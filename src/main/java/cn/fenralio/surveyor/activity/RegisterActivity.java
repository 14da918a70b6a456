/*
 * Registration screen that shows a machine code derived from the device and checks
 * MainActivity.regCode on open. If DeviceCodeUtils accepts the stored code, the title reads 已注册,
 * the code is filled in and the register button is disabled; otherwise the title reads 未注册. The
 * copy, paste and register actions are handled by listener classes built with this activity.
 */
package cn.fenralio.surveyor.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.roadsurveyor.devhn.R;

import cn.fenralio.surveyor.adapter.DeviceCodeUtils;
import cn.fenralio.surveyor.adapter.RegistrationCodeGenerator;

public class RegisterActivity extends SherlockActivity {

	EditText machineCodeEdit, registrationCodeEdit;
	Button copyButton, pasteButton, registerButton;
	/**
	 * Replaced in onCreate by the encoded machine code that is shown in machineCodeEdit.
	 */
	String status = "空";

	private void bindViews() {
		this.machineCodeEdit = ((EditText) findViewById(R.id.register_machine_code));
		this.registrationCodeEdit = ((EditText) findViewById(R.id.register_registration_code));
		this.copyButton = ((Button) findViewById(R.id.register_btn_copy));
		this.pasteButton = ((Button) findViewById(R.id.register_btn_paste));
		this.registerButton = ((Button) findViewById(R.id.register_btn_register));
	}

	final void copyToClipboard(String text) {
		// The android.text ClipboardManager handles plain text only.
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(text);
	}

	/**
	 * Returns null when the clipboard holds no text, so callers must check for null.
	 */
	final String getClipboardText() {
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		if (cmb.hasText()) {
			return cmb.getText().toString();
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(MainActivity.themeRes);
		setContentView(R.layout.register);
		// Must follow setContentView, because findViewById searches the inflated layout.
		bindViews();

		if (DeviceCodeUtils.isValidDeviceCode(this, MainActivity.regCode)) {
			getSupportActionBar().setTitle("已注册");
			this.registrationCodeEdit.setText(MainActivity.regCode);
			this.registerButton.setEnabled(false);
		} else {
			getSupportActionBar().setTitle("未注册");
		}

		// The machine code is the device code passed through RegistrationCodeGenerator.encode, and
		// it is computed on every open whether or not the app is registered.
		status = RegistrationCodeGenerator.encode(DeviceCodeUtils
				.getDeviceCode(RegisterActivity.this));
		machineCodeEdit.setText(status);

		copyButton.setOnClickListener(new CopyCodeClickListener(this));

		pasteButton.setOnClickListener(new PasteCodeClickListener(this));

		registerButton.setOnClickListener(new RegisterClickListener(this));
	}
}
