/*
 * Fills the name field and the gender buttons from stored values. On save, it checks the name,
 * takes the gender from the checked button, and sends both through ChangeUserInfoNet with every
 * other argument null. On success, onSent stores the sent values and posts an EventBus message of
 * type 3.
 */
package com.fenratro.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.mingongzhijia.R;
import com.fenratro.baseclass.SubmitActivity;
import com.fenratro.entity.EventBusMessageEntity;
import com.fenratro.network.ChangeUserInfoNet;
import com.fenratro.utils.SharedUtils;

import de.greenrobot.event.EventBus;

/**
 * 我的资料：姓名和性别（"男" / "女"）交给服务器，成功后保存为 "username" 和 "gender"。
 */
public class MyDataBaseActivity extends SubmitActivity {
	private EditText et_name;
	private RadioButton rb_male, rb_female;
	/**
	 * Kept from onClick so that onSent stores exactly what was sent.
	 */
	private String name, gender;

	public MyDataBaseActivity() {
		super(8211);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_data_base);
		setTitle("我的资料");
		et_name = (EditText) findViewById(R.id.et_name);
		rb_male = (RadioButton) findViewById(R.id.rb_male);
		rb_female = (RadioButton) findViewById(R.id.rb_female);
		findViewById(R.id.btn_save).setOnClickListener(this);
		et_name.setText(SharedUtils.getInstance().readString("username"));
		String stored = SharedUtils.getInstance().readString("gender");
		// A stored value other than these two labels leaves both buttons unchecked.
		if ("男".equals(stored)) {
			rb_male.setChecked(true);
		} else if ("女".equals(stored)) {
			rb_female.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_save) {
			name = et_name.getText().toString().trim();
			if (missing(name, "姓名不能为空")) {
				return;
			}
			if (rb_male.isChecked()) {
				gender = "男";
			} else if (rb_female.isChecked()) {
				gender = "女";
			} else {
				// With no button checked, the request goes out with a null gender.
				gender = null;
			}
			send(new ChangeUserInfoNet(name, gender, null, null, null, null, null, null, null, null, null, null, null, null, null, null, this));
		}
	}

	@Override
	protected void onSent() {
		SharedUtils.getInstance().writeString("username", name);
		// With no gender chosen, the stored gender is left as it was and not cleared.
		if (gender != null) {
			SharedUtils.getInstance().writeString("gender", gender);
		}
		// Posted only after the values are stored, so subscribers that read them see the new name.
		EventBusMessageEntity entity = new EventBusMessageEntity();
		entity.setType(3);
		EventBus.getDefault().post(entity);
		application.showMsg("保存成功");
	}
}
