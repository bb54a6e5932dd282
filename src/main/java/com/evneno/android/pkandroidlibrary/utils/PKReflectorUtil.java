package com.evneno.android.pkandroidlibrary.utils;

import java.lang.reflect.InvocationTargetException;

/**
 * This class helps create objects by class name
 * 
 */
public class PKReflectorUtil {
	/**
	 * Create object from class's name
	 * 
	 * @param className
	 * @return new instance of the class
	 * @throws ClassNotFoundException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	public static Object className2Object(String className)
			throws ClassNotFoundException, NoSuchMethodException,
			SecurityException, InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		// Only a public no-argument constructor is found; anything the constructor throws arrives
		// wrapped in InvocationTargetException.
		return Class.forName(className).getConstructor().newInstance();
	}
}
