/*
 * Derives all input and output directory strings once in the constructor from three values; every
 * getter returns the stored string unchanged. Output files go under a directory tree that mirrors
 * the package name, and input tables are read from a lang directory inside the input directory.
 */
package com.dralevel.i18ntool;

import java.io.File;

/**
 * 生成先のディレクトリなどを管理するクラスです。
 */
public class PathGenerator
{
	
	private static final String DIRNAME_RES = "res";
	private static final String DIRNAME_LANG = "lang";

	private String inputDir;
	private String outputDir;
	private String packageName;
	private String packageRootDir;
	private String outputResDir;
	private String inputLangDir;
	private String outputLangDir;
	
	/**
	 * パスを生成するインスタンスを作成します。
	 * @param inputDir 翻訳前のメッセージを検索するディレクトリ
	 * @param outputDir 生成したファイルを書き込むディレクトリ
	 * @param packageName 生成したクラスが属するパッケージ名
	 */
	public PathGenerator(String inputDir, String outputDir, String packageName)
	{
		this.inputDir = inputDir;
		this.outputDir = outputDir;
		this.packageName = packageName;
		// With "/" as the separator, inputDir "in", outputDir "gen" and package "com.example" give
		// packageRootDir "gen/com/example", outputResDir "gen/com/example/res", inputLangDir
		// "in/lang" and outputLangDir "gen/com/example/res/lang".
		this.packageRootDir = outputDir + File.separator + packageName.replace(".", File.separator);
		this.outputResDir = packageRootDir + File.separator + DIRNAME_RES;
		this.inputLangDir = inputDir + File.separator + DIRNAME_LANG;
		// Each field builds on one set earlier, so these assignments must keep this order.
		this.outputLangDir = outputResDir + File.separator + DIRNAME_LANG;
	}
	
	/**
	 * 翻訳前のメッセージを検索するディレクトリを取得します。
	 * @return 翻訳前のメッセージを検索するディレクトリ
	 */
	public String getInputDir()
	{
		return inputDir;
	}
	
	/**
	 * 生成したファイルを書き込むディレクトリを取得します。
	 * @return 生成したファイルを書き込むディレクトリ
	 */
	public String getOutputDir()
	{
		return outputDir;
	}
	
	/**
	 * 生成したクラスが属するパッケージ名を取得します。
	 * @return 生成したクラスが属するパッケージ名
	 */
	public String getPackageName()
	{
		return packageName;
	}
	
	/**
	 * パッケージのルートとなるディレクトリを取得します。
	 * @return パッケージのルートとなるディレクトリ
	 */
	public String getPackageRootDir()
	{
		return packageRootDir;
	}
	
	/**
	 * 生成したリソースファイルを書き込むディレクトリを取得します。
	 * @return 生成したリソースファイルを書き込むディレクトリ
	 */
	public String getOutputResDir()
	{
		return outputResDir;
	}
	
	/**
	 * 翻訳されたメッセージを検索するディレクトリを取得します。
	 * @return 翻訳されたメッセージを検索するディレクトリ
	 */
	public String getInputLangDir()
	{
		return inputLangDir;
	}
	
	/**
	 * 生成したローカライズ済みメッセージを書き込むディレクトリを取得します。
	 * @return 生成したローカライズ済みメッセージを書き込むディレクトリ
	 */
	public String getOutputLangDir() { return outputLangDir; }
	
}
