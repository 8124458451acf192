/*
 * Image captcha. createBitmap picks a new 4-character code from CHARS and draws it on a light grey
 * bitmap sized in dp. Each character gets a random colour, skew and offset, and three random lines
 * go on top. The code is kept in the shared instance so getCode can return it for comparison with
 * user input. Each createBitmap replaces the stored code, and getCode returns null until a bitmap
 * has been made.
 */
package com.zalbenia.gamesdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：随机 4 位字符画在图片上，getCode() 返回最近一次生成的验证码
 */
public class CodeUtils {

	private static final char[] CHARS = { '2', '3', '4', '5', '6', '7', '8',
			'9', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'm', 'n',
			'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', 'A', 'B',
			'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q',
			'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	// 验证码位数
	private static final int CODE_LENGTH = 4;
	// 干扰线条数
	private static final int LINE_NUMBER = 3;
	// 图片大小（dp）
	private static final int WIDTH_DP = 80;
	private static final int HEIGHT_DP = 36;
	// 字体大小（dp）
	private static final int FONT_SIZE_DP = 22;

	/**
	 * Lazily created single instance, so every getInstance caller shares the last code.
	 */
	private static CodeUtils mCodeUtils;

	private String code;
	private Random random = new Random();

	public static CodeUtils getInstance() {
		if (mCodeUtils == null) {
			mCodeUtils = new CodeUtils();
		}
		return mCodeUtils;
	}

	/**
	 * 生成新的验证码并画成图片
	 */
	public Bitmap createBitmap(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Example: at density 2.0 the bitmap is 160 x 72 px and the text size is 44 px.
		int width = (int) (WIDTH_DP * density);
		int height = (int) (HEIGHT_DP * density);

		code = createCode();

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE_DP * density);
		paint.setFakeBoldText(true);
		// The width is split into CODE_LENGTH + 1 slots, so the jittered characters fit; 160 px
		// gives slots of 32 px.
		float charWidth = (float) width / (CODE_LENGTH + 1);
		// Centres the text vertically: with height 72 and text size 44 the baseline is 58 minus
		// half the descent.
		float baseline = (height + paint.getTextSize()) / 2 - paint.descent() / 2;
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(randomColor());
			// nextInt(11) gives 0..10, so the skew runs from -0.25 to 0.25 in steps of 0.05.
			paint.setTextSkewX(random.nextInt(11) / 20f - 0.25f);
			// Each character starts half a slot into its slot and gets up to a third of a slot of
			// jitter. With 32 px slots, (int)(32/3)+1 = 11, so the offset is 0..10 px.
			float x = charWidth / 2 + charWidth * i + random.nextInt((int) (charWidth / 3) + 1);
			canvas.drawText(String.valueOf(code.charAt(i)), x, baseline, paint);
		}

		paint.setTextSkewX(0);
		// The skew is reset above and the lines are drawn one dp wide.
		paint.setStrokeWidth(density);
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(width), random.nextInt(height),
					random.nextInt(width), random.nextInt(height), paint);
		}
		return bitmap;
	}

	/**
	 * 最近一次生成的验证码
	 */
	public String getCode() {
		return code;
	}

	private String createCode() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		return sb.toString();
	}

	private int randomColor() {
		// Each channel is below 160, so the colours stay darker than the 238 grey background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
