/*
 * Decodes hex-text server frames into ReadCardOrder records. Every entry point runs the same
 * checks first: at least 9 bytes, a lead byte of 0xB1 or 0xA1 followed by 0x02, a length field
 * times 8 equal to the byte count minus 4, and command byte 0x53 at offset 8. An 0xB1 frame
 * carries a run of units, each led by 0xF1 and its own length byte. An 0xA1 frame carries one unit
 * whose length comes from the header. Results come back through is_Write, DispMessage and, for
 * SetAnalyzeMessage, the owned ReadCardMessage.
 */
package com.rallatia.operationModle.oneCardModle.yikatong;

public class AnalyzeServerMessage {
	/**
	 * Selects the analyzer in SetAnalyzeMessage: 1 goes to AnalyzeKmYktMessage and 2 to
	 * AnalyzeKmJtbMessage. It is also copied onto every parsed order.
	 */
	private int type;
	/**
	 * Hex text of the frame last given to SetAnalyzeMessage or the six-argument
	 * SetAnalyzeMessageAct12. AnalyzeKmYktMessage decodes this field, not a parameter.
	 */
	private String Message;
	private String Card_Id;
	/**
	 * Created once in the constructor and reused. SetAnalyzeMessage reinitializes it, and
	 * AnalyzeKmYktMessage appends orders to it and sets its order count.
	 */
	private ReadCardMessage m_pReadCardMessage;
	/**
	 * Error text from the last failed check. SetAnalyzeMessage and the six-argument
	 * SetAnalyzeMessageAct12 reset it to null first, but the single-argument version does not.
	 */
	private String DispMessage;
	/**
	 * Set true by AnalyzeKmYktMessage and the six-argument SetAnalyzeMessageAct12 only when the
	 * unit loop ends without an error return.
	 */
	private boolean is_Write;

	public ReadCardMessage getM_pReadCardMessage() {
		return m_pReadCardMessage;
	}

	public AnalyzeServerMessage() {
		m_pReadCardMessage = new ReadCardMessage();

	}

	public int getType() {
		return type;
	}

	public String getMessage() {
		return Message;
	}

	public String getCard_Id() {
		return Card_Id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public void setCard_Id(String card_Id) {
		Card_Id = card_Id;
	}

	/**
	 * Clears the result fields before dispatch so a true flag or error text from an earlier frame
	 * is not reported again. Returns false for type 2, whose analyzer is empty, and for any type
	 * other than 1 or 2.
	 */
	public boolean SetAnalyzeMessage(int _type, String _Card_Id, String _Message) {
		this.setIs_Write(false);
		this.setDispMessage(null);
		this.setType(_type);
		this.setMessage(_Message);
		this.setCard_Id(_Card_Id);
		// Runs for every type, including types that then parse nothing.
		m_pReadCardMessage.InitReadCardOrder();
		switch (_type) {
		case 1:
			AnalyzeKmYktMessage();
			break;
		case 2:
			AnalyzeKmJtbMessage();
			break;
		default:
			break;
		}
		return this.isIs_Write();
	}

	/**
	 * Parses like AnalyzeKmYktMessage, but appends to the caller's m_RCM instead of the owned
	 * message. It gives every order the same _num and numbers the units in this frame from
	 * _num_subclass + 1 upward; the order count on m_RCM is not set. Example: _num_subclass 3 with
	 * two recognized units gives subclass numbers 4 and 5.
	 */
	public boolean SetAnalyzeMessageAct12(ReadCardMessage m_RCM, int _type,
			String _Card_Id, String _Message, int _num, int _num_subclass) {
		this.setIs_Write(false);
		this.setDispMessage(null);
		this.setType(_type);
		this.setMessage(_Message);
		this.setCard_Id(_Card_Id);
		byte[] TempOrder = NFCUtil.HexStringToByte(_Message);
		int length = TempOrder.length;// 取得数据长度

		if (length >= 9 && ((TempOrder[0] & 0xFF) == 0xB1 && (TempOrder[1] & 0xFF) == 0x02
				|| (TempOrder[0] & 0xFF) == 0xA1 && (TempOrder[1] & 0xFF) == 0x02)) {
			// The header field counts 8-byte blocks, and the frame must be exactly 4 bytes longer
			// than that total. Example: a field value of 5 requires 44 bytes, which is 88 hex
			// characters.
			int SendTotal = NFCUtil.toIntR(TempOrder, 3, 2) * 8;
			if (SendTotal != length - 4) {
				this.setDispMessage("数据长度出错！");
				return false;
			} else {
				// 发送单元长度
				int OrderSendLen = NFCUtil.toIntR(TempOrder, 7, 4);

				// 判断命令编号是不是一样的
				int Order = TempOrder[8] & 0xFF;
				// OrderSendLen minus 1 is the unit length for 0xA1 frames. Each 0xB1 unit replaces
				// it with its own length byte.
				if (Order != 0x53) {
					this.setDispMessage("命令错误！");
					return false;
				} else {
					// 命令编号
					int num_1 = _num_subclass + 1;
					// withPos always points at the start of the next unit. OrderTotal is that
					// unit's length counted from its act byte, so adding it lands on the following
					// unit.
					for (int withPos = 9; withPos < length;) {
						int OrderTotal = OrderSendLen - 1;
						// In 0xB1 frames each unit must begin with an 0xF1 marker and a length
						// byte. Any other byte ends the loop without an error, and the parse still
						// counts as a success.
						if ((TempOrder[0] & 0xFF) == 0xB1) {
							if ((TempOrder[withPos] & 0xFF) == 0xF1) {
								withPos++;// 向下移动
								if (withPos >= length) {
									this.setDispMessage("数据长度出错！");
									return false;
								}
								OrderTotal = TempOrder[withPos] & 0xFF;

								withPos++;// 向下移动
							} else {
								break;
							}
						}
						// Guards the act-byte read below when the header or a marker ends exactly
						// at the end of the frame.
						if (withPos >= length) {
							this.setDispMessage("数据长度出错！");
							return false;
						}

						ReadCardOrder m_RCO = new ReadCardOrder();
						m_RCO.setAct((byte) (TempOrder[withPos] & 0xff));

						// 未知的 act 不加入列表，也不计数
						switch (m_RCO.getAct()) {
						case 33:
						case 18:
							// Acts 33 and 18 use a 29-byte fixed layout: act, device, IP address,
							// mask, port, head, length, token, return tag and command return. The
							// command follows and takes OrderTotal - 29 bytes. Example: OrderTotal
							// 40 gives an 11-byte command.
							if (!isOrderInRange(withPos, OrderTotal, 29, length)) {
								this.setDispMessage("数据长度出错！");
								return false;
							}
							m_RCO.setDevice(NFCUtil.memcpy_byte(TempOrder, withPos + 1, 2));
							m_RCO.setCmdIp_AddressIp(NFCUtil.memcpy_byte(TempOrder, withPos + 3, 4));
							m_RCO.setCmdIp_AddressMask(NFCUtil.memcpy_byte(TempOrder, withPos + 7, 4));
							m_RCO.setCmdIp_AddressPort(NFCUtil.memcpy_byte(TempOrder, withPos + 11, 2));

							m_RCO.setCmdIp_Head(NFCUtil.memcpy_byte(TempOrder, withPos + 13, 4));
							m_RCO.setCmdIp_Len(NFCUtil.memcpy_byte(TempOrder,withPos + 17, 4));
							m_RCO.setCmdIp_Token(NFCUtil.memcpy_byte(TempOrder,withPos + 21, 4));
							m_RCO.setReturn_Tag(NFCUtil.memcpy_byte(TempOrder,withPos + 25, 2));
							m_RCO.setCmd_Return(NFCUtil.memcpy_byte(TempOrder, withPos + 27, 2));
							m_RCO.setCmd(NFCUtil.memcpy_byte(TempOrder, withPos + 29,OrderTotal - 29));

							m_RCO.setNum(_num);
							m_RCO.setType(this.getType());
							m_RCO.setCard_Id(this.getCard_Id());

							m_RCO.setAct_12_Receive(0);
							m_RCO.setNum_subclass(num_1);
							m_RCM.setList_rcmsg(m_RCO);
							num_1++;
							break;
						case 1:
						case 17:
							// Acts 1 and 17 use a 7-byte fixed layout of act, device, return tag
							// and command return. The command takes the remaining OrderTotal - 7
							// bytes.
							if (!isOrderInRange(withPos, OrderTotal, 7, length)) {
								this.setDispMessage("数据长度出错！");
								return false;
							}
							m_RCO.setDevice(NFCUtil.memcpy_byte(TempOrder, withPos + 1, 2));
							m_RCO.setReturn_Tag(NFCUtil.memcpy_byte(TempOrder,withPos + 3, 2));
							m_RCO.setCmd_Return(NFCUtil.memcpy_byte(TempOrder, withPos + 5, 2));
							m_RCO.setCmd(NFCUtil.memcpy_byte(TempOrder, withPos + 7,OrderTotal - 7));

							m_RCO.setNum(_num);

							m_RCO.setAct_12_Receive(0);
							m_RCO.setNum_subclass(num_1);

							m_RCO.setType(this.getType());
							m_RCO.setCard_Id(this.getCard_Id());

							m_RCM.setList_rcmsg(m_RCO);
							num_1++;
							break;
						// Unrecognized acts get no range check and no number, but withPos still
						// moves past them.
						default:
							break;
						}
						withPos += OrderTotal;
						// An 0xA1 frame holds only one unit, so parsing stops after it.
						if ((TempOrder[0] & 0xFF) == 0xA1) {
							break;
						}
					}
					this.setIs_Write(true);
					return this.isIs_Write();
				}
			}
		} else {
			this.setDispMessage("接收消息错误！");
			return false;
		}

	}

	/**
	 * Has an empty body, so type 2 frames leave is_Write false and SetAnalyzeMessage returns
	 * false.
	 */
	public void AnalyzeKmJtbMessage() {

	}

	/**
	 * Decodes the Message field set by SetAnalyzeMessage. Recognized units are numbered 0, 1, 2
	 * and so on through setNum, and Num_subclass is always 0.
	 */
	public void AnalyzeKmYktMessage() {
		byte[] TempOrder = NFCUtil.HexStringToByte(Message);
		int length = TempOrder.length;// 取得数据长度

		if (length >= 9 && ((TempOrder[0] & 0xFF) == 0xB1 && (TempOrder[1] & 0xFF) == 0x02
				|| (TempOrder[0] & 0xFF) == 0xA1 && (TempOrder[1] & 0xFF) == 0x02)) {
			int SendTotal = NFCUtil.toIntR(TempOrder, 3, 2) * 8;
			if (SendTotal != length - 4) {
				this.setDispMessage("数据长度出错！");
				return;
			} else {
				// 发送单元长度
				int OrderSendLen = NFCUtil.toIntR(TempOrder, 7, 4);

				// 判断命令编号是不是一样的
				int Order = TempOrder[8] & 0xFF;
				if (Order != 0x53) {
					this.setDispMessage("命令错误！");
					return;
				} else {
					// 命令编号
					int num_1 = 0;
					// Walks the units the same way as the six-argument SetAnalyzeMessageAct12.
					for (int withPos = 9; withPos < length;) {
						int OrderTotal = OrderSendLen - 1;
						if ((TempOrder[0] & 0xFF) == 0xB1) {
							if ((TempOrder[withPos] & 0xFF) == 0xF1) {
								withPos++;// 向下移动
								if (withPos >= length) {
									this.setDispMessage("数据长度出错！");
									return;
								}
								OrderTotal = TempOrder[withPos] & 0xFF;

								withPos++;// 向下移动
							} else {
								break;
							}
						}
						if (withPos >= length) {
							this.setDispMessage("数据长度出错！");
							return;
						}
						ReadCardOrder m_RCO = new ReadCardOrder();
						m_RCO.setAct((byte) (TempOrder[withPos] & 0xff));

						// 未知的 act 不加入列表，也不计数
						switch (m_RCO.getAct()) {
						case 33:
						case 18:
							if (!isOrderInRange(withPos, OrderTotal, 29, length)) {
								this.setDispMessage("数据长度出错！");
								return;
							}
							m_RCO.setDevice(NFCUtil.memcpy_byte(TempOrder, withPos + 1, 2));
							m_RCO.setCmdIp_AddressIp(NFCUtil.memcpy_byte(TempOrder, withPos + 3, 4));
							m_RCO.setCmdIp_AddressMask(NFCUtil.memcpy_byte(TempOrder, withPos + 7, 4));
							m_RCO.setCmdIp_AddressPort(NFCUtil.memcpy_byte(TempOrder, withPos + 11, 2));

							m_RCO.setCmdIp_Head(NFCUtil.memcpy_byte(TempOrder, withPos + 13, 4));
							m_RCO.setCmdIp_Len(NFCUtil.memcpy_byte(TempOrder,withPos + 17, 4));
							m_RCO.setCmdIp_Token(NFCUtil.memcpy_byte(TempOrder,withPos + 21, 4));
							m_RCO.setReturn_Tag(NFCUtil.memcpy_byte(TempOrder,withPos + 25, 2));
							m_RCO.setCmd_Return(NFCUtil.memcpy_byte(TempOrder, withPos + 27, 2));
							m_RCO.setCmd(NFCUtil.memcpy_byte(TempOrder, withPos + 29,OrderTotal - 29));

							m_RCO.setNum(num_1);
							m_RCO.setType(this.getType());
							m_RCO.setCard_Id(this.getCard_Id());

							m_RCO.setAct_12_Receive(0);
							m_RCO.setNum_subclass(0);
							m_pReadCardMessage.setList_rcmsg(m_RCO);
							num_1++;
							break;
						case 1:
						case 17:
							if (!isOrderInRange(withPos, OrderTotal, 7, length)) {
								this.setDispMessage("数据长度出错！");
								return;
							}
							m_RCO.setDevice(NFCUtil.memcpy_byte(TempOrder, withPos + 1, 2));
							m_RCO.setReturn_Tag(NFCUtil.memcpy_byte(TempOrder,withPos + 3, 2));
							m_RCO.setCmd_Return(NFCUtil.memcpy_byte(TempOrder, withPos + 5, 2));
							m_RCO.setCmd(NFCUtil.memcpy_byte(TempOrder, withPos + 7,OrderTotal - 7));

							m_RCO.setNum(num_1);
							m_RCO.setAct_12_Receive(0);
							m_RCO.setNum_subclass(0);

							m_RCO.setType(this.getType());
							m_RCO.setCard_Id(this.getCard_Id());

							m_pReadCardMessage.setList_rcmsg(m_RCO);
							num_1++;
							break;
						default:
							break;
						}
						withPos += OrderTotal;
						if ((TempOrder[0] & 0xFF) == 0xA1) {
							break;
						}
					}
					// Reached only when no check failed. An error return leaves any orders already
					// appended in the list but does not update the count.
					m_pReadCardMessage.setOrdernum(num_1);
					this.setIs_Write(true);
					return;
				}
			}
		} else {
			this.setDispMessage("接收消息错误！");
			return;
		}
	}

	public String getDispMessage() {
		return DispMessage;
	}

	public void setDispMessage(String dispMessage) {
		DispMessage = dispMessage;
	}

	public boolean isIs_Write() {
		return is_Write;
	}

	public void setIs_Write(boolean is_Write) {
		this.is_Write = is_Write;
	}

	/**
	 * Checks that a unit's declared length covers its fixed layout and that the unit ends inside
	 * the frame. Example: withPos 11, orderTotal 29 and length 40 passes, because the unit ends
	 * exactly at byte 40.
	 */
	private static boolean isOrderInRange(int withPos, int orderTotal, int minLen, int length) {
		return orderTotal >= minLen && withPos <= length - orderTotal;
	}

	/**
	 * Parses only the first unit and returns it without adding it to any list. It uses the type
	 * and card id left by an earlier call and does not touch is_Write. Returns null on a header or
	 * range error. For an unknown act it returns an order with only Act set.
	 */
	public ReadCardOrder SetAnalyzeMessageAct12(String _Message) {
		byte[] TempOrder = NFCUtil.HexStringToByte(_Message);
		int length = TempOrder.length;// 取得数据长度

		if (length >= 9 && ((TempOrder[0] & 0xFF) == 0xB1 && (TempOrder[1] & 0xFF) == 0x02
				|| (TempOrder[0] & 0xFF) == 0xA1 && (TempOrder[1] & 0xFF) == 0x02)) {
			int SendTotal = NFCUtil.toIntR(TempOrder, 3, 2) * 8;
			if (SendTotal != length - 4) {
				this.setDispMessage("数据长度出错！");
				return null;
			} else {
				// 发送单元长度
				int OrderSendLen = NFCUtil.toIntR(TempOrder, 7, 4);

				// 判断命令编号是不是一样的
				int Order = TempOrder[8] & 0xFF;
				if (Order != 0x53) {
					this.setDispMessage("命令错误！");
					return null;
				} else {
					ReadCardOrder m_RCO = new ReadCardOrder();
					// 只解析第一条命令
					for (int withPos = 9; withPos < length;) {
						int OrderTotal = OrderSendLen - 1;
						if ((TempOrder[0] & 0xFF) == 0xB1) {
							if ((TempOrder[withPos] & 0xFF) == 0xF1) {
								withPos++;// 向下移动
								if (withPos >= length) {
									this.setDispMessage("数据长度出错！");
									return null;
								}
								OrderTotal = TempOrder[withPos] & 0xFF;

								withPos++;// 向下移动
							} else {
								break;
							}
						}
						if (withPos >= length) {
							this.setDispMessage("数据长度出错！");
							return null;
						}
						m_RCO.setAct((byte) (TempOrder[withPos] & 0xff));

						switch (m_RCO.getAct()) {
						case 33:
						case 18:
							if (!isOrderInRange(withPos, OrderTotal, 29, length)) {
								this.setDispMessage("数据长度出错！");
								return null;
							}
							m_RCO.setDevice(NFCUtil.memcpy_byte(TempOrder, withPos + 1, 2));
							m_RCO.setCmdIp_AddressIp(NFCUtil.memcpy_byte(TempOrder, withPos + 3, 4));
							m_RCO.setCmdIp_AddressMask(NFCUtil.memcpy_byte(TempOrder, withPos + 7, 4));
							m_RCO.setCmdIp_AddressPort(NFCUtil.memcpy_byte(TempOrder, withPos + 11, 2));
							m_RCO.setCmdIp_Head(NFCUtil.memcpy_byte(TempOrder, withPos + 13, 4));
							m_RCO.setCmdIp_Len(NFCUtil.memcpy_byte(TempOrder,withPos + 17, 4));
							m_RCO.setCmdIp_Token(NFCUtil.memcpy_byte(TempOrder,withPos + 21, 4));
							m_RCO.setReturn_Tag(NFCUtil.memcpy_byte(TempOrder,withPos + 25, 2));
							m_RCO.setCmd_Return(NFCUtil.memcpy_byte(TempOrder, withPos + 27, 2));
							m_RCO.setCmd(NFCUtil.memcpy_byte(TempOrder, withPos + 29,OrderTotal - 29));
							m_RCO.setType(this.getType());
							m_RCO.setCard_Id(this.getCard_Id());
							m_RCO.setAct_12_Receive(0);
							return m_RCO;
						case 1:
						case 17:
							if (!isOrderInRange(withPos, OrderTotal, 7, length)) {
								this.setDispMessage("数据长度出错！");
								return null;
							}
							m_RCO.setDevice(NFCUtil.memcpy_byte(TempOrder, withPos + 1, 2));
							m_RCO.setReturn_Tag(NFCUtil.memcpy_byte(TempOrder,withPos + 3, 2));
							m_RCO.setCmd_Return(NFCUtil.memcpy_byte(TempOrder, withPos + 5, 2));
							m_RCO.setCmd(NFCUtil.memcpy_byte(TempOrder, withPos + 7,OrderTotal - 7));
							m_RCO.setAct_12_Receive(0);
							m_RCO.setType(this.getType());
							m_RCO.setCard_Id(this.getCard_Id());
							return m_RCO;
						default:
							return m_RCO;
						}
					}
					// Reached when an 0xB1 frame's first unit lacks the 0xF1 marker. The loop then
					// breaks before any field is set, and the method returns an empty, non-null
					// order.
					return m_RCO;
				}
			}
		} else {
			this.setDispMessage("接收消息错误！");
			return null;
		}
	}
}
