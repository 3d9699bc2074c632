/*
 * Writes timestamped lines to standard error, filtered by one static verbose level that every
 * caller shares: e, w, i and d print only when the level is at least 0, 1, 2 and 3. Each line has
 * the form "[HH:mm:ss] (Level) message".
 */
package com.dralevel.i18ntool;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ログ出力のためのクラスです。
 */
public final class Log
{
	private static final DateFormat FORMAT = new SimpleDateFormat("[HH:mm:ss]");
	/**
	 * Starts at 0, so only errors print until setVerboseLevel is called; a negative level silences
	 * even errors.
	 */
	private static int verboseLevel = 0;

	private Log()
	{
		// インスタンス化を抑制するコンストラクタ。
	}
	
	/**
	 * ログ出力に表示するレベルを設定します。
	 * @param verboseLevel レベル。0でエラーメッセージのみ出力します。
	 */
	public static void setVerboseLevel(int verboseLevel)
	{
		Log.verboseLevel = verboseLevel;
	}
	
	/**
	 * エラーメッセージを表示します。
	 * @param message エラーメッセージ
	 */
	public static void e(String message)
	{
		if(verboseLevel >= 0) {
			printLine("Error", message);
		}
	}

	/**
	 * 警告メッセージを表示します。
	 * @param message 警告メッセージ
	 */
	public static void w(String message)
	{
		if(verboseLevel >= 1) {
			printLine("Warning", message);
		}
	}

	/**
	 * 情報メッセージを表示します。
	 * @param message 情報メッセージ
	 */
	public static void i(String message)
	{
		if(verboseLevel >= 2) {
			printLine("Info", message);
		}
	}

	/**
	 * デバッグメッセージを表示します。
	 * @param message デバッグメッセージ
	 */
	public static void d(String message)
	{
		if(verboseLevel >= 3) {
			printLine("Debug", message);
		}
	}
	
	private static void printLine(String level, String message)
	{
		// SimpleDateFormat is not thread-safe, so each format call is serialized on the shared
		// instance.
		synchronized(FORMAT) {
			System.err.println(FORMAT.format(new Date()) + " (" + level + ") " + message);
		}
	}

}
