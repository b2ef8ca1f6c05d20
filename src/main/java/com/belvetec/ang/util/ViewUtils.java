/*
 * Resolves resources by name at run time through Resources.getIdentifier in the app's own package,
 * and wraps findViewById with an unchecked cast to the caller's type. The name-based finders and
 * the typed getters all go through getIdentifier, which returns 0 when a name cannot be resolved.
 */
package com.belvetec.ang.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ViewUtils {
	/**
	 * Resource type names passed as the defType argument of getIdentifier.
	 */
	public final class Resouce {
		public final static String ID = "id";
		public final static String LAYOUT = "layout";
		public final static String STYLE = "style";
		public final static String DRAWABLE = "drawable";
		public final static String COLOR = "color";
	}

	/**
	 * The cast is unchecked, so a wrong target type fails only where the caller assigns the
	 * result.
	 */
	public static <T> T find(Activity activity, int id) {
		return (T) activity.findViewById(id);
	}

	public static <T> T find(View view, int id) {
		return (T) view.findViewById(id);
	}

	public static <T> T find(Activity activity, String type, String name) {
		return (T) activity.findViewById(getIdByName(activity, type, name));
	}

	public static <T> T find(View view, String type, String name) {
		return (T) view.findViewById(getIdByName(view.getContext(), type, name));
	}

	/**
	 * Argument order differs: type comes before name here but after it in getIdentifier.
	 */
	public static int getIdByName(Context context, String type, String name) {
		return getIdentifier(context, name, type, context.getPackageName());
	}

	public static int getIdentifier(Context context, String name, String defType, String defPackage) {
		// A null context or a null or empty name yields 0 without any lookup; otherwise
		// Resources.getIdentifier also gives 0 for unknown names.
		if ((null == context) || (null == name) || (0 == name.length())) {
			return 0;
		}
		return context.getResources().getIdentifier(name, defType, defPackage);
	}

	public static int getId(Context context, String viewName) {
		return getIdentifier(context, viewName, Resouce.ID, context.getPackageName());
	}

	public static String getString(Context context, String stringName) {
		int identifier = getIdentifier(context, stringName, "string", context.getPackageName());
		// An unresolved name gives an empty string instead of an exception.
		if (identifier == 0) {
			return ("");
		} else {
			return context.getResources().getString(identifier);
		}

	}

	public static int getDrawable(Context context, String drawableName) {
		return getIdentifier(context, drawableName, Resouce.DRAWABLE, context.getPackageName());
	}

	public static int getLayout(Context context, String layoutName) {
		return getIdentifier(context, layoutName, Resouce.LAYOUT, context.getPackageName());
	}

	public static int getStyle(Context context, String styleName) {
		return getIdentifier(context, styleName, Resouce.STYLE, context.getPackageName());
	}

	public static int getColor(Context context, String colorName) {
		return getIdentifier(context, colorName, Resouce.COLOR, context.getPackageName());
	}
}
