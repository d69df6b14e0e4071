package com.zt.publicmodule.core.nfc;

import java.util.ArrayList;
import java.util.List;

/**
 * What a 武汉通 card told: its number, its balance in cents and its trade records, newest first.
 */
public class WhtCardInfo {
	private String printNo;
	private Integer balance;
	private List<WhtCardTradeRecord> cardRecords = new ArrayList<WhtCardTradeRecord>();

	/** A read counts when both the number and the balance came back. */
	public boolean valid() {
		return printNo != null && balance != null;
	}

	public String getPrintNo() {
		return printNo;
	}

	public void setPrintNo(String printNo) {
		this.printNo = printNo;
	}

	public Integer getBalance() {
		return balance;
	}

	public void setBalance(Integer balance) {
		this.balance = balance;
	}

	public List<WhtCardTradeRecord> getCardRecords() {
		return cardRecords;
	}

	public void setCardRecords(List<WhtCardTradeRecord> cardRecords) {
		this.cardRecords = cardRecords;
	}
}
