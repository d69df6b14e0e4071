package com.zt.publicmodule.core.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Parcels a model by its own fields (static and transient ones left out), in name order, each
 * with Parcel.writeValue; CREATOR reads them back into a new instance made with the no-argument
 * constructor. Field values must be types writeValue takes (strings, numbers, lists of Parcelable
 * or Serializable, ...).
 */
public class ParcelableUtil {

	public static <T> Parcelable.Creator<T> CREATOR(final Class<T> clazz) {
		return new Parcelable.Creator<T>() {
			@Override
			public T createFromParcel(Parcel source) {
				try {
					T obj = clazz.newInstance();
					for (Field field : fields(clazz)) {
						field.set(obj, source.readValue(clazz.getClassLoader()));
					}
					return obj;
				} catch (InstantiationException e) {
					throw new RuntimeException(e);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public T[] newArray(int size) {
				return (T[]) Array.newInstance(clazz, size);
			}
		};
	}

	public static void writeToParcel(Object obj, Parcel dest, int flags) {
		try {
			for (Field field : fields(obj.getClass())) {
				dest.writeValue(field.get(obj));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
				field.setAccessible(true);
				list.add(field);
			}
		}
		Collections.sort(list, new Comparator<Field>() {
			@Override
			public int compare(Field f1, Field f2) {
				return f1.getName().compareTo(f2.getName());
			}
		});
		return list;
	}
}
