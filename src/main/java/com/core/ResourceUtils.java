/*
 * Looks up a resource id in the app's own package by its name and type; getIdentifier gives 0 when
 * no such resource exists.
 */
package com.core;

import android.content.Context;

/**
 * <p>
 * 按名称查找应用包内的资源id
 * </p>
 * 
 */
public class ResourceUtils {

	public static int getLayoutId(Context context, String name) {

		return getId(context, name, "layout");
	}

	public static int getStringId(Context context, String name) {

		return getId(context, name, "string");
	}

	private static int getId(Context context, String name, String type) {

		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

}
