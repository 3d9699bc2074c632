package com.dralevel.i18ntool;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * ユーティリティクラスです。
 */
public final class Utils
{
	
	private static final Set<String> reserved;
	
	private Utils() {}
	
	static {
		reserved = new HashSet<String>();
		
		reserved.add("abstract");
		reserved.add("byte");
		reserved.add("boolean");
		reserved.add("strictfp");
		reserved.add("class");
		reserved.add("final");
		reserved.add("public");
		reserved.add("protected");
		reserved.add("private");
		reserved.add("do");
		reserved.add("for");
		reserved.add("if");
		reserved.add("else");
		reserved.add("int");
		reserved.add("interface");
		reserved.add("throw");
		reserved.add("throws");
		reserved.add("try");
		reserved.add("catch");
		reserved.add("finally");
		reserved.add("return");
		reserved.add("float");
		reserved.add("double");
		reserved.add("static");
		reserved.add("new");
		reserved.add("while");
		reserved.add("import");
		reserved.add("package");
		reserved.add("const");
		reserved.add("true");
		reserved.add("false");
		reserved.add("null");
		reserved.add("implements");
		reserved.add("extends");
		reserved.add("enum");
		reserved.add("switch");
		reserved.add("continue");
		reserved.add("default");
		reserved.add("break");
		reserved.add("char");
		reserved.add("short");
		reserved.add("long");
		reserved.add("void");
		reserved.add("case");
		reserved.add("this");
		reserved.add("super");
		reserved.add("instanceof");
		reserved.add("native");
		reserved.add("synchronized");
		reserved.add("volatile");
		reserved.add("transient");
		reserved.add("assert");
		reserved.add("goto");
	}
	
	/**
	 * Javaのパッケージ名として正しいかを検証します。
	 * @param packageName Javaのパッケージ名
	 * @return 正しい場合true、それ以外はfalse
	 */
	public static boolean isValidPackageName(String packageName)
	{
		String[] parts = packageName.split("\\.", -1);
		if(parts.length > 0) {
			for(String part: parts) {
				if(!isValidJavaIdentifier(part)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Java言語で使用可能な識別子であることを検証します。
	 * @param name 検証する識別子
	 * @return 正しい場合true、それ以外はfalse
	 */
	public static boolean isValidJavaIdentifier(String name)
	{
		if(name.isEmpty() || !Character.isJavaIdentifierStart(name.charAt(0))) {
			return false;
		}
		for(int i = 1 ; i < name.length() ; ++i) {
			if(!Character.isJavaIdentifierPart(name.charAt(i))) {
				return false;
			}
		}
		return !isReserved(name);
	}
	
	/**
	 * 指定した文字列のコメントとして使える文字列を生成します。
	 * コメントに使えない文字は置き換えられます。
	 * @param text 文字列
	 * @return コメントとして使える文字列
	 */
	public static String getShortText(String text)
	{
		return getShortText(text, 30);
	}
	
	/**
	 * 指定した文字列のコメントとして使える文字列を生成します。
	 * コメントに使えない文字は置き換えられます。
	 * @param text 文字列
	 * @param maxLength 使用する文字数
	 * @return コメントとして使える文字列
	 */
	public static String getShortText(String text, int maxLength)
	{
		String result = "";
		
		int length = Math.min(maxLength, text.length());
		
		for(int i = 0 ; i < length ; ++i) {
			char ch = text.charAt(i);
			
			if('\u0000' <= ch && ch <= '\u007f') {
				 result += (safeChar(ch)) ? ch : "&#" + (int)ch + ";";
			}
			else {
				result += '_';
			}
		}
		
		if(maxLength < text.length()) {
			result += "...";
		}
		
		return result;
	}
	
	private static boolean safeChar(char ch)
	{
		return ch != '\\'
				&& ch != '*'
				&& ch != '/'
				&& ch != '<'
				&& ch != '>'
				&& ch != '&';
	}
	
	/**
	 * Java言語で使用するパッケージ名からディレクトリに変換します。
	 * @return パッケージ名をディレクトリ名に変換した文字列
	 */
	public static String toDir(String pkgName)
	{
		return pkgName.replace(".", File.separator);
	}

	/**
	 * パスを表す文字列を生成します。
	 * @param parts パスのパーツ
	 * @return 生成したパスを表す文字列
	 */
	public static String makePathString(String ...parts)
	{
		String result = "";
		for(int i = 0 ; i < parts.length ; ++i) {
			if(i != 0) {
				result += File.separator;
			}
			result += parts[i];
		}
		return result;
	}

	/**
	 * パスを表すFileオブジェクトを生成します。
	 * @param parts パスのパーツ
	 * @return 生成したパスを表すFileオブジェクト
	 */
	public static File makePath(String ...parts)
	{
		return new File(makePathString(parts));
	}
	
	private static boolean isReserved(String name)
	{
		return reserved.contains(name);
	}
}
