package com.module.user_module;

/**
 * What the last sign-in sent: account, password and user type, or the third-party id.
 */
public class LoginParamsItem {
	public String userAccount;
	public String userPassword;
	public int userType = 1;
	public String unionid;
	public String thirdType;
}
