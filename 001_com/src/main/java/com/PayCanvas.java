/*
 * Runs a full-screen dialog that charges for an in-game item by sending text messages.
 * startPurchase picks a destination and message body from the device's SMS service-center number
 * and the price. It then restores how many messages were already sent for the item, sets the first
 * state and starts a thread on run. run turns the latest key into state changes, sends in state 1,
 * persists the counter and reports to smsPay.onPayResult with 0, 1 or 2, while paint draws the
 * current state. Input callbacks only write pendingKey and keyPending for run to consume; most
 * dialog data is static, so all instances share it.
 */
package com;

import com.mobile.api.io.Connector;
import com.mobile.messaging.MessageConnection;
import com.mobile.messaging.TextMessage;
import com.mobile.rms.DeviceRecord;
import com.mobile.api.ui.Canvas;
import com.mobile.api.ui.Display;
import com.mobile.api.ui.Displayable;
import com.mobile.api.ui.Font;
import com.mobile.api.ui.Painter;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class PayCanvas extends Canvas implements Runnable {
	private static String smsAddress;
	private static String smsContent;
	private static String companyName;
	private static String serviceName;
	private static String servicePhone;
	private static int purchaseId;
	private static char newLineChar;
	private static boolean renewable = false;
	private static String displayText;
	private static int textColor = 9554873;
	private static int backColor = 0;
	private static boolean awaitingReply = false;
	/**
	 * True when the chosen channel needs two messages; the next successful send is then the first
	 * one, after which run waits and asks again in state 6.
	 */
	private static boolean firstOrder = false;
	/**
	 * Chooses which wording states 2 and 3 show; it is set whenever the dialog enters the
	 * second-confirmation state 6.
	 */
	private static boolean accountFailed = false;
	/**
	 * Messages already sent for the current purchaseId, mirrored in sentCountByPurchase and in one
	 * byte of the record store.
	 */
	private static int sentCount = 0;
	private static String itemName = "";
	private static String itemDetail = "";
	/**
	 * Set by startPurchase to price / unitPrice; the purchase is complete once sentCount reaches
	 * it.
	 */
	private static int requiredSends = 1;
	private static int amount = 4;
	private static int unitPrice = 2;
	private static Font font;
	private static int fontHeight;
	private static boolean testMode;
	private static boolean smsDisabled;
	/**
	 * Full pulse cycles run waits in the awaiting-reply phase before moving to state 6; run sets
	 * it to 2 after the first of two messages.
	 */
	private static int maxRetries = 0;
	/**
	 * Becomes 1 only after a send succeeds (or sending is disabled); run resets it to 0 before
	 * every attempt.
	 */
	private static int smsResult;
	/**
	 * Switches the soft-key labels to yes/no and continue for the two-step channels.
	 */
	private static boolean confirmOnly;
	private static String smscOverride;
	private static String orderCode;
	private static String orderExtra;
	private static int textMargin;
	private static int screenWidth;
	private static int screenHeight;
	/**
	 * Set by splitText when the text has more lines than fit, and cleared by paint after drawing
	 * the scroll bar, so it reflects the most recent layout.
	 */
	private static boolean needsScroll;
	private static int scrollOffset;
	private static int visibleLineCount;
	private static int lineCount;
	private boolean touchMode = false;
	private static int offsetX;
	private static int offsetY;
	private MIDlet midlet = null;
	private long frameDelay = 50L;
	/**
	 * Rows are selected by the four *KeyIndex fields and columns 1 to 4 give x, y, width and
	 * height for isInside; when null, the pointer handlers use fixed coordinates instead.
	 */
	private static short[][] touchRegions;
	private static int downKeyIndex;
	private static int upKeyIndex;
	private static int okKeyIndex;
	private static int backKeyIndex;
	private static boolean finished;
	private String gameId = "";
	private String propId = "";
	private String modelId = "";
	private String smscNumber = "";
	private String recordStoreName = "";
	private int replyCount;
	/**
	 * Caches the count per purchaseId so repeated purchases of the same item skip reopening the
	 * record store.
	 */
	private Hashtable sentCountByPurchase = new Hashtable();
	/**
	 * 0 offer, 1 sending or waiting, 2 failure, 3 success, 5 already bought, 6 second
	 * confirmation, 7 missing order data.
	 */
	private int state = 0;
	/**
	 * 100 means no key; 1 up, 6 down, 1000 left soft key (confirm), 1001 right soft key (back).
	 */
	private int pendingKey;
	private int buttonHeight = 20;
	private boolean keyPending = false;
	/**
	 * With a key held, run acts on the first frame, then increments keyRepeatCount from 1 to 5
	 * over four frames, and from then on acts every frame because the count stays at 5.
	 */
	private byte maxKeyRepeat = 5;
	private byte keyRepeatCount = 0;
	/**
	 * Only its length of 20 is used by run: pulseIndex cycles from 5 to 19, so one cycle is 15
	 * frames, about 0.75 s at the 50 ms frame time.
	 */
	private int[] pulseTable = new int[] { 0, 0, 0, 0, 0, 1, 2, 3, 4, 5, 5, 4,
			3, 2, 1, 0, 0, 0, 0, 0 };
	private int pulseIndex = 5;

	static {
		font = Font.getFont(0, 0, 8);
		font.charWidth('\u7231');
		fontHeight = font.getHeight();
		// Horizontal padding on each side; text is wrapped to screenWidth - 60 and shifted right
		// by 30.
		textMargin = 30;
		confirmOnly = false;
		testMode = false;
		smsDisabled = false;
		finished = false;
		// A value of -1 in either offset makes paint skip the translate.
		offsetX = -1;
		offsetY = -1;
		downKeyIndex = -1;
		upKeyIndex = -1;
		okKeyIndex = -1;
		backKeyIndex = -1;
		smsResult = 0;
	}

	public PayCanvas(MIDlet midlet, SmsPay smsPay, String gameId,
			String propId, String modelId, String recordStoreName,
			int widthHint, int heightHint, boolean touchHint,
			boolean smsOffHint) {
		this.midlet = midlet;
		this.smsPay = smsPay;
		this.gameId = gameId;
		this.propId = propId;
		this.modelId = modelId;
		this.recordStoreName = recordStoreName;
		// All layout uses these fixed dimensions rather than the canvas size.
		screenWidth = 640;
		screenHeight = 360;
		smsDisabled = false;
		this.touchMode = false;

	}

	private SmsPay smsPay;

	/**
	 * Record ids start at 1, and purchaseId is itemIndex + 1, so item 0 uses record 1. If the
	 * store is too short, it appends one-byte zero records until the id exists; for example, a
	 * store with 1 record and id 3 gains records 2 and 3, and the result is 0.
	 */
	private byte readSentCount(int record_id) {
		byte[] record = null;
		System.out.println("dbRecord" + record_id);
		DeviceRecord db = null;
		try {
			db = DeviceRecord.open(this.recordStoreName, true);
			if (db.getNumRecords() >= record_id) {
				record = db.getRecord(record_id);
			} else {
				// 补齐记录直到该编号存在
				record = new byte[1];
				// Relies on record ids being contiguous, so that the next id passing record_id
				// means the record now exists.
				while (db.getNextRecordId() <= record_id) {
					db.addRecord(record, 0, record.length);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				try {
					db.closeStore();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return record[0];
	}

	/**
	 * Increments the in-memory count before writing, so the count advances even when the store
	 * write fails. The new value is also put in the cache, which startPurchase reads first.
	 */
	private void saveSentCount() {
		DeviceRecord db = null;
		sentCount += 1;
		try {
			db = DeviceRecord.open(this.recordStoreName, true);
			System.out.println(db.getNumRecords());
			System.out.println(purchaseId);
			if (db.getNumRecords() >= purchaseId) {
				db.setRecord(purchaseId, new byte[] { (byte) sentCount }, 0, 1);
			} else {
				System.out.println("sendOK db error");
			}
			this.sentCountByPurchase.put(new Integer(purchaseId), new Integer(
					sentCount));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				try {
					db.closeStore();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void resetKeyState() {
		this.pendingKey = 100;
		this.keyRepeatCount = 0;
	}

	/**
	 * Writes a zero byte, so a non-renewable item starts from no sends the next time it is bought.
	 */
	private void clearSentCount() {
		DeviceRecord db = null;
		try {
			db = DeviceRecord.open(this.recordStoreName, true);
			if (db.getNumRecords() >= purchaseId) {
				db.setRecord(purchaseId, new byte[1], 0, 1);
			} else {
				System.out.println("deleteConsumeData db error");
			}
			this.sentCountByPurchase.put(new Integer(purchaseId), new Integer(0));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				try {
					db.closeStore();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the number of lines. Text wider than clipWidth is split on separator and width; each
	 * line is centred within clipWidth and offset by textMargin. Text that fits on one line is
	 * centred both ways.
	 */
	private static int drawWrappedText(Painter graphics,
			String text, int topY, int baseX, int color,
			int clipWidth, char separator, Font textFont) {
		int lineTotal = 0;
		if (textFont.stringWidth(text) > clipWidth) {
			// splitText also sets lineCount, visibleLineCount and needsScroll, which the drawing
			// loop below reads, so the call must come first.
			String[] lines = splitText(text, textFont,
					clipWidth, separator);
			if (lines.length > 0) {
				lineTotal = lines.length;
				if (lineTotal < 5) {
					// Fewer than five lines are placed as if a five-line block were centred above
					// a 40-pixel button strip; with a line height of 20 that gives (360 - 100 -
					// 40) / 2 = 110.
					topY = (screenHeight - fontHeight * 5 - 40) >> 1;
				}
				graphics.setColor(color);
				// While scrolling, draws visibleLineCount lines starting at scrollOffset;
				// otherwise it draws all lines.
				for (int line = 0; line < (needsScroll ? visibleLineCount : lineCount); line++) {
					int lineX = needsScroll ? (clipWidth - textFont
								.stringWidth(lines[(scrollOffset + line)])) >> 1
								: (clipWidth - textFont
										.stringWidth(lines[line])) >> 1;
					graphics.drawString(lines[(scrollOffset + line)],
							lineX + textMargin, line
									* textFont.getHeight() + topY, 0);
				}
			}
		} else {
			graphics.setColor(color);
			int textX = (clipWidth - textFont.stringWidth(text)) >> 1;
			int textY = (screenHeight - fontHeight - 40) >> 1;
			graphics.drawString(text, textX + textMargin, textY, 0);
			lineTotal = 1;
		}
		return lineTotal;
	}

	/**
	 * Each line ends at a separator, which is dropped, or just before the character that would
	 * make the line wider than maxWidth. For example, "ab\ncd" with separator '\n' gives "ab" and
	 * "cd". Any exception ends splitting and returns the lines gathered so far.
	 */
	private static String[] splitText(String text, Font textFont,
			int maxWidth, char separator) {
		Vector lineList = new Vector();
		try {
			// The trailing separator flushes the last segment as a line.
			text = new StringBuffer(String.valueOf(text))
					.append(separator).toString();
			int lineStart = 0;
			int breakAt = 0;
			for (int pos = 0; pos < text.length(); pos++) {
				char c = text.charAt(pos);
				boolean isSeparator = c == separator;
				if (((c == ' ') || (c == ',')) && (isLatin1(c)) || (isSeparator)
						|| (!isLatin1(c))) {
					breakAt = pos;
				}
				boolean tooWide = textFont.stringWidth(text.substring(lineStart,
						(pos + 1))) > maxWidth;
				if ((tooWide) || (isSeparator)) {
					if (tooWide) {
						breakAt = pos;
					}
					lineList.addElement(text.substring(lineStart, breakAt));
					lineStart = isSeparator ? breakAt + 1 : breakAt;
				}
			}
		} catch (Exception e) {
		}
		String[] lines = new String[lineList.size()];
		lineList.copyInto(lines);
		// Lines that fit above a 30-pixel margin, for example (360 - 30) / 20 = 16 at a line
		// height of 20.
		visibleLineCount = ((screenHeight - 30) / fontHeight);
		lineCount = lineList.size();
		if (lineCount > visibleLineCount)
			needsScroll = true;
		return lines;
	}

	private void showScreen(Displayable screen) {
		Display.getDisplay(this.midlet).setCurrent(screen);
	}

	private static boolean isLatin1(char c) {
		// Compares the code unit as a signed short against 255.
		return (short) c < 255;
	}

	/**
	 * Bounds are inclusive: a rectangle at x 10 with width 5 accepts x from 10 to 15.
	 */
	private static boolean isInside(int x, int y, int rectX, int rectY, int rectW, int rectH) {
		return (x - rectX >= 0) && (x - rectX <= rectW) && (y - rectY >= 0)
				&& (y - rectY <= rectH);
	}

	private static synchronized boolean loadRecord(String content) {
		boolean result;

		MessageConnection messageConn = null;
		TextMessage textMsg = null;
		if (smsDisabled) {
			smsResult = 1;
			result = true;
		} else {
			String address = "sms://" + smsAddress;
			try {
				messageConn = (MessageConnection) Connector
						.open(address);
				textMsg = (TextMessage) messageConn.createMessage("text");
				System.out.println("address = "+address);
				textMsg.setAddress(address);
				System.out.println("content = "+content);
				textMsg.setText(content);
				messageConn.send(textMsg);
				smsResult = 1;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (messageConn != null) {
					try {
						messageConn.close();
					} catch (Exception e) {
					}
				}
			}
			result = smsResult == 1;
		}
		return result;
	}

	@Override
	public final void pointerPressed(int x, int y) {
		if (this.touchMode) {
			if (touchRegions == null) {
				// Size of the corner hot zones: at 640x360 it is 640 / 4 = 160, so touches with y
				// of 200 or more hit the left soft key when x is 160 or less and the right one
				// when x exceeds 480.
				int edge = screenHeight > screenWidth ? screenHeight / 8 : screenWidth / 4;
				if ((x > 210) && (x < 235)) {
					if ((y > 250) && (y < 270))
						this.pendingKey = 6;
					else if ((y > 13) && (y < 33))
						this.pendingKey = 1;
				}
				// Checked after the up/down strip, so a corner touch overrides it.
				if (y >= screenHeight - edge)
					if (x <= edge)
						this.pendingKey = 1000;
					else if (x > screenWidth - edge)
						this.pendingKey = 1001;
			} else {
				if ((downKeyIndex >= 0) && (isInside(x, y,
						touchRegions[downKeyIndex][1],
						touchRegions[downKeyIndex][2],
						touchRegions[downKeyIndex][3],
						touchRegions[downKeyIndex][4])))
					this.pendingKey = 6;
				else if ((upKeyIndex >= 0) && (isInside(x,
								y, touchRegions[upKeyIndex][1],
								touchRegions[upKeyIndex][2],
								touchRegions[upKeyIndex][3],
								touchRegions[upKeyIndex][4])))
					this.pendingKey = 1;
				else if ((okKeyIndex >= 0) && (isInside(x, y,
						touchRegions[okKeyIndex][1],
						touchRegions[okKeyIndex][2],
						touchRegions[okKeyIndex][3],
						touchRegions[okKeyIndex][4])))
					this.pendingKey = 1000;
				else if ((backKeyIndex >= 0) && (isInside(x,
								y, touchRegions[backKeyIndex][1],
								touchRegions[backKeyIndex][2],
								touchRegions[backKeyIndex][3],
								touchRegions[backKeyIndex][4])))
					this.pendingKey = 1001;
			}
		}
		else {
			this.keyPending = true;
		}
	}

	/**
	 * Configures the channel, restores the send count, picks the first state and starts a new
	 * thread on run; price must be nonzero after channel selection, because it becomes unitPrice
	 * or the divisor input.
	 */
	public final void startPurchase(boolean renewableItem, int itemIndex,
			String name, String detail, int price,
			int textColorHint, int backColorHint, char separatorHint,
			String code, String extra, boolean testHint,
			String smsc) {
		renewable = renewableItem;
		itemName = name;
		itemDetail = detail;
		amount = price;
		textColor = 16170026;
		backColor = 544403;
		newLineChar = '\n';
		// Turns the item index into a record-store id starting at 1.
		purchaseId = (itemIndex + 1);
		testMode = false;
		smscOverride = smsc;
		orderCode = code;
		orderExtra = extra;
		// Without both order fields, it shows the warning state 7 and selects no channel.
		if ((orderCode == null) || (orderExtra == null) || ("".equals(orderCode))||
				"".equals(orderExtra)){
			this.finished = false;
			this.state = 7;
			resetKeyState();
			new Thread(this).start();
			return;
		}
	
		if ((testMode) && (smscOverride != null)
				&& (!smscOverride.equals(""))) {
			this.smscNumber = smscOverride;
		} else {
			// Reads the standard messaging property for the service-center number; a null or empty
			// value selects the price-coded channel in the final else.
			this.smscNumber = System.getProperty("wireless.messaging.sms.smsc");
		}

			// 按短信中心号码选择计费通道
			if ((!("".equals(this.smscNumber))) && (this.smscNumber != null)) {
				// Each prefix group selects a fixed destination, body, service text and unitPrice.
				// The groups are checked in this order, so the first matching group wins.
				if ((this.smscNumber.indexOf("1380045") >= 0)
						|| (this.smscNumber.indexOf("1380047") >= 0)
						|| (this.smscNumber.indexOf("1380048") >= 0)
						|| (this.smscNumber.indexOf("1380085") >= 0)
						|| (this.smscNumber.indexOf("1380055") >= 0)
						|| (this.smscNumber.indexOf("1380056") >= 0)) {
					if (testMode) {
						smsAddress = "10086";
					} else {
						smsAddress = "10660122035";
					}

					// unitPrice 1 here means requiredSends equals the price, for example 4
					// messages for a price of 4.
					smsContent = ("8888 " + this.propId + " " + this.gameId);
					companyName = "示例丁科技";
					serviceName = "游戏风云榜业务";
					servicePhone = "4000000003";
					unitPrice = 1;
				} else if (this.smscNumber.indexOf("13010") >= 0) {
					if (testMode) {
						smsAddress = "10086";
					} else {
						smsAddress = "10661066";
					}

					smsContent = "2#Q";
					companyName = "示例甲科技";
					serviceName = "心灵魔镜业务";
					servicePhone = "4000000001";
					unitPrice = 2;
				} else if ((this.smscNumber.indexOf("1380041") < 0)
						&& (this.smscNumber.indexOf("1380042") < 0)
						&& (this.smscNumber.indexOf("1380024") < 0)
						&& (this.smscNumber.indexOf("1380037") < 0)
						&& (this.smscNumber.indexOf("1380039") < 0)) {
					if ((this.smscNumber.indexOf("1380010") < 0)
							&& (this.smscNumber.indexOf("1380021") < 0)) {
						// Price-coded body: a code derived from the amount, then the ids and the
						// order fields, separated by spaces. For example, amount 6 gives "060#"
						// followed by propId, modelId, gameId, orderCode and orderExtra.
						if (amount == 4) {
							if (testMode) {
								smsAddress = "10086";
							} else {
								smsAddress = "1065800810115775";
							}
							smsContent = ("040#" + this.propId + " " + this.modelId
									+ " " + this.gameId + " " + orderCode + " " + orderExtra);
						} else if (amount == 2) {
							if (testMode) {
								smsAddress = "10086";
							} else {
								smsAddress = "1065800810115775";
							}
							smsContent = ("020#" + this.propId + " " + this.modelId
									+ " " + this.gameId + " " + orderCode + " " + orderExtra);
						} else if(amount == 6){
							if (testMode) {
								smsAddress = "10086";
							} else {
								smsAddress = "1065800810115775";
							}
							smsContent = ("060#" + this.propId + " " + this.modelId
									+ " " + this.gameId + " " + orderCode + " " + orderExtra);
							System.out.println("6元");
						}else if(amount == 8){
							if (testMode) {
								smsAddress = "10086";
							} else {
								smsAddress = "1065800810115775";
							}
							System.out.println("8元");
							smsContent = ("080#" + this.propId + " " + this.modelId
									+ " " + this.gameId + " " + orderCode + " " + orderExtra);
						}
						companyName = "";
						serviceName = "";
						servicePhone = "010-00000000-005";
						// unitPrice equal to price makes requiredSends 1; firstOrder and
						// confirmOnly turn on the two-message flow.
						unitPrice = price;
						firstOrder = true;
						confirmOnly = true;
					} else {
						if (testMode) {
							smsAddress = "10086";
						} else {
							smsAddress = "106677661";
						}

						smsContent = ("M08 " + this.propId + " " + this.modelId + " " + this.gameId);
						companyName = "示例乙科技";
						serviceName = "开心乐园 业务";
						servicePhone = "010-00000004";
						unitPrice = 2;
					}

				} else {
					if (testMode) {
						smsAddress = "10086";
					} else {
						smsAddress = "106610987";
					}

					smsContent = ("JH601 " + this.propId + " " + this.gameId);
					companyName = "示例丙科技";
					serviceName = "互动空间业务";
					servicePhone = "4000000002";
					unitPrice = 2;
				}
				
			} else{
				if (amount == 4) {
					if (testMode) {
						smsAddress = "10086";
					} else {
						smsAddress = "1065800810115775";
					}
					smsContent = ("040#" + this.propId + " " + this.modelId
							+ " " + this.gameId + " " + orderCode + " " + orderExtra);
				} else if (amount == 2) {
					if (testMode) {
						smsAddress = "10086";
					} else {
						smsAddress = "1065800810115775";
					}
					smsContent = ("020#" + this.propId + " " + this.modelId
							+ " " + this.gameId + " " + orderCode + " " + orderExtra);
				} else if(amount == 6){
					if (testMode) {
						smsAddress = "10086";
					} else {
						smsAddress = "1065800810115775";
					}
					smsContent = ("060#" + this.propId + " " + this.modelId
							+ " " + this.gameId + " " + orderCode + " " + orderExtra);
					System.out.println("6元");
				}else if(amount == 8){
					if (testMode) {
						smsAddress = "10086";
					} else {
						smsAddress = "1065800810115775";
					}
					System.out.println("8元");
					smsContent = ("080#" + this.propId + " " + this.modelId
							+ " " + this.gameId + " " + orderCode + " " + orderExtra);
				}
				companyName = "";
				serviceName = "";
				servicePhone = "010-00000000-005";
				unitPrice = price;
				firstOrder = true;
				confirmOnly = true;
			}
	
		if (this.sentCountByPurchase.containsKey(new Integer(purchaseId))) {
			sentCount = ((Integer) this.sentCountByPurchase.get(new Integer(
					purchaseId))).intValue();
		} else {
			sentCount = readSentCount(purchaseId);
			this.sentCountByPurchase.put(new Integer(purchaseId), new Integer(
					sentCount));
		}
		System.out.println(sentCount + "sentTimes");
		// Integer division, for example price 4 and unitPrice 2 give 2 sends.
		requiredSends = (price / unitPrice);
		// If the first of two messages was already recorded, the dialog resumes directly at the
		// second confirmation with the second destination.
		if ((firstOrder) && (sentCount == 1)) {
			if (testMode) {
				smsAddress = "10086";
			} else {
				smsAddress = "1065800810125775";
			}
			this.state = 6;
			firstOrder = false;
			awaitingReply = false;
			accountFailed = true;
			this.replyCount = 0;
		} else {
			this.state = 0;
		}
		this.finished = false;
		// A renewable item with all its messages sent opens on the already-bought screen.
		if (renewable)
			if (sentCount >= requiredSends)
				this.state = 5;
		// Clears any key left from before, so it is not taken as a confirmation.
		resetKeyState();
		new Thread(this).start();

	}

	@Override
	public final void pointerReleased(int x, int y) {
		if (this.touchMode) {
			this.keyPending = true;
		} else {
			if (touchRegions == null) {
				int edge = screenHeight > screenWidth ? screenHeight / 8 : screenWidth / 4;
				if ((x > 210) && (x < 235)) {
					if ((y > 250) && (y < 270))
						this.pendingKey = 6;
					else if ((y > 13) && (y < 33))
						this.pendingKey = 1;
				}
				if (y >= screenHeight - edge)
					if (x <= edge)
						this.pendingKey = 1000;
					else if (x > screenWidth - edge)
						this.pendingKey = 1001;
			} else {
				if ((downKeyIndex >= 0) && (isInside(x, y,
						touchRegions[downKeyIndex][1],
						touchRegions[downKeyIndex][2],
						touchRegions[downKeyIndex][3],
						touchRegions[downKeyIndex][4])))
					this.pendingKey = 6;
				else if ((upKeyIndex >= 0) && (isInside(x,
								y, touchRegions[upKeyIndex][1],
								touchRegions[upKeyIndex][2],
								touchRegions[upKeyIndex][3],
								touchRegions[upKeyIndex][4])))
					this.pendingKey = 1;
				else if ((okKeyIndex >= 0) && (isInside(x, y,
						touchRegions[okKeyIndex][1],
						touchRegions[okKeyIndex][2],
						touchRegions[okKeyIndex][3],
						touchRegions[okKeyIndex][4])))
					this.pendingKey = 1000;
				else if ((backKeyIndex >= 0) && (isInside(x,
								y, touchRegions[backKeyIndex][1],
								touchRegions[backKeyIndex][2],
								touchRegions[backKeyIndex][3],
								touchRegions[backKeyIndex][4])))
					this.pendingKey = 1001;
			}
		}
	}

	@Override
	public final void keyPressed(int keyCode) {
		try {
			// Game actions 1, 2, 5 and 6 are kept. Any other value is replaced by the absolute raw
			// key code: 50 becomes up, 56 becomes down, 6 or 21 becomes confirm, and 7 or 22
			// becomes back.
			this.pendingKey = (byte) getGameAction(keyCode);
		} catch (Exception e) {
			this.pendingKey = keyCode;
		}
		switch (this.pendingKey) {
		case 1:
		case 2:
		case 5:
		case 6:
			break;
		default:
			this.pendingKey = (byte) Math.abs(keyCode);
			switch (this.pendingKey) {
			case 50:
				this.pendingKey = 1;
				break;
			case 56:
				this.pendingKey = 6;
				break;
			case 21:
			case 6:
				this.pendingKey = 1000;
				break;
			case 7:
			case 22:
				this.pendingKey = 1001;
				break;
			}
			break;
		}
	}

	@Override
	public final void paint(Painter graphics) {
		if ((offsetX != -1) && (offsetY != -1))
			graphics.translate(offsetX, offsetY);
		graphics.setFont(font);
		graphics.setColor(backColor);
		// Clears the whole fixed-size area, because each frame redraws everything.
		graphics.fillRect(0, 0, screenWidth, screenHeight);

		if (needsScroll) {
			// 滚动条
			needsScroll = false;
			// With 20 lines and 16 visible there are 5 positions; barBottom is (360 - 64) / 5 * 5
			// = 295, the track is 248 pixels tall and the thumb is 49 pixels tall at y 42 + 49 *
			// offset.
			int offset = scrollOffset;
			int steps = lineCount - visibleLineCount + 1;
			int barX = screenWidth - 16;
			int barBottom = (screenHeight - 64) / steps * steps;
			graphics.setColor(9554873);
			graphics.fillTriangle(barX, 20, barX - 10, 35, barX + 10, 35);
			graphics.fillTriangle(barX + 10, barBottom, barX - 10, barBottom,
					barX, barBottom + 15);
			graphics.drawRect(barX - 4, 40, 9, barBottom + 3 - 50);
			graphics.fillRect(barX - 2, (barBottom + 3 - 50) / steps * offset
					+ 42, 6, (barBottom + 3 - 50) / steps);
		}

		switch (this.state) {
		case 0:
			// The same value as requiredSends; nextSend is the 1-based number of the next message,
			// for example message 2 when one is already sent.
			int sendTimes = amount / unitPrice;
			int nextSend = sentCount + 1;
			int totalPrice = sendTimes * unitPrice;

			displayText = "";
			displayText = new StringBuffer(String.valueOf(displayText))
					.append("").toString();
			displayText = new StringBuffer(String.valueOf(displayText))
					.append(newLineChar).toString();
			displayText = new StringBuffer(String.valueOf(displayText))
					.append(itemName).toString();
			displayText = new StringBuffer(String.valueOf(displayText))
					.append(newLineChar).toString();
			displayText = new StringBuffer(String.valueOf(displayText))
					.append(itemDetail).toString();
			displayText = new StringBuffer(String.valueOf(displayText))
					.append(newLineChar).toString();
			// Two-step channels show a consent text with the destination, price and service phone
			// instead of the per-message breakdown.
			if (firstOrder) {
				displayText = new StringBuffer(
						String.valueOf(displayText))
						.append(newLineChar)
						.append("尊敬的用户，点击下一步即同意向,")
						.append(smsAddress)
						.append("发送短信以确认购买,【")
						.append(itemName)
						.append("】,费用为【")
						.append(amount)
						.append("】元,")
						.append("客服【").append(servicePhone).append("】")
						.toString();
			} else {
				if (sendTimes > 1) { // 多次计费
					displayText = new StringBuffer(
							String.valueOf(displayText)).append("共需")
								.append(totalPrice).append("元，").append(unitPrice)
								.append("元/条(不含通信费)，").append("需发送")
								.append(sendTimes).append("条扣费短信。请点击点播第").append(nextSend)
								.append("条。").append(newLineChar)
								.toString();
				} else { // 一次性计费
					displayText = new StringBuffer(
							String.valueOf(displayText)).append("共需")
							.append(totalPrice).append("元，").append(unitPrice)
							.append("元/条(不含通信费)，").append("需发送")
							.append(sendTimes).append("条扣费短信。 ")
							.append(newLineChar).toString();
				}
				displayText = new StringBuffer(String.valueOf(displayText))
					.append("您将选择使用由").append(companyName).append("提供的")
					.append(serviceName).append("，信息费").append(unitPrice)
					.append("元/条(不含通信费)，继续点播开始享受服务，返回则不扣费。客服电话：")
					.append(servicePhone).toString();
			}

			// The text starts with a separator, so its first wrapped line is empty.
			drawWrappedText(graphics, displayText, 0, 0, textColor,
					screenWidth - textMargin * 2, newLineChar, font);
			if (this.confirmOnly) {
				graphics.drawString("是", 1, screenHeight - 1, 36);
				graphics.drawString("否", screenWidth - 1, screenHeight - 1,
						40);
			} else {
				graphics.drawString("点播", 1, screenHeight - 1, 36);
				graphics.drawString("返回", screenWidth - 1, screenHeight - 1,
						40);
			}
			break;
		case 1:
			// Uses '&' as the line separator for this fixed text.
			drawWrappedText(graphics,
					"正在发送申请订购短信&(本条免费，不含通信费),请稍等..."
							+ "&如有收到外部短信，请勿退出回复。", 0, 0, textColor,
					screenWidth - textMargin * 2, '&', font);
			break;
		case 2:
			displayText = "";
			if (accountFailed) {
				displayText = new StringBuffer(String.valueOf(displayText))
						.append("用户您好!此手机号暂时无法完成通讯帐户支付,请稍后再试或使用其他支付方式购买,感谢您的支持,详情请咨询4000000006")
						.toString();
			} else {
				displayText = new StringBuffer(String.valueOf(displayText))
						.append("操作失败").toString();
			}

			drawWrappedText(graphics, displayText, 0, 0, textColor,
					screenWidth - textMargin * 2, newLineChar, font);
			// Both labels sit on the confirm key, which run handles by sending again.
			if (this.confirmOnly)
				graphics.drawString("继续", 1, screenHeight - 1, 36);
			else
				graphics.drawString("重试", 1, screenHeight - 1, 36);
			graphics.drawString("退出", screenWidth - 1, screenHeight - 1, 40);
			break;
		case 3:
			displayText = "";
			if (accountFailed) {
				displayText = new StringBuffer(String.valueOf(displayText))
								.append("感谢您使用通讯帐户支付服务,购买【").append(itemName).append("】,费用【")
								.append(amount).append("】元.").append("客服010-00000000-005")
						.toString();
			} else {
				displayText = new StringBuffer(String.valueOf(displayText))
						.append("操作成功,请注意存档").toString();
			}
			drawWrappedText(graphics, displayText, 0, 0, textColor,
					screenWidth - textMargin * 2, newLineChar, font);
			graphics.drawString("继续", 1, screenHeight - 1, 36);

			break;
		default:
			break;
		case 6:
			displayText = "";
			displayText = new StringBuffer(String.valueOf(displayText))
					.append("").toString();
			displayText = new StringBuffer(String.valueOf(displayText))
					.append(newLineChar).toString();
			// Second-confirmation text, shown before the second message of a two-step purchase.
			displayText = new StringBuffer(String.valueOf(displayText))
					.append("再次点击下一步即同意向").append(smsAddress)
					.append("发送短信以完成支付【").append(itemName).append("】,【")
					.append(amount).append("】元 ").append("客服4000000006")
					.toString();
			drawWrappedText(graphics, displayText, 0, 0, textColor,
					screenWidth - textMargin * 2, newLineChar, font);
			graphics.drawString("是", 1, screenHeight - 1, 36);
			graphics.drawString("否", screenWidth - 1, screenHeight - 1, 40);

			break;
		case 5:
			graphics.setColor(textColor);
			// Centred horizontally, and vertically above the button strip.
			graphics.drawString("己购买", screenWidth >> 1,
					screenHeight - this.buttonHeight - 4 >> 1, 33);
			graphics.drawString("返回", screenWidth - 1, screenHeight - 1, 40);
			break;
		case 7:
			graphics.setColor(textColor);
			graphics.drawString("警告:道具ID或者机型ID为空", screenWidth >> 1,
					screenHeight - this.buttonHeight - 4 >> 1, 33);
			break;

		}

	}

	@Override
	public final void keyReleased(int keyCode) {
		this.keyPending = true;
	}

	/**
	 * Loops until the static finished flag is set, handling input, sending in state 1 and
	 * repainting about every 50 ms.
	 */
	@Override
	public synchronized void run() {
		try {
			long frameStart = 0L;
			while (!PayCanvas.finished) {
				frameStart = System.currentTimeMillis();
				if (this.pendingKey != 100) {
					if (this.keyRepeatCount <= 0
							|| this.keyRepeatCount >= this.maxKeyRepeat) {
						if (PayCanvas.needsScroll) {
							if (this.pendingKey == 1) {
								// Up scrolls back to 0 at least, down stops at lineCount -
								// visibleLineCount, and either soft key returns to the top.
								PayCanvas.scrollOffset = ((PayCanvas.scrollOffset > 0) ? (PayCanvas.scrollOffset - 1)
										: 0);
							} else if (this.pendingKey == 6) {
								PayCanvas.scrollOffset = ((PayCanvas.scrollOffset < PayCanvas.lineCount
										- PayCanvas.visibleLineCount) ? (PayCanvas.scrollOffset + 1)
										: (PayCanvas.lineCount - PayCanvas.visibleLineCount));
							} else if ((this.pendingKey == 1000)||(this.pendingKey == 1001)) {
								PayCanvas.scrollOffset = 0;
							}
						}
						switch (this.state) {
						case 0:
							accountFailed = false;
							if (this.pendingKey == 1000) {
								this.state = 1;
							} else if (this.pendingKey == 1001) {
								// Back from any interactive state reports 0 and returns to the
								// smsPay screen.
								this.smsPay.onPayResult(0);
								showScreen((Displayable) this.smsPay);
								finished = true;
							}

							break;

						case 2:
							if (this.pendingKey == 1000) {
								smsResult = 0;
								this.state = 1;
							} else if (this.pendingKey == 1001) {
								this.smsPay.onPayResult(0);
								showScreen((Displayable) this.smsPay);
								finished = true;
							}

							break;
						case 3:
							if (this.pendingKey == 1000) {
								// After a success, confirm leaves once every message is sent;
								// otherwise it returns to the offer for the next message without a
								// new report.
								if (sentCount >= this.requiredSends) {
									showScreen((Displayable) this.smsPay);
									finished = true;
								} else {
									this.state = 0;
								}
							}

							break;
						case 5:
							if ((this.pendingKey == 1001)) {
								this.smsPay.onPayResult(0);
								showScreen((Displayable) this.smsPay);
								finished = true;
							}

							break;
						case 6:
							if (this.pendingKey == 1000) {
								this.state = 1;
							} else if ((this.pendingKey == 1001)) {
								this.smsPay.onPayResult(0);
								showScreen((Displayable) this.smsPay);
								finished = true;
							}

							break;
						default:
							break;
						}
						// Soft keys are always cleared after one action, so holding them never
						// repeats.
						if ((this.pendingKey == 1000)
								|| (this.pendingKey == 1001)) {
							resetKeyState();
						}
						if ((this.pendingKey != 100)
								&& (this.keyRepeatCount == 0))
							this.keyRepeatCount = 1;
						// A key release was seen, so the key is dropped after this single action.
						if (this.keyPending) {
							this.pendingKey = 100;
							this.keyRepeatCount = 0;
						}
					} else {
						this.keyRepeatCount += 1;
					}
				}
				if (this.state == 1) {
					if (awaitingReply) {
						// Instead of sending, the loop counts pulse cycles; after maxRetries
						// cycles it moves to second confirmation.
						this.pulseIndex += 1;
						if (this.pulseIndex > this.pulseTable.length - 1) {
							this.pulseIndex = 5;
							this.replyCount += 1;
						}
						if (this.replyCount >= maxRetries) { // 等待次数用完，转入二次确认
							this.state = 6;
							awaitingReply = false;
							accountFailed = true;
							this.replyCount = 0;
						}
					} else {
						this.pulseIndex += 1;
						if (this.pulseIndex > this.pulseTable.length - 1) {
							this.pulseIndex = 5;
						}
						smsResult = 0;
						if (loadRecord(smsContent)) {
							if (smsResult == 1) {
								// First of two messages: the dialog stays in state 1 waiting,
								// switches to the second destination and records the send, but
								// reports nothing yet.
								if (firstOrder) {
									this.state = 1;
									awaitingReply = true;
									maxRetries = 2;
									firstOrder = false;
									if (testMode) {
										smsAddress = "10086";
									} else {
										smsAddress = "1065800810125775";

									}
									saveSentCount();
								} else {
									// The count is saved before the comparison, so the message
									// just sent counts. Completion reports 1, and also clears the
									// record for non-renewable items, while a partial purchase
									// reports 2.
									saveSentCount();
									System.out.println("成功通知游戏");
									if (sentCount >= requiredSends) {
										if (!renewable) {
											clearSentCount();
										}
										this.smsPay.onPayResult(1);
									} else {
										this.smsPay.onPayResult(2);
									}
									this.state = 3;
								}
							} else {
								this.state = 2;
							}
						} else {
							this.state = 2;
						}
					}
				}
				repaint();
				serviceRepaints();
				long frameEnd = System.currentTimeMillis();
				// Sleeps for the rest of the frame; a frame that took 20 ms sleeps 30 ms.
				if (frameEnd - frameStart < this.frameDelay) {
					Thread.sleep(this.frameDelay
							- (frameEnd - frameStart));
				}
			}
		} catch (Exception e) {
			// Any exception ends the loop and so the dialog's thread.
			e.printStackTrace();
		}
	}
}
