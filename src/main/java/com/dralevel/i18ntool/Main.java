/*
 * Command-line generator that turns a default message table and optional per-language tables into
 * Java sources and resources under a package directory. main checks the arguments, derives every
 * path through PathGenerator, creates the output directories, then runs processMessages (copies
 * the tables, writes the ID class and the idmap file) and finally generateMsgClass from a bundled
 * template. A failure in any of these steps logs an error and exits with status 1, while a failing
 * localized table only logs a warning. Every generated file is written in UTF-8.
 */
package com.dralevel.i18ntool;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * msgidコマンドのエントリーポイントを定義します。
 */
public final class Main
{
	private static final String DEFAULT_CLASSNAME_MSG = "Msg";
	private static final String DEFAULT_CLASSNAME_MSGID = "MsgID";

	/**
	 * Set once by the static block below; if the lookup throws, the process exits before main
	 * runs.
	 */
	private static Charset CHARSET_UTF8;
	
	private Main() {}
	
	static {
		try {
			CHARSET_UTF8 = Charset.forName("UTF-8");
		}
		catch(UnsupportedCharsetException ex) {
			Log.e("charset 'UTF-8' is unavailable.");
			System.exit(1);
		}
	}
	
	/**
	 * msgidコマンドのエントリーポイント。
	 * @param args このコマンドに渡すパラメータ
	 */
	public static void main(String[] args)
	{
		// Level 2 prints errors, warnings and info, so the Log.d path dump below stays hidden
		// unless this value is raised to 3.
		Log.setVerboseLevel(2);
		Log.i("msgid version 0.01");
		
		// Too few arguments prints usage and returns normally, so the exit status is 0 in this
		// case.
		if(args.length < 3) {
			printUsage();
			return;
		}
		
		String inputDir = args[0];
		String outputDir = args[1];
		String packageName = args[2];

		// The fourth and fifth arguments are optional; for example "in out com.example" yields the
		// class names Msg and MsgID.
		String msgClassName = (args.length >= 4) 
				? args[3]
				: DEFAULT_CLASSNAME_MSG;
				
		String msgIdClassName = (args.length >= 5) 
				? args[4]
				: DEFAULT_CLASSNAME_MSGID;
				
		// All names are checked before any directory is created, so invalid input exits without
		// touching the disk.
		if(!Utils.isValidPackageName(packageName)) {
			Log.e("'" + packageName + "' is not a valid Java package name.");
			System.exit(1);
		}
		
		if(!Utils.isValidJavaIdentifier(msgClassName)) {
			Log.e("'" + msgClassName + "' is not a valid Java class name.");
			System.exit(1);
		}

		if(!Utils.isValidJavaIdentifier(msgIdClassName)) {
			Log.e("'" + msgIdClassName + "' is not a valid Java class name.");
			System.exit(1);
		}
		
		PathGenerator path = new PathGenerator(inputDir, outputDir, packageName);
		
		Log.d("InputDir       : " + path.getInputDir());
		Log.d("OutputDir      : " + path.getOutputDir());
		Log.d("PackageName    : " + path.getPackageName());
		Log.d("PackageRootDir : " + path.getPackageRootDir());
		Log.d("ResDir         : " + path.getOutputResDir());
		Log.d("InputLangDir   : " + path.getInputLangDir());
		Log.d("OutputLangDir  : " + path.getOutputLangDir());
		
		// The lang directory sits inside res, which sits inside the package root, and mkdirs
		// creates any missing parents; an existing path is left as it is.
		tryCreateDirectory(path.getOutputDir());
		tryCreateDirectory(path.getPackageRootDir());
		tryCreateDirectory(path.getOutputResDir());
		tryCreateDirectory(path.getOutputLangDir());

		// Runs before generateMsgClass; a false result from either step exits with status 1.
		if(!processMessages(path, msgIdClassName)) {
			Log.e("processMessages failed.");
			System.exit(1);
		}
		
		if(!generateMsgClass(path, msgClassName, msgIdClassName)) {
			Log.e("generateMsgClass failed.");
			System.exit(1);
		}
		
		Log.i("end successfully");
	}
	
	private static void tryCreateDirectory(String pathString)
	{
		File path = new File(pathString);
		if(!path.exists()) {
			if(!path.mkdirs()) {
				Log.e("failed to create directory " + path);
				System.exit(1);
			}
			Log.i("create directory " + path);
		}
	}

	/**
	 * Returns false only when the default table cannot be loaded or a file derived from it cannot
	 * be written. The saved copy drops comments, invalid names and duplicate keys, and its line
	 * order follows the HashMap rather than the input file.
	 */
	private static boolean processMessages(PathGenerator path, String msgIdClassName)
	{
		Map<String, String> defaultMessage;
		File defaultMessagePath;
		
		defaultMessagePath = Utils.makePath(path.getOutputLangDir(), "messages.txt");

		defaultMessage = TableLoader.load(
				Utils.makePath(path.getInputLangDir(), "messages.txt"),
				CHARSET_UTF8);
		
		if(defaultMessage == null) {
			Log.e("default messages (messages.txt) not loaded.");
			return false;
		}

		if(!TableLoader.save(defaultMessagePath, CHARSET_UTF8, defaultMessage)) {
			Log.e("failed to generate " + defaultMessagePath);
			return false;
		}
		
		// The ID class and the idmap file are both written from this one map, so their numbers
		// agree.
		Map<String, Integer> idMap = createIDMap(defaultMessage.keySet());
		
		if(!generateMsgIdClass(path, msgIdClassName, idMap, defaultMessage)) {
			return false;
		}

		if(!generateIDMap(Utils.makePath(path.getOutputResDir(), "idmap"), idMap)) {
			return false;
		}
		
		// Runs last and cannot change the result, because localized failures only produce
		// warnings.
		processLocalizedMessages(path, defaultMessage.keySet());
		
		return true;
	}
	
	private static boolean generateMsgClass(PathGenerator path, String className, String msgIdClassName)
	{
		// The resource name is relative to this class's package, so the template is looked up as
		// com/dralevel/i18ntool/res/Msg.java.txt on the classpath.
		InputStream in = Main.class
				.getResourceAsStream("res/Msg.java.txt");

		if(in == null) {
			Log.e("failed to access to resource res/Msg.java.txt");
			return false;
		}
		
		PrintWriter writer = null;
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, CHARSET_UTF8));
		
		File outputFile = Utils.makePath(path.getPackageRootDir(), className + ".java");

		try {
			writer = createPrintWriter(outputFile);
			String line;
			
			while((line = reader.readLine()) != null) {
				// For example, "package __PACKAGE__;" with the package com.example becomes
				// "package com.example;". The three placeholders do not overlap, so the order of
				// these replacements does not matter.
				line = line.replace("__PACKAGE__", path.getPackageName());
				line = line.replace("__CLASSNAME__", className);
				line = line.replace("__MSGIDCLASSNAME__", msgIdClassName);
				writer.println(line);
			}
		}
		catch(IOException ex) {
			ex.printStackTrace();
			return false;
		}
		finally {
			if(writer != null) {
				writer.close();
			}
			try {
				reader.close();
			}
			catch(IOException ex) {
				ex.printStackTrace();
			}
		}
		
		// writer cannot be null here: if opening failed, the catch block already returned false.
		// checkError after close reports write and flush errors that PrintWriter does not throw.
		return !writer.checkError();
	}
	
	private static void processLocalizedMessages(PathGenerator path, Set<String> defaultMessageKey)
	{
		// Tries every two-letter ISO 639 code; for "ja" it looks for lang/messages-ja.txt, and
		// codes with no matching file are skipped without a message.
		for(String lang: Locale.getISOLanguages())
		{
			String fileName = "messages-" + lang + ".txt";
			File localMessagePath = Utils.makePath(path.getInputLangDir(), fileName);
			
			if(localMessagePath.exists()) {
				Log.i("processing localized messages " + localMessagePath);
				
				Map<String, String> localMessage = TableLoader.load(localMessagePath, CHARSET_UTF8);
				
				if(localMessage != null) {
					// Removes unknown keys from localMessage itself, so they are not written out;
					// keys present in the defaults but absent from the localized table are not
					// reported.
					checkDefaultMessage(defaultMessageKey, localMessage.keySet());
					
					File outputPath = Utils.makePath(path.getOutputLangDir(), fileName);
					if(!TableLoader.save(outputPath, CHARSET_UTF8, localMessage)) {
						Log.w("failed to generate " + outputPath);
					}
				}
			}
		}
	}
	
	private static void checkDefaultMessage(Set<String> defaultMessageKey, Set<String> localMessageKey)
	{
		// Removal goes through the iterator because removing from the set during a for-each would
		// throw ConcurrentModificationException; the key set is a view, so each removal also
		// deletes the map entry.
		Iterator<String> it = localMessageKey.iterator(); 
		while(it.hasNext()) {
			String msgID = it.next();
			if(!defaultMessageKey.contains(msgID)) {
				Log.w("'" + msgID + "' is undefined in default messages and ignored.");
				it.remove();
			}
		}
	}

	/**
	 * Numbers keys 0 to n-1 in the set's iteration order, which for a HashMap key set depends on
	 * hashing and not on file order; for keys A, B and C, the IDs are some permutation of 0, 1 and
	 * 2.
	 */
	private static Map<String, Integer> createIDMap(Set<String> defaultMessageKey)
	{
		Map<String, Integer> idMap = new HashMap<String, Integer>();
		
		for(String msgID: defaultMessageKey) {
			// The size before each put is the next free ID, and set keys are unique, so every put
			// grows the map by exactly one.
			idMap.put(msgID, idMap.size());
		}

		return idMap;
	}
	
	private static boolean generateIDMap(File idmapPath, Map<String, Integer> idMap)
	{
		PrintWriter writer;
		
		try {
			writer = createPrintWriter(idmapPath);
			
			for(Map.Entry<String, Integer> entry: idMap.entrySet()) {
				// The "\n" is a fixed line feed, not the platform line separator.
				writer.printf("%s=%d\n", entry.getKey(), entry.getValue());
			}
			
			// close flushes the buffer, so checkError also covers the final write.
			writer.close();
			
			return !writer.checkError();
		}
		catch(FileNotFoundException ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	private static boolean generateMsgIdClass(PathGenerator path, String idClassName, 
			Map<String, Integer> idMap, Map<String, String> defaultMessage)
	{
		PrintWriter writer;
		
		File outputFile = Utils.makePath(path.getPackageRootDir(), idClassName + ".java");
		
		try {
			writer = createPrintWriter(outputFile);
			writer.println("/* This file is auto-generated. */");
			writer.printf("package %s;\n\n", path.getPackageName());
			writer.println("public final class " + idClassName);
			writer.println("{");
			
			for(Map.Entry<String, Integer> entry: idMap.entrySet()) {
				String key = entry.getKey();
				// Never null, because every idMap key was taken from defaultMessage.
				String msg = defaultMessage.get(key);
				
				// getShortText keeps at most 30 characters, replaces non-ASCII characters with '_'
				// and escapes characters such as '*' and '/', so the message cannot end the
				// generated comment early.
				writer.printf("\t/** %s */\n", Utils.getShortText(msg));
				// TableLoader accepted only valid, non-reserved Java identifiers as keys, so each
				// key compiles as a constant name.
				writer.printf("\tpublic static final int %s = %d;\n",
						key, entry.getValue());
			}
			
			writer.println("}");
			
			writer.close();
			
			return !writer.checkError();
		}
		catch(FileNotFoundException ex) {
			ex.printStackTrace();
			return false;
		}
	}

	private static PrintWriter createPrintWriter(File path) throws FileNotFoundException
	{
		// This overwrites any existing file. PrintWriter does not throw on later write errors, so
		// only opening can fail here, and callers ask checkError after close.
		return new PrintWriter(new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(path), CHARSET_UTF8)));
	}
	
	private static void printUsage()
	{
		System.err.println("required args: <InputDir> <OutputDir> <PackageName> [<MsgClassName> [<MsgIdClassName>]]");
		System.err.println("\t<InputDir>");
		System.err.println("\t\tDirectory containing message files.");
		System.err.println("\t<OutputDir>");
		System.err.println("\t\tRoot directory of generated Java sources.");
		System.err.println("\t<PackageName>");
		System.err.println("\t\tDot-separated name of the package of generated Java classes.");
		System.err.println("\t<MsgClassName>");
		System.err.println("\t\tName of the class providing an accessor for the messages (default is " + DEFAULT_CLASSNAME_MSG + ").");
		System.err.println("\t<MsgIdClassName>");
		System.err.println("\t\tName of the class holding message ids (default is " + DEFAULT_CLASSNAME_MSGID + ").");
	}

}
