package com.dralevel.i18ntool;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 翻訳用テーブルを読み込むクラスです。
 */
public final class TableLoader
{
	
	private TableLoader() {}

	/**
	 * 指定したファイルからテーブルを読み込みます。
	 * @param file 読み込むファイルのパス
	 * @param charset ファイルの文字コード
	 * @return テーブルを表すMapオブジェクト
	 */
	public static Map<String, String> load(File file, Charset charset)
	{
		// This logs the cause and returns null on any IOException, including a missing file.
		// Callers treat null as "table not loaded".
		BufferedReader in = null;
		try {
			Map<String, String> map = new HashMap<String, String>();
			in = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), charset));
			
			String line;
			while((line = in.readLine()) != null) {
				// '#' anywhere starts a comment, so message text cannot contain '#'.
				line = removeComment(line);
				// The line is split at the first '=', so values may contain '='. Lines without '='
				// are skipped silently.
				int index = line.indexOf('=');
				
				if(index != -1) {
					String name = line.substring(0, index).trim();
					String text = line.substring(index + 1).trim();
					
					// Names must be Java identifiers because they become constant names in the
					// generated class.
					if(Utils.isValidJavaIdentifier(name)) {
						// The first definition wins, and later duplicates are only warned about.
						if(!map.containsKey(name)) {
							map.put(name, text);
						}
						else {
							Log.w("'" + name + "' is duplicated. (ignored)");
						}
					}
					else {
						Log.w("'" + name + "' is not a valid name. (ignored)");
					}
				}
			}
			
			return map;
		}
		catch(IOException ex) {
			Log.w("failed to read " + file + ": " + ex.getMessage());
			return null;
		}
		finally {
			try {
				if(in != null) {
					in.close();
				}
			}
			catch(IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * テーブルをファイルに書き込みます。
	 * @param file 書き込み先のファイルのパス
	 * @param charset 書き込み時の文字コード (書き込まれるテキストファイルのエンコードが変わります)
	 * @param map テーブルを表すMapオブジェクト
	 * @return テーブルを書き込めたらtrue、それ以外はfalse
	 */
	public static boolean save(File file, Charset charset, Map<String, String> map)
	{
		PrintWriter writer;
		
		try {
			// The file is overwritten. Entries are written in map iteration order, and comments,
			// blank lines and the original order are lost.
			writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file), charset)));
			
			for(Map.Entry<String, String> entry: map.entrySet()) {
				writer.println(entry.getKey() + "=" + entry.getValue());
			}
			
			writer.close();
			
			// PrintWriter keeps write and close errors to itself, so they are asked for here.
			return !writer.checkError();
		}
		catch(FileNotFoundException ex) {
			ex.printStackTrace();
			return false;
		}
	}

	private static String removeComment(String line)
	{
		int index = line.indexOf('#');
		if(index != -1) {
			line = line.substring(0, index);
		}
		return line.trim();
	}

}
