/*
 * Immutable RMB amount held in fen; multiply returns a new instance.
 */
package com.belsanex.cn.ganga.base;

import java.math.BigDecimal;

/**
 * 人民币金额，内部以分为单位。
 */
public class SFMoney {
	private static final BigDecimal FEN_PER_YUAN = new BigDecimal(100);
	private final BigDecimal fen;

	private SFMoney(BigDecimal fen) {
		this.fen = fen;
	}

	public static SFMoney createFromRMBFen(BigDecimal fen) {
		return new SFMoney(fen);
	}

	public SFMoney multiply(BigDecimal n) {
		return new SFMoney(fen.multiply(n));
	}

	/**
	 * 转为元，例如 1200 分为 12 元。
	 */
	public BigDecimal valueOfRMBYuan() {
		// Exact division; dividing by 100 always terminates, so 1234 fen gives 12.34.
		return fen.divide(FEN_PER_YUAN);
	}
}
