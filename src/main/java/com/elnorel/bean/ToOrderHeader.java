/*
 * Builds a flat order header made only of string fields, either from a GeneralOrder or from a
 * "~"-delimited record held by a ToOrderHeaderShema. The GeneralOrder constructor runs its private
 * map steps in a fixed order. Customer and dates are mapped before payments because the
 * credit-card branch reads custPhoneNumber, orderDestDate and orderDestTime to encode card and
 * owner-id digits with msmEncr. Payments build ';'-joined lists through appendPaymentBlock and
 * appendSeparated, and encoded values are joined with '^'. msmDecr undoes msmEncr when given the
 * same phone, date, time and order id, and every setter stores "" in place of null.
 */
package com.elnorel.bean;

import com.genorder.bean.GeneralOrder;
import com.genorder.bean.OrderContact;
import com.genorder.bean.Payment;
import com.elnorel.resources.ToOrderFormatUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ToOrderHeader {
	/**
	 * Default for every field, so a header built by the no-arg constructor, or from an order
	 * missing a section, returns "" rather than null from its getters.
	 */
	private static final String EMPTY = "";
	
	/**
	 * Joins the entries of the multi-payment lists such as orderTypeOfPayment,
	 * orderPaymentTrasactionId, the sum fields, card validity and CVV.
	 */
	private static final String PAYMENT_SEPARATOR = ";";
	/**
	 * Joins the msmEncr outputs in orderCreditCardNumber and orderCreditOwnerID. An encoded value
	 * only contains characters from '?' (63) to 'K' (75), so neither this separator nor ';' can
	 * appear inside one.
	 */
	private static final String ENCRYPTED_FIELD_SEPARATOR = "^";
	
	
	/**
	 * Payment ids that mapPayments matches in its switch. Any id not listed here, for example 2 or
	 * 8, goes to the default branch.
	 */
	private static final int PAYMENT_CASH = 1;
	private static final int PAYMENT_CREDIT_CARD = 3;
	private static final int PAYMENT_CLIENT_CREDIT = 4;
	private static final int PAYMENT_CIBUS = 5;
	private static final int PAYMENT_GOODIES = 6;
	private static final int PAYMENT_TENBIS = 7;
	private static final int PAYMENT_PAIDIT = 12;
	private static final int PAYMENT_MISHLOHA_CREDIT= 13;
	private static final int PAYMENT_BUYME = 14;

	
	/**
	 * Two more switch ids. Each appends its amount to its own total list, orderTotalCOC or
	 * orderClientCreditTotal.
	 */
	private static final int PAYMENT_CASH_ON_CLOUD = 15;
	private static final int PAYMENT_HITECHZONE = 16;
	
	/**
	 * Card type codes kept as strings. normalizeCreditCardType returns one of these when it
	 * recognises the input, either as a code or as a name.
	 */
	private static final String CCTYPE_ISRACARD= "1";
	private static final String CCTYPE_CAL = "2";
	
	private static final String CCTYPE_DELTA = "4";
	
	private static final String CCTYPE_TRANZILA = "5";
	
	private static final String CCTYPE_LEUMICARD = "6";
	
	private static final String CCTYPE_CARDCOM = "7";
	
	private static final String CCTYPE_TEST = "11";
	/**
	 * Header fields. Those touched by payment mapping hold joined lists, one entry per payment,
	 * and the others hold a single formatted value.
	 */
	private String custPhoneNumber = EMPTY;
	private String custName = EMPTY;
	private String orderAddressStreet = EMPTY;
	private String orderReceiveTime = EMPTY;
	private String orderDestDate = EMPTY;
	private String orderDestTime = EMPTY;
	private String orderAddressComment = EMPTY;
	private String orderDiscounNIS = EMPTY;
	private String orderDeliveryFeeNIS = EMPTY;
	private String orderTotal = EMPTY;
	/**
	 * Filled only by the payment id 15 branch, as a ';'-joined list of amounts. It has no slot in
	 * the schema constructor.
	 */
	private String orderTotalCOC= EMPTY;
	private String orderAddressFloor = EMPTY;
	private String orderAddressFlat = EMPTY;
	private String orderAddressHouse = EMPTY;
	private String orderAddressEntrance = EMPTY;
	/**
	 * Collects amounts for both payment ids 14 and 16, so one list can mix the two kinds. It has a
	 * getter but no setter.
	 */
	private String orderClientCreditTotal = EMPTY;
	private String orderCollectorID = EMPTY;
	/**
	 * Numeric payment ids joined with ';' in the order the payments were processed, for example
	 * "1;3" for cash followed by credit card.
	 */
	private String orderTypeOfPayment = EMPTY;
	private String orderDeliveryFeeInPersent = EMPTY;
	private String orderNumOfDinners = EMPTY;
	private String orderCustomerNumber = EMPTY;
	private String orderNumber = EMPTY;
	private String orderAddressCity = EMPTY;
	private String orderMobilePhoneNumber = EMPTY;
	private String orderMinimumPrice = EMPTY;
	private String orderComment  = EMPTY;
	private String orderPriceCancelDeliveryFee  = EMPTY;
	private String orderPriceCanceldeliveryFee  = EMPTY;
	private String orderDiscountInPercent  = EMPTY;
	private String orderPaymentCibusCompanyId  = EMPTY;
	private String orderPaymentCibusCardNum  = EMPTY;
	private String orderCustomerCompanyName  = EMPTY;
	private String orderCreditCardNumber  = EMPTY;
	private String orderCreditCardValidity  = EMPTY;
	private String orderCustomerID  = EMPTY;
	private String orderSource  = EMPTY;
	private String orderPaymentTenbisCompanyID  = EMPTY;
	private String orderPaymentTenbisCardNum  = EMPTY;
	private String orderPaymentTenbisSum  = EMPTY;
	private String orderCustomerEmail  = EMPTY;
	private String orderCustomerPostIndex  = EMPTY;
	private String orderCustomerFaxNumber  = EMPTY;
	private String orderCustomerPhoneNum  = EMPTY;
	private String orderCustomerOrderId  = EMPTY;
	private String orderCreditOwnerID  = EMPTY;
	private String orderCreditCardCVV  = EMPTY;
	private String orderCreditCardSum  = EMPTY;
	private String orderPaymentCibusSum  = EMPTY;
	private String orderGoodiesCard  = EMPTY;
	private String orderGoodiesSum  = EMPTY;
	private String orderGeoLocationXY = EMPTY;
	/**
	 * Transaction ids kept aligned with orderTypeOfPayment: the n-th entry belongs to the n-th
	 * type, and it is empty when a payment had no id.
	 */
	private String orderPaymentTrasactionId = EMPTY;



	
	/**
	 * Leaves every field as "" so a caller can fill the header through setters.
	 */
	public ToOrderHeader(){}
	
	
	
	/**
	 * Rejects a null order with IllegalArgumentException. The only other exception source is the
	 * map steps, for example NumberFormatException from msmEncr when the order id digits exceed
	 * the int range.
	 */
	public ToOrderHeader(GeneralOrder genOrd) throws Exception  {
		if (genOrd == null) {
			throw new IllegalArgumentException("GeneralOrder is null");
		}

		// Only the first contact in the list is used. It is null when the list is missing or
		// empty, and each step that reads it checks for that.
		OrderContact contact = firstContact(genOrd);

		// Must run before mapPayments, which passes custPhoneNumber into msmEncr.
		mapCustomer(genOrd, contact);
		mapAddress(genOrd);
		mapDates(genOrd);
		mapTotals(genOrd);
		mapGeneralOrderFields(genOrd, contact);
		// Runs after mapDates, because the credit-card encoding takes orderDestDate and
		// orderDestTime as inputs. If either is empty, msmEncr returns "" and no card entry is
		// added.
		mapPayments(genOrd);
		mapSource(genOrd);
		mapGeoLocation(genOrd);
	}
	
	/**
	 * Reads each field from its fixed position in the split record. Fields without a position
	 * here, such as orderTotalCOC and orderPaymentCibusSum, stay "". A null schema gives an
	 * all-empty header.
	 */
	public ToOrderHeader(ToOrderHeaderShema tohdrshema)
	{
		// Always padded to ToOrderHeaderShema.headerSize entries, so each getHeaderValue call
		// below has an entry to read as long as its position is inside that size.
		List<String> headerDets = parseHeaderDetails(tohdrshema);
		custPhoneNumber = getHeaderValue(headerDets, ToOrderHeaderShema.custPhoneNumberPoz);
		custName = getHeaderValue(headerDets, ToOrderHeaderShema.custNamePoz);
		orderAddressStreet = getHeaderValue(headerDets, ToOrderHeaderShema.orderAddressStreetPoz);
		orderReceiveTime = getHeaderValue(headerDets, ToOrderHeaderShema.orderReceiveTimePoz);
		orderDestDate = getHeaderValue(headerDets, ToOrderHeaderShema.orderDestDatePoz);
		orderDestTime = getHeaderValue(headerDets, ToOrderHeaderShema.orderDestTimePoz);
		orderAddressComment = getHeaderValue(headerDets, ToOrderHeaderShema.orderAddressCommentPoz);
		orderDiscounNIS = getHeaderValue(headerDets, ToOrderHeaderShema.orderDiscounNISPoz);
		orderDeliveryFeeNIS = getHeaderValue(headerDets, ToOrderHeaderShema.orderDeliveryFeeNISPoz);
		orderTotal = getHeaderValue(headerDets, ToOrderHeaderShema.orderTotalPoz);
		orderNumOfDinners = getHeaderValue(headerDets, ToOrderHeaderShema.orderNumOfDinners);
		orderAddressFloor = getHeaderValue(headerDets, ToOrderHeaderShema.orderAddressFloorPoz);
		orderAddressFlat = getHeaderValue(headerDets, ToOrderHeaderShema.orderAddressFlatPoz);
		orderAddressHouse = getHeaderValue(headerDets, ToOrderHeaderShema.orderAddressHousePoz);
		orderAddressEntrance = getHeaderValue(headerDets, ToOrderHeaderShema.orderAddressEntrancePoz);
		orderCollectorID = getHeaderValue(headerDets, ToOrderHeaderShema.orderCollectorId);
		orderDeliveryFeeInPersent = getHeaderValue(headerDets, ToOrderHeaderShema.orderDeliveryFeeInPersentPoz);
		orderCustomerNumber = getHeaderValue(headerDets, ToOrderHeaderShema.orderCustomerNumberPoz);
		orderAddressCity = getHeaderValue(headerDets, ToOrderHeaderShema.orderAddressCityPoz);
		orderMobilePhoneNumber = getHeaderValue(headerDets, ToOrderHeaderShema.orderMobilePhoneNumberPoz);
		orderComment = getHeaderValue(headerDets, ToOrderHeaderShema.orderCommentPoz);
		orderCustomerCompanyName = getHeaderValue(headerDets, ToOrderHeaderShema.orderCustomerCompanyNamePoz);
		orderTypeOfPayment = getHeaderValue(headerDets, ToOrderHeaderShema.orderTypeOfPaymentPoz);
		orderCreditCardNumber = getHeaderValue(headerDets, ToOrderHeaderShema.orderCreditCardNumberPoz);
		orderCreditCardValidity = getHeaderValue(headerDets, ToOrderHeaderShema.orderCreditCardValidityPoz);
		orderCreditCardCVV = getHeaderValue(headerDets, ToOrderHeaderShema.orderCreditCardCVVPoz);
		orderCreditOwnerID = getHeaderValue(headerDets, ToOrderHeaderShema.orderCreditOwnerIDPoz);
		orderCreditCardSum  =  getHeaderValue(headerDets, ToOrderHeaderShema.orderCreditCardSumPoz);
		orderCustomerID = getHeaderValue(headerDets, ToOrderHeaderShema.orderCustomerNumberPoz);
		orderPaymentTenbisSum = getHeaderValue(headerDets, ToOrderHeaderShema.orderPaymentTenbisSumPoz);
		orderCustomerEmail = getHeaderValue(headerDets, ToOrderHeaderShema.orderCustomerEmailPoz);
		orderCustomerFaxNumber = getHeaderValue(headerDets, ToOrderHeaderShema.orderCustomerFaxNumberPoz);
		orderCustomerPhoneNum = getHeaderValue(headerDets, ToOrderHeaderShema.orderCustomerPhoneNumPoz);
		orderSource = getHeaderValue(headerDets, ToOrderHeaderShema.orderSourcePoz);
		orderCustomerOrderId = getHeaderValue(headerDets, ToOrderHeaderShema.orderCustomerOrderIdPoz);
		orderGoodiesCard = getHeaderValue(headerDets, ToOrderHeaderShema.orderGoodiesCardPoz);
		orderGoodiesSum = getHeaderValue(headerDets, ToOrderHeaderShema.orderGoodiesSumPoz);
		orderGeoLocationXY = getHeaderValue(headerDets, ToOrderHeaderShema.orderGeoLocationXY);
		orderPaymentTrasactionId = getHeaderValue(headerDets, ToOrderHeaderShema.orderPaymentTrasactionId);
	}

		/**
		 * Fills the customer identity fields from the order and its first contact. A null contact
		 * leaves each contact-derived field as "".
		 */
		private void mapCustomer(GeneralOrder genOrd, OrderContact contact) {
		String tableNum = safe(genOrd.getTable_num());
		String cellular = contact == null ? EMPTY : safe(contact.getContact_cellular());
		String phone = contact == null ? EMPTY : safe(contact.getContact_phone());

		// Priority for the customer number is table number, then cellular, then landline. For
		// example, with table "", cellular "" and phone "031234" the result is "031234".
		custPhoneNumber = hasText(tableNum) ? tableNum : cellular;
		if (!hasText(custPhoneNumber)) {
			custPhoneNumber = phone;
		}

		String lastName = contact == null ? EMPTY : safe(contact.getContact_lastname());
		String firstName = contact == null ? EMPTY : safe(contact.getContact_firstname());
		// Joins last and first name with one space and then trims, so a single missing name leaves
		// no stray space. For example "Cohen" with "" gives "Cohen".
		custName = msmString((lastName + " " + firstName).trim());

		orderMobilePhoneNumber = cellular;
		// Same value as custPhoneNumber, so the customer number may hold a table number rather
		// than a phone.
		orderCustomerNumber = custPhoneNumber;
		orderCustomerID = contact == null ? EMPTY : fmt(contact.getContact_id());
		orderCustomerEmail = contact == null ? EMPTY : ToOrderFormatUtils.eng2Upper(safe(contact.getContact_email()));
		orderCustomerFaxNumber = contact == null ? EMPTY : safe(contact.getContact_fax());
		orderCustomerPhoneNum = phone;
	}

	/**
	 * Returns early when the order has no address, leaving every address field as "".
	 */
	private void mapAddress(GeneralOrder genOrd) {
		if (genOrd.getAddress() == null) return;

		orderAddressStreet = msmString(genOrd.getAddress().getStreet());
		orderAddressComment = msmString(genOrd.getAddress().getAddress_remark());
		orderAddressFloor = msmString(genOrd.getAddress().getFloor_num());
		orderAddressFlat = msmString(genOrd.getAddress().getAppartment());
		orderAddressHouse = msmString(genOrd.getAddress().getHouse_number());
		orderAddressEntrance = msmString(genOrd.getAddress().getEntrance());
		orderAddressCity = msmString(genOrd.getAddress().getCity());
	}

	/**
	 * Fills the receive stamp from the current clock, and the destination date and time from the
	 * order's delivery date.
	 */
	private void mapDates(GeneralOrder genOrd) {
		Date now = new Date();
		// Two spaces separate the date from the time, for example "dd.MM.yy  14:30" filled in with
		// today's values.
		orderReceiveTime = ToOrderFormatUtils.frmDateTime(now, "dd.MM.yy")
				+ "  " + ToOrderFormatUtils.frmDateTime(now, "HH:mm");

		// Without a delivery date, orderDestDate and orderDestTime stay "", and msmEncr then
		// yields "" for every card and owner id.
		if (genOrd.getOrder_date_delivery() == null) return;

		orderDestDate = ToOrderFormatUtils.frmDateTime(
				genOrd.getOrder_date_delivery(),
				"dd.MM.yy"
		);
		orderDestTime = ToOrderFormatUtils.frmDateTime(
				genOrd.getOrder_date_delivery(),
				"HH:mm"
		);
	}

	/**
	 * Formats the discount and the delivery fee, and computes the total with the tip removed.
	 * orderDeliveryFeeInPersent is reset to "".
	 */
	private void mapTotals(GeneralOrder genOrd) {
		orderDiscounNIS = fmt(genOrd.getOrder_discount());
		orderDeliveryFeeNIS = fmt(genOrd.getDelivery_fee());
		orderDeliveryFeeInPersent = EMPTY;
		// parseDouble treats a missing or non-numeric total as 0. For example, total "100" with
		// tip "15" gives 85.0, which is then passed to fmt as "85.0".
		double totalWithoutTip = parseDouble(genOrd.getOrder_total());
		if (genOrd.getOrder_tip() != null) {
			totalWithoutTip -= parseDouble(genOrd.getOrder_tip());
		}
		// String.valueOf on a double always adds a decimal part, so fmt receives values like
		// "85.0" and not "85".
		orderTotal = fmt(String.valueOf(totalWithoutTip));
	}

	/**
	 * Copies the scalar order attributes. Number of diners becomes a plain decimal string without
	 * going through fmt.
	 */
	private void mapGeneralOrderFields(GeneralOrder genOrd, OrderContact contact) {
		orderNumOfDinners = Integer.toString(genOrd.getNum_of_dinners());
		orderCollectorID = fmt(genOrd.getCollector_id());
		orderComment = msmString(genOrd.getOrder_remark());
		orderCustomerCompanyName = msmString(genOrd.getCompany_name());
	}

	/**
	 * Walks the payments in list order and builds the parallel type, transaction id and sum lists.
	 * Each branch calls appendPaymentBlock once, except the default branch, which calls it only
	 * when no type has been recorded yet.
	 */
	private void mapPayments(GeneralOrder genOrd) {
		// With no payments at all, the header still gets one credit-card type (3) with an empty
		// transaction id, so orderTypeOfPayment is never left empty on this path.
		if (genOrd.getPayments() == null || genOrd.getPayments().isEmpty()) {
			appendPaymentBlock(PAYMENT_CREDIT_CARD, EMPTY);
			return;
		}

		for (Payment payment : genOrd.getPayments()) {
			if (payment == null) {
				continue;
			}

			// An id of 0 with type "client_credit", in any case and with surrounding spaces,
			// becomes 4, so it takes the cash/client-credit branch and not the default.
			int paymentId = normalizePaymentId(payment);
			String amount = safe(payment.getAmount());
			// Looked up by reflection, because the getter name on Payment can differ. It returns
			// "" when none of the names matches.
			String transactionId = getPaymentTransactionId(payment);

			// The amount goes to a sum list chosen by id. Ids 12 and 13 share orderCreditCardSum
			// with real card payments, 14 and 16 share orderClientCreditTotal, and ids 1 and 4
			// record no amount at all.
			switch (paymentId) {
				case PAYMENT_CASH:
				case PAYMENT_CLIENT_CREDIT:
					appendPaymentBlock(paymentId, transactionId);
					break;
				case PAYMENT_CREDIT_CARD:
					mapCreditCardPayment(genOrd, payment, amount, transactionId);
					break;
				case PAYMENT_CIBUS:
					appendPaymentBlock(paymentId, transactionId);
					orderPaymentCibusSum = appendSeparated(orderPaymentCibusSum, amount, PAYMENT_SEPARATOR);
					break;
				case PAYMENT_GOODIES:
					appendPaymentBlock(paymentId, transactionId);
					orderGoodiesSum = appendSeparated(orderGoodiesSum, amount, PAYMENT_SEPARATOR);
					break;
				case PAYMENT_TENBIS:
					appendPaymentBlock(paymentId, transactionId);
					orderPaymentTenbisSum = appendSeparated(orderPaymentTenbisSum, amount, PAYMENT_SEPARATOR);
					break;
				case PAYMENT_PAIDIT:
					appendPaymentBlock(paymentId, transactionId);
					orderCreditCardSum = appendSeparated(orderCreditCardSum, amount, PAYMENT_SEPARATOR);
					break;
				case PAYMENT_MISHLOHA_CREDIT:
					appendPaymentBlock(paymentId, transactionId);
					orderCreditCardSum = appendSeparated(orderCreditCardSum, amount, PAYMENT_SEPARATOR);
					break;
				case PAYMENT_BUYME:
					appendPaymentBlock(paymentId, transactionId);
					orderClientCreditTotal = appendSeparated(orderClientCreditTotal, amount, PAYMENT_SEPARATOR);
					break;
				case PAYMENT_CASH_ON_CLOUD:
					appendPaymentBlock(paymentId, transactionId);
					orderTotalCOC = appendSeparated(orderTotalCOC, amount, PAYMENT_SEPARATOR);
					break;
				case PAYMENT_HITECHZONE:
					appendPaymentBlock(paymentId, transactionId);
					orderClientCreditTotal = appendSeparated(orderClientCreditTotal, amount, PAYMENT_SEPARATOR);
					break;
				default:
					// Unknown payment id: fall back to credit card only when no payment type was added yet.
					if (!hasText(orderTypeOfPayment)) {
						appendPaymentBlock(PAYMENT_CREDIT_CARD, transactionId);
					}
					break;
			}
		}
	}

	/**
	 * Returns the payment's own id unless that id is 0 and the trimmed, upper-cased type is
	 * "CLIENT_CREDIT". A null payment gives 0.
	 */
	private static int normalizePaymentId(Payment payment) {
		if (payment == null) {
			return 0;
		}

		int paymentId = payment.getPayment_id();
		String paymentType = safe(payment.getPayment_type()).trim().toUpperCase();

		if (paymentId == 0 && "CLIENT_CREDIT".equals(paymentType)) {
			return PAYMENT_CLIENT_CREDIT;
		}

		return paymentId;
	}

	/**
	 * Records a card payment. Without card details only the amount is added. Otherwise the card
	 * number and owner id are each reduced to digits and encoded, and the expiry, CVV and amount
	 * are appended.
	 */
	private void mapCreditCardPayment(GeneralOrder genOrd,
								  Payment payment,
								  String amount,
								  String transactionId) {
		appendPaymentBlock(PAYMENT_CREDIT_CARD, transactionId);

		// Without card details no number, validity, CVV or owner entry is added, so those lists
		// can have fewer entries than orderTypeOfPayment.
		if (payment.getPayment_card_dets() == null) {
			orderCreditCardSum = appendSeparated(orderCreditCardSum, amount, PAYMENT_SEPARATOR);
			return;
		}

		// Strips spaces, dashes and any other non-digit characters, for example "4580-1234 5678"
		// becomes "458012345678".
		String ccNumber = safe(payment.getPayment_card_dets().getCc_number())
				.replaceAll("\\D+", "");
		String cardType = normalizeCreditCardType(
				payment.getPayment_card_dets().getCc_card_type()
		);

		// The normalized card type is kept only when the number has no digits. When digits are
		// present, the msmEncr result replaces it.
		String encryptedCard = cardType;
		if (hasText(ccNumber)) {
			encryptedCard = msmEncr(
					digitsOnly(custPhoneNumber),
					ccNumber,
					orderDestDate,
					orderDestTime,
					safe(genOrd.getOrder_id())
			);
		}

		System.out.println("RAW cc_card_type=[" + payment.getPayment_card_dets().getCc_card_type() + "]");
System.out.println("NORMALIZED cc_card_type=[" + normalizeCreditCardType(payment.getPayment_card_dets().getCc_card_type()) + "]");

		// The owner id is reduced to digits the same way. When nothing remains, encryptedOwnerId
		// stays "" and appendSeparated adds no entry for it.
		String ownerId = safe(payment.getPayment_card_dets().getCc_owner_id())
				.replaceAll("\\D+", "");
		String encryptedOwnerId = EMPTY;
		if (hasText(ownerId)) {
			encryptedOwnerId = msmEncr(
					digitsOnly(custPhoneNumber),
					ownerId,
					orderDestDate,
					orderDestTime,
					safe(genOrd.getOrder_id())
			);
		}

		// appendSeparated skips empty values, so a payment whose encoding returned "" leaves no
		// '^' slot in this list.
		orderCreditCardNumber = appendSeparated(orderCreditCardNumber, encryptedCard, ENCRYPTED_FIELD_SEPARATOR);
		// Slashes are removed from the expiry, so "12/27" is stored as "1227".
		orderCreditCardValidity = appendSeparated(
				orderCreditCardValidity,
				safe(payment.getPayment_card_dets().getCc_exp()).replace("/", EMPTY),
				PAYMENT_SEPARATOR
		);
		orderCreditCardCVV = appendSeparated(orderCreditCardCVV, safe(payment.getPayment_card_dets().getCc_cvv()), PAYMENT_SEPARATOR);
		orderCreditOwnerID = appendSeparated(orderCreditOwnerID, encryptedOwnerId, ENCRYPTED_FIELD_SEPARATOR);
		orderCreditCardSum = appendSeparated(orderCreditCardSum, amount, PAYMENT_SEPARATOR);
	}

	/**
	 * Uses the source order id twice: formatted by fmt as orderNumber, and by msmString as
	 * orderCustomerOrderId. Returns early when no source is set.
	 */
	private void mapSource(GeneralOrder genOrd) {
		if (genOrd.getOrder_source() == null) return;

		String sourceOrderId = safe(genOrd.getOrder_source().getSource_order_id());
		orderNumber = fmt(sourceOrderId);
		orderSource = msmString(String.valueOf(genOrd.getOrder_source().getSource_id()));
		orderCustomerOrderId = msmString(sourceOrderId);
	}

	/**
	 * Requires both coordinates. If either is null the field stays "".
	 */
	private void mapGeoLocation(GeneralOrder genOrd) {
		if (genOrd.getAddress() == null) return;

		Object lat = genOrd.getAddress().getGps_geo_lat();
		Object lng = genOrd.getAddress().getGps_geo_lng();
		if (lat == null || lng == null) return;

		// Stores latitude then longitude joined by ';', for example "32.08;34.78".
		orderGeoLocationXY = String.valueOf(lat) + ";" + String.valueOf(lng);
	}

	/**
	 * Returns null, not an exception, for a missing or empty contact list, and callers must handle
	 * that null.
	 */
	private static OrderContact firstContact(GeneralOrder genOrd) {
		if (genOrd.getOrder_contact() == null || genOrd.getOrder_contact().isEmpty()) {
			return null;
		}
		return genOrd.getOrder_contact().get(0);
	}

	/**
	 * Splits the schema's header record on '~' into exactly headerSize entries. Missing trailing
	 * entries become "", and entries beyond headerSize are dropped.
	 */
	private static List<String> parseHeaderDetails(ToOrderHeaderShema schema) {
		List<String> headerDets = new ArrayList<String>(ToOrderHeaderShema.headerSize);
		String record = schema == null ? EMPTY : safe(schema.getHeader_record());
		// The limit of -1 keeps trailing empty fields, so "a~b~~" gives four entries and not two,
		// and the positions of later fields do not shift.
		String[] hdrarr = record.split("~", -1);

		// The loop fills up to headerSize no matter how many parts the split produced, so a record
		// with fewer fields is padded with "".
		for (short i = 0; i < ToOrderHeaderShema.headerSize; i++) {
			if (i >= hdrarr.length) {
				headerDets.add(EMPTY);
			} else {
				headerDets.add(safe(hdrarr[i]));
			}
		}
		return headerDets;
	}

	/**
	 * Out-of-range or negative positions return "" instead of throwing, which protects against a
	 * position constant larger than the list.
	 */
	private static String getHeaderValue(List<String> values, int index) {
		if (values == null || index < 0 || index >= values.size()) {
			return EMPTY;
		}
		return safe(values.get(index));
	}

	/**
	 * Appends one payment type and its transaction id so the two lists stay position-aligned.
	 */
	private void appendPaymentBlock(int paymentType, String transactionId) {
		// Read before the type list changes, because it decides whether the transaction id needs a
		// leading separator.
		boolean alreadyHasPayment = hasText(orderTypeOfPayment);
		orderTypeOfPayment = appendSeparated(
				orderTypeOfPayment,
				String.valueOf(paymentType),
				PAYMENT_SEPARATOR
		);
		// For example, cash without an id and then a card with id "T9" give types "1;3" and
		// transaction ids ";T9". The second id stays in the second slot.
		orderPaymentTrasactionId = appendAligned(
				orderPaymentTrasactionId,
				safe(transactionId),
				PAYMENT_SEPARATOR,
				alreadyHasPayment
		);
	}

	/**
	 * Unlike appendSeparated, this keeps empty values as slots. When forceSeparator is true it
	 * adds the separator even when current is "", so "" plus "T9" becomes ";T9".
	 */
	private static String appendAligned(String current,
									String value,
									String separator,
									boolean forceSeparator) {
		String safeCurrent = safe(current);
		String safeValue = safe(value);
		// Only the very first payment, where nothing is recorded yet, returns the bare value
		// without a separator.
		if (!forceSeparator && safeCurrent.length() <= 0) {
			return safeValue;
		}
		return safeCurrent + separator + safeValue;
	}

	/**
	 * Adds value after current with the separator, but drops blank values entirely and avoids a
	 * leading separator. For example, "10" plus "" gives "10", and "" plus "5" gives "5".
	 */
	private static String appendSeparated(String current, String value, String separator) {
		// Blank means null or whitespace only, so a value of "  " is skipped as well.
		if (!hasText(value)) {
			return safe(current);
		}
		if (!hasText(current)) {
			return value;
		}
		return current + separator + value;
	}

	/**
	 * Calls each listed no-arg getter on the payment's runtime class in order and returns the
	 * first non-null result as text.
	 */
	private static String getPaymentTransactionId(Payment payment) {
		if (payment == null) {
			return EMPTY;
		}

		// Order matters: the first getter that exists and returns a non-null value wins, and later
		// names are not tried.
		String[] methodNames = new String[] {
				"getOrderPaymentTrasactionId",
				"getOrderPaymentTransactionId",
				"getOrderPaymentTrasactiodId",
				"getOrderPaymentTrasactionID",
				"getTransactionId",
				"getTransaction_id",
				"getPaymentTransactionId"
		};

		for (int i = 0; i < methodNames.length; i++) {
			try {
				// A missing method, an access problem, or an exception thrown by the getter all
				// land in the catch below, and the loop moves to the next name.
				Object value = payment.getClass().getMethod(methodNames[i]).invoke(payment);
				if (value == null) {
					continue;
				}
				return safe(value);
			} catch (Exception ignored) {
				// Method not available on this Payment class; try the next name.
			}
		}

		return EMPTY;
	}

	/**
	 * Turns a card type given as a code or as a name into one of the CCTYPE codes. The input is
	 * trimmed first, and a blank input gives "".
	 */
	private static String normalizeCreditCardType(Object value) {
		String cardType = safe(value).trim();
		if (cardType.length() == 0) {
			return EMPTY;
		}

		// Already a numeric card type code.
		if (CCTYPE_ISRACARD.equals(cardType)
				|| CCTYPE_CAL.equals(cardType)
				|| CCTYPE_DELTA.equals(cardType)
				|| CCTYPE_TRANZILA.equals(cardType)
				|| CCTYPE_LEUMICARD.equals(cardType)
				|| CCTYPE_CARDCOM.equals(cardType)
				|| CCTYPE_TEST.equals(cardType)) {
			return cardType;
		}

		// Map card type names to their numeric codes.
		String upper = cardType.toUpperCase();
		if ("ISRACARD".equals(upper)) return CCTYPE_ISRACARD;
		if ("CAL".equals(upper) || "VISA".equals(upper)) return CCTYPE_CAL;
		if ("DELTA".equals(upper)) return CCTYPE_DELTA;
		if ("TRANZILA".equals(upper)) return CCTYPE_TRANZILA;
		if ("LEUMICARD".equals(upper) || "LEUMI CARD".equals(upper) || "MAX".equals(upper)) return CCTYPE_LEUMICARD;
		if ("CARDCOM".equals(upper) || "GIFT".equals(upper)) return CCTYPE_CARDCOM;
		if ("TEST".equals(upper)) return CCTYPE_TEST;

		// Unrecognised values are returned trimmed but otherwise unchanged, for example "Amex"
		// stays "Amex".
		return cardType;
	}

	/**
	 * True only for non-null strings with at least one non-whitespace character.
	 */
	private static boolean hasText(String value) {
		return value != null && value.trim().length() > 0;
	}

	/**
	 * Converts any object to its string form, with null mapped to "". All null-tolerant steps in
	 * this class rely on it.
	 */
	private static String safe(Object value) {
		return value == null ? EMPTY : String.valueOf(value);
	}

	/**
	 * Keeps only digit characters, and null gives "". msmEncr and msmDecr need this so that
	 * Long.valueOf can parse the result.
	 */
	private static String digitsOnly(String value) {
		return safe(value).replaceAll("\\D+", "");
	}

	/**
	 * Null-tolerant wrapper around ToOrderFormatUtils.frmString.
	 */
	private static String fmt(Object value) {
		return ToOrderFormatUtils.frmString(safe(value));
	}

	private static String msmString(Object value) {
		return ToOrderFormatUtils.frmToMSMString(safe(value));
	}

	/**
	 * Returns 0 for null, blank or unparseable text, so a bad order total becomes 0 instead of an
	 * exception.
	 */
	private static double parseDouble(Object value) {
		String text = safe(value).trim();
		if (text.length() == 0) {
			return 0D;
		}
		try {
			return Double.valueOf(text).doubleValue();
		} catch (NumberFormatException ex) {
			return 0D;
		}
	}
	
	// Encodes a numeric value using the phone number, order id, date and time, then shifts each digit character.
	public String msmEncr(String custPhoneNumber,String toenc,String dat,String hour, String ordid)
	{
		// Phone, value and order id are reduced to digits here, so callers may pass formatted
		// strings. The date and time are not reduced.
		custPhoneNumber = digitsOnly(custPhoneNumber);
		toenc = digitsOnly(toenc);
		ordid = digitsOnly(ordid);
		// Any missing input, or a time shorter than 5 characters, gives "", which appendSeparated
		// later treats as nothing to add.
		if(!hasText(custPhoneNumber) || !hasText(toenc) || !hasText(ordid) || !hasText(dat) || !hasText(hour) || hour.length() < 5)
			return EMPTY;
		// Parsing as long drops leading zeros, so after a round trip "0123" comes back from
		// msmDecr as "123".
		long orig = Long.valueOf(toenc);
		String mdat = ToOrderFormatUtils.datToMdat(dat);
		// Expects time in "HH:mm" form: characters 0-1 are hours and everything from index 3 on is
		// minutes. For example "14:30" gives 14*3600 + 30*60 = 52200.
		long timeToSec = Long.valueOf(hour.substring(0,2))*60*60;
		timeToSec += Integer.valueOf(hour.substring(3)).longValue()*60;
		// Adds three offsets in long arithmetic, which wraps on overflow. Integer.valueOf throws
		// NumberFormatException when the order id digits exceed the int range.
		orig = orig+Long.valueOf(custPhoneNumber)*Integer.valueOf(ordid);
		orig = orig+Long.valueOf(mdat)*timeToSec;
		orig = orig+17101957L*Long.valueOf(ordid);
		String origStr = String.valueOf(orig);
		StringBuilder out = new StringBuilder(origStr.length());
		// Shifts each character of the decimal result up by 18, so digits '0' to '9' become 'B' to
		// 'K' and a minus sign becomes '?'.
		for(int i = 0 ; i< origStr.length();i++)
		{
			int j = origStr.charAt(i)+18;
			out.append((char)j);
		}
		return out.toString();
			
	}
	
	/**
	 * Inverse of msmEncr: shifts each character down by 18, parses the result as a long and
	 * subtracts the same three offsets. The phone, date, time and order id must match those used
	 * when encoding.
	 */
	public String msmDecr(String custPhoneNumber,String todec,String dat,String hour, String ordid)
	{
		custPhoneNumber = digitsOnly(custPhoneNumber);
		ordid = digitsOnly(ordid);
		// Unlike msmEncr, todec is not reduced to digits, because it holds shifted letters and not
		// digits.
		if(!hasText(custPhoneNumber) || !hasText(todec) || !hasText(ordid) || !hasText(dat) || !hasText(hour) || hour.length() < 5)
			return EMPTY;
		long timeToSec = Long.valueOf(hour.substring(0,2))*60*60;
		timeToSec += Integer.valueOf(hour.substring(3)).longValue()*60;
		StringBuilder decoded = new StringBuilder(todec.length());
		// Each 'B' to 'K' returns to '0' to '9' and '?' returns to '-'. Any other character makes
		// the later Long.valueOf throw NumberFormatException.
		for(int i = 0 ; i< todec.length();i++)
		{
			int j = todec.charAt(i)-18;
			decoded.append((char)j);
		}
		String mdat = ToOrderFormatUtils.datToMdat(dat);
		// Long.valueOf requires datToMdat to return a numeric string, as in msmEncr. Subtraction
		// wraps the same way addition did, so a wrapped value still decodes back to the original.
		long val = Long.valueOf(decoded.toString());
		val = val-Long.valueOf(custPhoneNumber)*Integer.valueOf(ordid);
		val = val-Long.valueOf(mdat)*timeToSec;
		val = val-17101957L*Long.valueOf(ordid);
		// Returns the decoded number without leading zeros.
		return String.valueOf(val);
	}

	/**
	 * @return the orderPaymentTrasactionId
	 */
	public String getOrderPaymentTrasactionId() {
		return orderPaymentTrasactionId;
	}

	/**
	 * @param orderPaymentTrasactionId the orderPaymentTrasactionId to set
	 */
	public void setOrderPaymentTrasactionId(String orderPaymentTrasactionId) {
		// Null becomes "", as in every setter here, so a field set through a setter is never null.
		this.orderPaymentTrasactionId = safe(orderPaymentTrasactionId);
	}

	/**
	 * Alias of getOrderPaymentTrasactionId.
	 */
	public String getOrderPaymentTrasactiodId() {
		// Same value as getOrderPaymentTrasactionId, exposed under a second getter name.
		return getOrderPaymentTrasactionId();
	}

	/**
	 * Alias of setOrderPaymentTrasactionId.
	 */
	public void setOrderPaymentTrasactiodId(String orderPaymentTrasactiodId) {
		setOrderPaymentTrasactionId(orderPaymentTrasactiodId);
	}

	/**
	 * @return the custPhoneNumber
	 */
	public String getCustPhoneNumber() {
		return custPhoneNumber;
	}

	/**
	 * @param custPhoneNumber the custPhoneNumber to set
	 */
	public void setCustPhoneNumber(String custPhoneNumber) {
		// This value is also the phone input to msmEncr, so setting it after construction does not
		// change card entries that were already encoded.
		this.custPhoneNumber = safe(custPhoneNumber);
	}

	/**
	 * @return the custName
	 */
	public String getCustName() {
		return custName;
	}

	/**
	 * @param custName the custName to set
	 */
	public void setCustName(String custName) {
		this.custName = safe(custName);
	}

	/**
	 * @return the orderAddressStreet
	 */
	public String getOrderAddressStreet() {
		return orderAddressStreet;
	}

	/**
	 * @param orderAddressStreet the orderAddressStreet to set
	 */
	public void setOrderAddressStreet(String orderAddressStreet) {
		this.orderAddressStreet = safe(orderAddressStreet);
	}

	/**
	 * @return the orderReceiveTime
	 */
	public String getOrderReceiveTime() {
		return orderReceiveTime;
	}

	/**
	 * @param orderReceiveTime the orderReceiveTime to set
	 */
	public void setOrderReceiveTime(String orderReceiveTime) {
		this.orderReceiveTime = safe(orderReceiveTime);
	}

	/**
	 * @return the orderDestDate
	 */
	public String getOrderDestDate() {
		return orderDestDate;
	}

	/**
	 * @param orderDestDate the orderDestDate to set
	 */
	public void setOrderDestDate(String orderDestDate) {
		this.orderDestDate = safe(orderDestDate);
	}

	/**
	 * @return the orderDestTime
	 */
	public String getOrderDestTime() {
		return orderDestTime;
	}

	/**
	 * @param orderDestTime the orderDestTime to set
	 */
	public void setOrderDestTime(String orderDestTime) {
		this.orderDestTime = safe(orderDestTime);
	}

	/**
	 * @return the orderComment
	 */
	public String getOrderComment() {
		return orderComment;
	}

	/**
	 * @param orderComment the orderComment to set
	 */
	public void setOrderComment(String orderComment) {
		this.orderComment = safe(orderComment);
	}

	/**
	 * @return the orderDiscounNIS
	 */
	public String getOrderDiscounNIS() {
		return orderDiscounNIS;
	}

	/**
	 * @param orderDiscounNIS the orderDiscounNIS to set
	 */
	public void setOrderDiscounNIS(String orderDiscounNIS) {
		this.orderDiscounNIS = safe(orderDiscounNIS);
	}

	/**
	 * @return the orderDeliveryFeeNIS
	 */
	public String getOrderDeliveryFeeNIS() {
		return orderDeliveryFeeNIS;
	}

	/**
	 * @param orderDeliveryFeeNIS the orderDeliveryFeeNIS to set
	 */
	public void setOrderDeliveryFeeNIS(String orderDeliveryFeeNIS) {
		this.orderDeliveryFeeNIS = safe(orderDeliveryFeeNIS);
	}

	/**
	 * @return the orderTotal
	 */
	public String getOrderTotal() {
		return orderTotal;
	}

	/**
	 * @param orderTotal the orderTotal to set
	 */
	public void setOrderTotal(String orderTotal) {
		this.orderTotal = safe(orderTotal);
	}

	/**
	 * @return the orderAddressFloor
	 */
	public String getOrderAddressFloor() {
		return orderAddressFloor;
	}

	/**
	 * @param orderAddressFloor the orderAddressFloor to set
	 */
	public void setOrderAddressFloor(String orderAddressFloor) {
		this.orderAddressFloor = safe(orderAddressFloor);
	}

	/**
	 * @return the orderAddressFlat
	 */
	public String getOrderAddressFlat() {
		return orderAddressFlat;
	}

	/**
	 * @param orderAddressFlat the orderAddressFlat to set
	 */
	public void setOrderAddressFlat(String orderAddressFlat) {
		this.orderAddressFlat = safe(orderAddressFlat);
	}

	/**
	 * @return the orderAddressHouse
	 */
	public String getOrderAddressHouse() {
		return orderAddressHouse;
	}

	/**
	 * @param orderAddressHouse the orderAddressHouse to set
	 */
	public void setOrderAddressHouse(String orderAddressHouse) {
		this.orderAddressHouse = safe(orderAddressHouse);
	}

	/**
	 * @return the orderAddressEntrance
	 */
	public String getOrderAddressEntrance() {
		return orderAddressEntrance;
	}

	/**
	 * @param orderAddressEntrance the orderAddressEntrance to set
	 */
	public void setOrderAddressEntrance(String orderAddressEntrance) {
		this.orderAddressEntrance = safe(orderAddressEntrance);
	}

	/**
	 * @return the orderTypeOfPayment
	 */
	public String getOrderTypeOfPayment() {
		return orderTypeOfPayment;
	}

	/**
	 * @param orderTypeOfPayment the orderTypeOfPayment to set
	 */
	public void setOrderTypeOfPayment(String orderTypeOfPayment) {
		this.orderTypeOfPayment = safe(orderTypeOfPayment);
	}

	/**
	 * @return the orderDeliveryFeeInPersent
	 */
	public String getOrderDeliveryFeeInPersent() {
		return orderDeliveryFeeInPersent;
	}

	/**
	 * @param orderDeliveryFeeInPersent the orderDeliveryFeeInPersent to set
	 */
	public void setOrderDeliveryFeeInPersent(String orderDeliveryFeeInPersent) {
		this.orderDeliveryFeeInPersent = safe(orderDeliveryFeeInPersent);
	}

	/**
	 * @return the orderCustomerNumber
	 */
	public String getOrderCustomerNumber() {
		return orderCustomerNumber;
	}

	/**
	 * @param orderCustomerNumber the orderCustomerNumber to set
	 */
	public void setOrderCustomerNumber(String orderCustomerNumber) {
		this.orderCustomerNumber = safe(orderCustomerNumber);
	}

	/**
	 * @return the orderNumber
	 */
	public String getOrderNumber() {
		return orderNumber;
	}

	/**
	 * @param orderNumber the orderNumber to set
	 */
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = safe(orderNumber);
	}

	/**
	 * @return the orderAddressCity
	 */
	public String getOrderAddressCity() {
		return orderAddressCity;
	}

	/**
	 * @param orderAddressCity the orderAddressCity to set
	 */
	public void setOrderAddressCity(String orderAddressCity) {
		this.orderAddressCity = safe(orderAddressCity);
	}

	/**
	 * @return the orderMobilePhoneNumber
	 */
	public String getOrderMobilePhoneNumber() {
		return orderMobilePhoneNumber;
	}

	/**
	 * @param orderMobilePhoneNumber the orderMobilePhoneNumber to set
	 */
	public void setOrderMobilePhoneNumber(String orderMobilePhoneNumber) {
		this.orderMobilePhoneNumber = safe(orderMobilePhoneNumber);
	}

	/**
	 * @return the orderMinimumPrice
	 */
	public String getOrderMinimumPrice() {
		return orderMinimumPrice;
	}

	/**
	 * @param orderMinimumPrice the orderMinimumPrice to set
	 */
	public void setOrderMinimumPrice(String orderMinimumPrice) {
		this.orderMinimumPrice = safe(orderMinimumPrice);
	}

	/**
	 * @return the orderPriceCancelDeliveryFee
	 */
	public String getOrderPriceCancelDeliveryFee() {
		return orderPriceCancelDeliveryFee;
	}

	/**
	 * @param orderPriceCancelDeliveryFee the orderPriceCancelDeliveryFee to set
	 */
	public void setOrderPriceCancelDeliveryFee(String orderPriceCancelDeliveryFee) {
		this.orderPriceCancelDeliveryFee = safe(orderPriceCancelDeliveryFee);
	}

	/**
	 * @return the orderPriceCanceldeliveryFee
	 */
	public String getOrderPriceCanceldeliveryFee() {
		return orderPriceCanceldeliveryFee;
	}

	/**
	 * @param orderPriceCanceldeliveryFee the orderPriceCanceldeliveryFee to set
	 */
	public void setOrderPriceCanceldeliveryFee(String orderPriceCanceldeliveryFee) {
		this.orderPriceCanceldeliveryFee = safe(orderPriceCanceldeliveryFee);
	}

	/**
	 * @return the orderDiscountInPercent
	 */
	public String getOrderDiscountInPercent() {
		return orderDiscountInPercent;
	}

	/**
	 * @param orderDiscountInPercent the orderDiscountInPercent to set
	 */
	public void setOrderDiscountInPercent(String orderDiscountInPercent) {
		this.orderDiscountInPercent = safe(orderDiscountInPercent);
	}

	/**
	 * @return the orderPaymentCibusCompanyId
	 */
	public String getOrderPaymentCibusCompanyId() {
		return orderPaymentCibusCompanyId;
	}

	/**
	 * @param orderPaymentCibusCompanyId the orderPaymentCibusCompanyId to set
	 */
	public void setOrderPaymentCibusCompanyId(String orderPaymentCibusCompanyId) {
		this.orderPaymentCibusCompanyId = safe(orderPaymentCibusCompanyId);
	}

	/**
	 * @return the orderPaymentCibusCardNum
	 */
	public String getOrderPaymentCibusCardNum() {
		return orderPaymentCibusCardNum;
	}

	/**
	 * @param orderPaymentCibusCardNum the orderPaymentCibusCardNum to set
	 */
	public void setOrderPaymentCibusCardNum(String orderPaymentCibusCardNum) {
		this.orderPaymentCibusCardNum = safe(orderPaymentCibusCardNum);
	}

	/**
	 * @return the orderCustomerCompanyName
	 */
	public String getOrderCustomerCompanyName() {
		return orderCustomerCompanyName;
	}

	/**
	 * @param orderCustomerCompanyName the orderCustomerCompanyName to set
	 */
	public void setOrderCustomerCompanyName(String orderCustomerCompanyName) {
		this.orderCustomerCompanyName = safe(orderCustomerCompanyName);
	}

	/**
	 * @return the orderCreditCardNumber
	 */
	public String getOrderCreditCardNumber() {
		return orderCreditCardNumber;
	}

	/**
	 * @param orderCreditCardNumber the orderCreditCardNumber to set
	 */
	public void setOrderCreditCardNumber(String orderCreditCardNumber) {
		// Expects the '^'-joined encoded list when the value will be decoded with msmDecr, and
		// stores whatever it is given.
		this.orderCreditCardNumber = safe(orderCreditCardNumber);
	}

	/**
	 * @return the orderCreditCardValidity
	 */
	public String getOrderCreditCardValidity() {
		return orderCreditCardValidity;
	}

	/**
	 * @param orderCreditCardValidity the orderCreditCardValidity to set
	 */
	public void setOrderCreditCardValidity(String orderCreditCardValidity) {
		this.orderCreditCardValidity = safe(orderCreditCardValidity);
	}

	/**
	 * @return the orderCustomerID
	 */
	public String getOrderCustomerID() {
		return orderCustomerID;
	}

	/**
	 * @param orderCustomerID the orderCustomerID to set
	 */
	public void setOrderCustomerID(String orderCustomerID) {
		this.orderCustomerID = safe(orderCustomerID);
	}

	/**
	 * @return the orderSource
	 */
	public String getOrderSource() {
		return orderSource;
	}

	/**
	 * @param orderSource the orderSource to set
	 */
	public void setOrderSource(String orderSource) {
		this.orderSource = safe(orderSource);
	}

	/**
	 * @return the orderPaymentTenbisCompanyID
	 */
	public String getOrderPaymentTenbisCompanyID() {
		return orderPaymentTenbisCompanyID;
	}

	/**
	 * @param orderPaymentTenbisCompanyID the orderPaymentTenbisCompanyID to set
	 */
	public void setOrderPaymentTenbisCompanyID(String orderPaymentTenbisCompanyID) {
		this.orderPaymentTenbisCompanyID = safe(orderPaymentTenbisCompanyID);
	}

	/**
	 * @return the orderPaymentTenbisCardNum
	 */
	public String getOrderPaymentTenbisCardNum() {
		return orderPaymentTenbisCardNum;
	}

	/**
	 * @param orderPaymentTenbisCardNum the orderPaymentTenbisCardNum to set
	 */
	public void setOrderPaymentTenbisCardNum(String orderPaymentTenbisCardNum) {
		this.orderPaymentTenbisCardNum = safe(orderPaymentTenbisCardNum);
	}

	/**
	 * @return the orderPaymentTenbisSum
	 */
	public String getOrderPaymentTenbisSum() {
		return orderPaymentTenbisSum;
	}

	/**
	 * @param orderPaymentTenbisSum the orderPaymentTenbisSum to set
	 */
	public void setOrderPaymentTenbisSum(String orderPaymentTenbisSum) {
		this.orderPaymentTenbisSum = safe(orderPaymentTenbisSum);
	}

	/**
	 * @return the orderCustomerEmail
	 */
	public String getOrderCustomerEmail() {
		return orderCustomerEmail;
	}

	/**
	 * @param orderCustomerEmail the orderCustomerEmail to set
	 */
	public void setOrderCustomerEmail(String orderCustomerEmail) {
		this.orderCustomerEmail = safe(orderCustomerEmail);
	}

	/**
	 * @return the orderCustomerPostIndex
	 */
	public String getOrderCustomerPostIndex() {
		return orderCustomerPostIndex;
	}

	/**
	 * @param orderCustomerPostIndex the orderCustomerPostIndex to set
	 */
	public void setOrderCustomerPostIndex(String orderCustomerPostIndex) {
		this.orderCustomerPostIndex = safe(orderCustomerPostIndex);
	}

	/**
	 * @return the orderCustomerFaxNumber
	 */
	public String getOrderCustomerFaxNumber() {
		return orderCustomerFaxNumber;
	}

	/**
	 * @param orderCustomerFaxNumber the orderCustomerFaxNumber to set
	 */
	public void setOrderCustomerFaxNumber(String orderCustomerFaxNumber) {
		this.orderCustomerFaxNumber = safe(orderCustomerFaxNumber);
	}

	/**
	 * @return the orderCustomerPhoneNum
	 */
	public String getOrderCustomerPhoneNum() {
		return orderCustomerPhoneNum;
	}

	/**
	 * @param orderCustomerPhoneNum the orderCustomerPhoneNum to set
	 */
	public void setOrderCustomerPhoneNum(String orderCustomerPhoneNum) {
		this.orderCustomerPhoneNum = safe(orderCustomerPhoneNum);
	}

	/**
	 * @return the orderCustomerOrderId
	 */
	public String getOrderCustomerOrderId() {
		return orderCustomerOrderId;
	}

	/**
	 * @param orderCustomerOrderId the orderCustomerOrderId to set
	 */
	public void setOrderCustomerOrderId(String orderCustomerOrderId) {
		this.orderCustomerOrderId = safe(orderCustomerOrderId);
	}

	/**
	 * @return the orderCreditOwnerID
	 */
	public String getOrderCreditOwnerID() {
		return orderCreditOwnerID;
	}

	/**
	 * @param orderCreditOwnerID the orderCreditOwnerID to set
	 */
	public void setOrderCreditOwnerID(String orderCreditOwnerID) {
		// Holds a '^'-joined list of encoded owner ids, one entry per card payment that had owner
		// id digits.
		this.orderCreditOwnerID = safe(orderCreditOwnerID);
	}

	/**
	 * @return the orderCreditCardCVV
	 */
	public String getOrderCreditCardCVV() {
		return orderCreditCardCVV;
	}

	/**
	 * @param orderCreditCardCVV the orderCreditCardCVV to set
	 */
	public void setOrderCreditCardCVV(String orderCreditCardCVV) {
		this.orderCreditCardCVV = safe(orderCreditCardCVV);
	}

	/**
	 * @return the orderCreditCardSum
	 */
	public String getOrderCreditCardSum() {
		return orderCreditCardSum;
	}

	/**
	 * @param orderCreditCardSum the orderCreditCardSum to set
	 */
	public void setOrderCreditCardSum(String orderCreditCardSum) {
		this.orderCreditCardSum = safe(orderCreditCardSum);
	}

	/**
	 * @return the orderNumOfDinners
	 */
	public String getOrderNumOfDinners() {
		return orderNumOfDinners;
	}

	/**
	 * @param orderNumOfDinners the orderNumOfDinners to set
	 */
	public void setOrderNumOfDinners(String orderNumOfDinners) {
		this.orderNumOfDinners = safe(orderNumOfDinners);
	}

	/**
	 * @return the orderAddressComment
	 */
	public String getOrderAddressComment() {
		return orderAddressComment;
	}

	/**
	 * @param orderAddressComment the orderAddressComment to set
	 */
	public void setOrderAddressCommentPoz(String orderAddressComment) {
		this.orderAddressComment = safe(orderAddressComment);
	}

	/**
	 * @return the orderCollectorID
	 */
	public String getOrderCollectorID() {
		return orderCollectorID;
	}

	/**
	 * @param orderCollectorID the orderCollectorID to set
	 */
	public void setOrderCollectorID(String orderCollectorID) {
		this.orderCollectorID = safe(orderCollectorID);
	}

	/**
	 * @return the orderGoodiesCard
	 */
	public String getOrderGoodiesCard() {
		return orderGoodiesCard;
	}

	/**
	 * @param orderGoodiesCard the orderGoodiesCard to set
	 */
	public void setOrderGoodiesCard(String orderGoodiesCard) {
		this.orderGoodiesCard = safe(orderGoodiesCard);
	}

	/**
	 * @return the orderGoodiesSum
	 */
	public String getOrderGoodiesSum() {
		return orderGoodiesSum;
	}

	/**
	 * @param orderGoodiesSum the orderGoodiesSum to set
	 */
	public void setOrderGoodiesSum(String orderGoodiesSum) {
		this.orderGoodiesSum = safe(orderGoodiesSum);
	}

	/**
	 * @return the orderPaymentCibusSum
	 */
	public String getOrderPaymentCibusSum() {
		return orderPaymentCibusSum;
	}

	/**
	 * @param orderPaymentCibusSum the orderPaymentCibusSum to set
	 */
	public void setOrderPaymentCibusSum(String orderPaymentCibusSum) {
		this.orderPaymentCibusSum = safe(orderPaymentCibusSum);
	}

	/**
	 * @return the orderClientCreditTotal
	 */
	public String getOrderClientCreditTotal() {
		// Read-only here. The value comes only from the payment mapping for ids 14 and 16.
		return orderClientCreditTotal;
	}

	/**
	 * @return the orderGeoLocationXY
	 */
	public String getOrderGeoLocationXY() {
		return orderGeoLocationXY;
	}

	/**
	 * @param orderGeoLocationXY the orderGeoLocationXY to set
	 */
	public void setOrderGeoLocationXY(String orderGeoLocationXY) {
		this.orderGeoLocationXY = safe(orderGeoLocationXY);
	}

	/**
	 * ';'-joined amounts from the payment id 15 branch, or "" when there were none.
	 */
	public String getOrderTotalCOC() { return orderTotalCOC; }

	public void setOrderTotalCOC(String orderTotalCOC) {
		this.orderTotalCOC = safe(orderTotalCOC);
	}

}
