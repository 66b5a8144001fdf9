/*
 * Turns a task type's enum name into the server method path: the module, a slash, then the method
 * with a lower-case first letter.
 */
package com.common.http;

/**
 * The server method of each task: TaskOrMethod_UserLogin is "user/login",
 * TaskOrMethod_Shop_ListShopType is "shop/listShopType".
 */
public class InterfaceNameHandler {
	public static String getMethodName(TaskType type) {
		String name = type.name().substring("TaskOrMethod_".length());
		int split = name.indexOf('_');
		// Without an underscore, the module ends before the next capital: UserLogin splits at
		// index 4, giving user and login.
		if (split < 0) {
			split = 1;
			while (split < name.length() && !Character.isUpperCase(name.charAt(split)))
				split++;
		}
		String method = name.substring(split).replaceFirst("^_", "");
		if (method.length() > 0)
			method = Character.toLowerCase(method.charAt(0)) + method.substring(1);
		return name.substring(0, split).toLowerCase() + "/" + method;
	}
}
