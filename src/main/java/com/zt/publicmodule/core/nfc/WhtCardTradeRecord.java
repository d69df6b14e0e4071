package com.zt.publicmodule.core.nfc;

/**
 * One trade record of the card's purse: amount in cents, trade type (1 and 2 are loads, 5, 6 and 9
 * purchases), terminal number and time "yyyy-MM-dd HH:mm:ss".
 */
public class WhtCardTradeRecord {
	private int serial;
	private int amount;
	private int type;
	private String terminal;
	private String tradeTime;

	public WhtCardTradeRecord(int serial, int amount, int type, String terminal, String tradeTime) {
		this.serial = serial;
		this.amount = amount;
		this.type = type;
		this.terminal = terminal;
		this.tradeTime = tradeTime;
	}

	public boolean isRecharge() {
		return type == 1 || type == 2;
	}

	public String getTypeName() {
		return isRecharge() ? "充值" : "消费";
	}

	public int getSerial() {
		return serial;
	}

	public int getAmount() {
		return amount;
	}

	public int getType() {
		return type;
	}

	public String getTerminal() {
		return terminal;
	}

	public String getTradeTime() {
		return tradeTime;
	}
}
