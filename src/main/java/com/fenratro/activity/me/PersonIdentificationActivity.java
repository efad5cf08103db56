/*
 * Takes a name and an ID number and checks that both are filled, using the messages given to the
 * constructor. It then submits them with the type through UserCertSubmitNet. The protected
 * constructor lets a subclass change only the layout, title, messages and type. Any layout passed
 * in must still hold et_name, et_number and btn_submit, because onCreate looks them up by those
 * ids.
 */
package com.fenratro.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mingongzhijia.R;
import com.fenratro.baseclass.SubmitActivity;
import com.fenratro.network.UserCertSubmitNet;

/**
 * 个人认证：真实姓名和身份证号码交给服务器审核，审核期间账户与安全显示“审核中”。
 * CompanyIdentificationActivity gives its own layout, title, messages and type.
 */
public class PersonIdentificationActivity extends SubmitActivity {
	private EditText et_name, et_number;
	private final int layout;
	/**
	 * Set once by a constructor and only read afterwards, in onCreate and onClick.
	 */
	private final String title, noName, noNumber, type;

	public PersonIdentificationActivity() {
		// The public no-argument constructor gives the personal screen, with layout, title,
		// messages and type "1".
		this(R.layout.activity_person_identification, "个人认证", "请输入真实姓名", "请输入身份证号码", "1");
	}

	/** type is UserCertSubmitNet's: "1" person, "2" company. */
	protected PersonIdentificationActivity(int layout, String title, String noName, String noNumber, String type) {
		super(8214);
		this.layout = layout;
		this.title = title;
		this.noName = noName;
		this.noNumber = noNumber;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		setTitle(title);
		et_name = (EditText) findViewById(R.id.et_name);
		et_number = (EditText) findViewById(R.id.et_number);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {
			String name = et_name.getText().toString().trim();
			String number = et_number.getText().toString().trim();
			// The number is checked only after the name passes, and the request is sent only when
			// both are filled.
			if (!missing(name, noName) && !missing(number, noNumber)) {
				send(new UserCertSubmitNet(type, name, number, this));
			}
		}
	}

	@Override
	protected void onSent() {
		application.showMsg("已提交，等待审核");
	}
}
