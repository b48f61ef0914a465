/*
 * Returns the map's value for the key only when it is an instance of the default's runtime class;
 * otherwise, including when the key is missing, it returns the default.
 */
package com.minetor.ide.model;

import com.minetor.ide.logging.Log;

import java.util.Map;

public class Attribute
{
	@SuppressWarnings("unchecked")
	public static <V> V get(Map<String,?> map, String key, V defaultValue)
	{
		V result = defaultValue;

		Object found = map.get(key);
		if (defaultValue.getClass().isInstance(found))
		{
			try
			{
				result = (V)found;
			}
			catch (ClassCastException e)
			{
				Log.error("cannot cast attribute", e);
			}
		}

		return result;
	}
}
