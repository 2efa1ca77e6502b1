package com.dalrivo.enlish.action;

/** The logged-in student, kept for the life of the process. */
public class Memory {
	public static boolean isLogin = false;
	public static String studentID = "";
	public static String ctrlCode = "";
}
