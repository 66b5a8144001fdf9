/*
 * Turns a task result into a pass/fail flag: null, exceptions, errors and strings count as
 * failure, and their message is shown as a short toast.
 */
package com.common.http;

import com.common.util.ToastUtils;

public class CommonTaskResult
{
	public static boolean deal(Object result)
	{
		if (result == null)
			return false;

		try
		{
			if (result instanceof Exception)
			{
				ToastUtils.showShort(((Exception) result).getMessage());
				return false;
			}
			else if (result instanceof Error)
			{
				ToastUtils.showShort(((Error) result).getMessage());
				return false;
			}
			else if (result instanceof String)
			{
				ToastUtils.showShort((String) result);
				return false;
			}

			// Any other object, such as a parsed JSON reply, counts as success.
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ToastUtils.showShort(e.getMessage());
		}

		return false;
	}
}
