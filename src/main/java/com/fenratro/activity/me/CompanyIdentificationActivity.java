/*
 * Reuses the personal certification screen with the company layout, title, empty-field messages
 * and type "2".
 */
package com.fenratro.activity.me;

import com.mingongzhijia.R;

/**
 * 企业认证：企业名称和营业执照号码交给服务器审核，审核期间账户与安全显示“审核中”。
 */
public class CompanyIdentificationActivity extends PersonIdentificationActivity {

	public CompanyIdentificationActivity() {
		super(R.layout.activity_company_identification, "企业认证", "请输入企业名称", "请输入营业执照号码", "2");
	}
}
