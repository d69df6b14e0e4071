package com.zt.publicmodule.core.nfc;

import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a 武汉通 card, a PBOC electronic purse, over IsoDep: SELECT the purse application (DF
 * 1001), READ BINARY of the basic data file (SFI 0x15) for the card number, GET BALANCE, then READ
 * RECORD of the trade file (SFI 0x18) from record 1 until the card answers no more. Every answer
 * ends in the status word, 90 00 for success.
 */
public class WhtCardUtils {

	/** For foreground dispatch: any tag that speaks IsoDep. */
	public static final IntentFilter[] FILTERS = new IntentFilter[] {
			new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED) };
	public static final String[][] TECHLISTS = new String[][] { { IsoDep.class.getName() } };

	static final byte[] SELECT_PURSE = { 0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x10, 0x01 };
	static final byte[] READ_BASIC = { 0x00, (byte) 0xB0, (byte) 0x95, 0x00, 0x00 };
	static final byte[] GET_BALANCE = { (byte) 0x80, 0x5C, 0x00, 0x02, 0x04 };
	private static final int MAX_RECORDS = 10;
	private static final int RECORD_LENGTH = 23;

	/** The card side of the exchange: one command in, the card's answer out. */
	public interface Transceiver {
		byte[] transceive(byte[] command) throws IOException;
	}

	/**
	 * The card on the tag, or null when the tag is no IsoDep card or the link breaks.
	 */
	public static WhtCardInfo scanCard(Parcelable tag) {
		final IsoDep isoDep = IsoDep.get((Tag) tag);
		if (isoDep == null) {
			return null;
		}
		try {
			isoDep.connect();
			return readCard(new Transceiver() {
				@Override
				public byte[] transceive(byte[] command) throws IOException {
					return isoDep.transceive(command);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				isoDep.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Runs the commands; a card without the purse application gives an info that is not valid. */
	public static WhtCardInfo readCard(Transceiver card) throws IOException {
		WhtCardInfo info = new WhtCardInfo();
		if (!isOk(card.transceive(SELECT_PURSE))) {
			return info;
		}
		byte[] basic = card.transceive(READ_BASIC);
		if (isOk(basic) && basic.length >= 22) {
			info.setPrintNo(parsePrintNo(basic));
		}
		byte[] balance = card.transceive(GET_BALANCE);
		if (isOk(balance) && balance.length == 6) {
			info.setBalance(parseBalance(balance));
		}
		List<WhtCardTradeRecord> records = new ArrayList<WhtCardTradeRecord>();
		for (int i = 1; i <= MAX_RECORDS; i++) {
			byte[] answer = card.transceive(new byte[] { 0x00, (byte) 0xB2, (byte) i, (byte) 0xC4, 0x00 });
			if (!isOk(answer) || answer.length < RECORD_LENGTH + 2) {
				break;
			}
			WhtCardTradeRecord record = parseRecord(answer);
			if (record != null) {
				records.add(record);
			}
		}
		info.setCardRecords(records);
		return info;
	}

	/** The answer ends in 90 00. */
	public static boolean isOk(byte[] answer) {
		return answer != null && answer.length >= 2 && answer[answer.length - 2] == (byte) 0x90
				&& answer[answer.length - 1] == 0x00;
	}

	/** The application serial number, bytes 10 to 19 of the basic data file, in hex digits. */
	public static String parsePrintNo(byte[] basic) {
		return CommonUtils.toHexString(basic, 10, 20);
	}

	/** The four balance bytes, big-endian, in cents. */
	public static int parseBalance(byte[] answer) {
		return CommonUtils.toInt(answer, 0, 4);
	}

	/**
	 * A record: serial (2 bytes), overdraft limit (3), amount (4), type (1), terminal (6), date
	 * yyyyMMdd and time HHmmss in BCD (4 and 3). An unused record (all zeros) gives null.
	 */
	public static WhtCardTradeRecord parseRecord(byte[] answer) {
		boolean empty = true;
		for (int i = 0; i < RECORD_LENGTH; i++) {
			if (answer[i] != 0) {
				empty = false;
			}
		}
		if (empty) {
			return null;
		}
		String date = CommonUtils.toHexString(answer, 16, 20);
		String time = CommonUtils.toHexString(answer, 20, 23);
		String tradeTime = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8) + " "
				+ time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
		return new WhtCardTradeRecord(CommonUtils.toInt(answer, 0, 2), CommonUtils.toInt(answer, 5, 9),
				answer[9] & 0xff, CommonUtils.toHexString(answer, 10, 16), tradeTime);
	}
}
