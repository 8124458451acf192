/*
 * File cache in a WdCache folder under the app's cache directory: each key maps to one file named
 * by its hash code, and values are written with Java serialization. JSONArrays are stored as their
 * JSON text. On read, a missing or unreadable file gives null, or an empty array from
 * getWdJSONArray. get keeps one shared instance.
 */
package com.zalbenia.gamesdk.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SDK 文件缓存：缓存目录下的 WdCache 文件夹，每个 key 一个文件。
 * 字符串和对象以 Java 序列化保存，JSONArray 以其 json 字符串保存。
 */
public class WdCache {

	private static final String CACHE_NAME = "WdCache";

	private static WdCache mInstance;

	private Context mContext;
	private File mCacheDir;

	private WdCache(Context context, File cacheDir) {
		this.mContext = context;
		this.mCacheDir = cacheDir;
	}

	public static synchronized WdCache get(Context context) {
		File cacheDir = new File(context.getCacheDir(), CACHE_NAME);
		// The instance is replaced only when the cache directory differs; it keeps the application
		// context, so the context passed in is not held.
		if (mInstance == null || !mInstance.mCacheDir.equals(cacheDir)) {
			mInstance = new WdCache(context.getApplicationContext(), cacheDir);
		}
		return mInstance;
	}

	/**
	 * 保存字符串
	 */
	public void put(String key, String value) {
		putObject(key, value);
	}

	/**
	 * 保存对象
	 */
	public void put(String key, Serializable value) {
		putObject(key, value);
	}

	/**
	 * 保存 JSONArray
	 */
	public void put(String key, JSONArray value) {
		// A null array is stored as a null object, which getWdJSONArray reads back as an empty
		// array.
		putObject(key, value == null ? null : value.toJSONString());
	}

	/**
	 * 读取对象，没有时返回 null
	 */
	public synchronized Object getWdObject(String key) {
		File file = newFile(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(file));
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(ois);
		}
	}

	/**
	 * 读取 JSONArray，没有时返回空的 JSONArray
	 */
	public JSONArray getWdJSONArray(String key) {
		JSONArray jsonArray = null;
		Object object = getWdObject(key);
		// Only a non-empty String is parsed; a missing file, another type or bad JSON all give a
		// new empty array.
		if (object instanceof String && !TextUtils.isEmpty((String) object)) {
			try {
				jsonArray = JSON.parseArray((String) object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (jsonArray == null) {
			jsonArray = new JSONArray();
		}
		return jsonArray;
	}

	/**
	 * 读取图片（文件内容为图片数据），没有时返回 null
	 */
	public synchronized Drawable getWdDrawable(String key) {
		// Reads the file's raw bytes rather than a serialized object.
		File file = newFile(key);
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			byte[] data = out.toByteArray();
			// Null when the bytes do not decode as an image.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null) {
				return null;
			}
			return new BitmapDrawable(mContext.getResources(), bitmap);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	private synchronized void putObject(String key, Serializable value) {
		// The folder is created on the first write; reads only check whether the file exists.
		if (!mCacheDir.exists()) {
			mCacheDir.mkdirs();
		}
		ObjectOutputStream oos = null;
		try {
			// Opening the stream truncates any earlier value for the key; write errors are
			// printed, not thrown.
			oos = new ObjectOutputStream(new FileOutputStream(newFile(key)));
			oos.writeObject(value);
			oos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(oos);
		}
	}

	private File newFile(String key) {
		// The file name is the key's hashCode in decimal; for example, the key uid maps to the
		// file 115792.
		return new File(mCacheDir, String.valueOf(key.hashCode()));
	}

	private static void close(java.io.Closeable closeable) {
		// Accepts null, so the finally blocks can call it even when opening the stream failed.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
