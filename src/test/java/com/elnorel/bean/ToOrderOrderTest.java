/*
 * Checks that Garlato orders become POS order records and survive a round trip through PosDbStub.
 * Before each test a fresh stub starts on a free port and the elnorel.db.port property points at
 * it. DBConnector reads that property in its constructor, so every connector made afterwards
 * reaches the new stub and earlier records do not carry over. Orders are built from compact JSON,
 * then saved or read back through ToOrderOrder, ToOrderHeader and DBFuncs.
 */
package com.elnorel.bean;

import com.elnorel.resources.DBConnector;
import com.elnorel.resources.DBFuncs;
import com.elnorel.resources.ToOrderFormatUtils;
import com.genorder.bean.GeneralOrder;
import com.google.gson.Gson;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stubs.PosDbStub;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ToOrderOrderTest {

    @BeforeEach
    void startPosDb() throws IOException {
        // Port 0 lets the stub choose a free port, which is then published for DBConnector.
        System.setProperty("elnorel.db.port", String.valueOf(new PosDbStub(0).start().getPort()));
    }

    // the program reads orders with a plain Gson; single quotes here stand for double ones
    private static ToOrderOrder order(String json) throws Exception {
        // Every single quote becomes a double one, so test text cannot contain an apostrophe.
        return new ToOrderOrder(new Gson().fromJson(json.replace('\'', '"'), GeneralOrder.class));
    }

    /**
     * Fixes the total, delivery time, contact and address; items and payments are spliced in as
     * the bodies of their JSON arrays, so an empty string gives an empty array.
     */
    private static ToOrderOrder order(String rest, String name, String items, String payments) throws Exception {
        return order("{'order_rest':{'rest_local_id':'" + rest + "'},'order_total':'80.00',"
                + "'order_date_delivery':'2026-12-12T17:30:00Z',"
                + "'order_contact':[{'contact_lastname':'" + name + "','contact_cellular':'0501234567'}],"
                + "'address':{'street':'הרצל','city':'חיפה'},'order_items':[" + items + "],'payments':[" + payments + "]}");
    }

    @Test
    void readsARestaurantsSavedOrdersBack() throws Exception {
        // The restaurant-101 orders get ids 1 and 3, so the ids run across all restaurants in save
        // order, and the restaurant-202 order saved between them is not listed.
        order("101", "כהן", "{'item_pos_id':'310','item_name':'פיצה','item_price':'62.00','item_qty':'1','item_comment':'חריף'}",
                "{'payment_id':1,'amount':'80.00'}").saveToDB();
        order("202", "אחר", "{'item_pos_id':'1','item_name':'x','item_price':'1','item_qty':'1'}", "").saveToDB();
        order("101", "לוי", "{'item_source_id':'b-9','item_name':'המבורגר','item_price':'58.00','item_qty':'2'}",
                "{'payment_id':1},{'payment_id':5,'amount':'20'}").saveToDB();

        List<OrdersListFromToOrder.Order> orders = new Gson().fromJson(DBFuncs.getRestOrdersFromDB("101", "1234"),
                OrdersListFromToOrder.class).orders;

        assertEquals(2, orders.size());
        ToOrderOrder first = new ToOrderOrder(orders.get(0));
        ToOrderOrder second = new ToOrderOrder(orders.get(1));
        assertEquals("1", first.getToorder_id());
        assertEquals("3", second.getToorder_id());
        ToOrderHeader header = second.getToord_header();
        assertEquals("לוי", header.getCustName());
        assertEquals("0501234567", header.getCustPhoneNumber());
        assertEquals("הרצל", header.getOrderAddressStreet());
        assertEquals("חיפה", header.getOrderAddressCity());
        // The total comes back as a number, 80.0, not as the sent string 80.00.
        assertEquals("80.0", header.getOrderTotal());
        // Payment ids are joined with ";" in payment order.
        assertEquals("1;5", header.getOrderTypeOfPayment());
        ToOrderItem item = first.getToord_items().get(0);
        assertEquals("310 פיצה 62.00 1", item.getItemPOSCode() + " " + item.getItemName() + " " + item.getItemPrice() + " " + item.getItemQty());
        ToOrderItem comment = first.getToord_items().get(1);
        // An item comment becomes its own line after the item, with "-C" added to the code, the
        // comment text as the name and a level one deeper.
        assertEquals("310-C חריף 1", comment.getItemPOSCode() + " " + comment.getItemName() + " " + comment.getItemLevel());
        // With no POS id, the source id b-9 gives the code "0-b-9".
        assertEquals("0-b-9 המבורגר 58.00 2", second.getToord_items().get(0).getItemPOSCode() + " "
                + second.getToord_items().get(0).getItemName() + " " + second.getToord_items().get(0).getItemPrice() + " "
                + second.getToord_items().get(0).getItemQty());
        // A restaurant with no orders still yields JSON whose orders list is empty rather than
        // null.
        assertTrue(new Gson().fromJson(DBFuncs.getRestOrdersFromDB("303", "1234"), OrdersListFromToOrder.class).orders.isEmpty());
    }

    @Test
    void looksUpTheRestaurantCodeOrRefusesAnUnknownOne() throws Exception {
        // Seeds both lookup nodes for key g-7 in one M call: DBConnector sets the map entry first,
        // then the command sets the second node.
        new DBConnector().execute("S ^[$$^W3MAIN]W3SOR2MV3(\"g-7\")=\"P9\"",
                Collections.singletonMap("^[$$^W3MAIN]W3SOR2M(\"g-7\")", "101"));
        ToOrderOrder lookup = new ToOrderOrder();

        assertEquals("101", lookup.getToOrderRestCode("g-7"));
        assertEquals("P9", lookup.getToOrderRestCodeV3("g-7"));
        // An unknown key fails both lookups with the same message.
        assertEquals("Restaurant not connected to POS DB",
                assertThrows(Exception.class, () -> lookup.getToOrderRestCode("g-8")).getMessage());
        assertEquals("Restaurant not connected to POS DB",
                assertThrows(Exception.class, () -> lookup.getToOrderRestCodeV3("g-8")).getMessage());
    }

    @Test
    void storesAnOrderLogRecordAndReportsAPosError() throws Exception {
        // The value is an M string literal with its quotes; reading it back gives the text without
        // them.
        DBFuncs.saveOrderLogToDB("^W3LOG(\"G-1\",1)", "\"saved~1~OK\"");

        assertEquals("saved~1~OK", new DBConnector().execute("W $G(^W3LOG(\"G-1\",1))", Collections.<String, String>emptyMap()));
        // The stub refuses an empty value, and DBConnector turns its ERR line into an Exception
        // with that text.
        Exception refused = assertThrows(Exception.class, () -> DBFuncs.saveOrderLogToDB("^W3LOG(\"G-1\",2)", ""));
        assertTrue(refused.getMessage().contains("not a string or a number"), refused.getMessage());
    }

    @Test
    void savesTheCardNumberAndOwnerIdEncodedOnly() throws Exception {
        // The card number contains dashes and the owner id has a leading zero.
        order("101", "כהן", "", "{'payment_id':3,'amount':'80','payment_card_dets':{'cc_number':'4580-1234-5678-9012',"
                + "'cc_owner_id':'012345678','cc_exp':'12/28'}}").saveToDB();

        String record = new Gson().fromJson(DBFuncs.getRestOrdersFromDB("101", "1"), OrdersListFromToOrder.class).orders.get(0).orderHeader;
        ToOrderHeader header = new ToOrderHeader(new ToOrderHeaderShema(record));

        // Neither the bare digits nor the owner id appear in the stored record; the "~" after the
        // id rules out it sitting there as a field of its own.
        assertTrue(!record.contains("4580123456789012") && !record.contains("12345678~"), record);
        // The expiry 12/28 is stored as 1228.
        assertEquals("1228", header.getOrderCreditCardValidity());
        String date = header.getOrderDestDate();
        String time = header.getOrderDestTime();
        // Decoding takes the phone, the stored delivery date and time and "1", and gives the
        // digits without dashes and the owner id without its leading zero.
        assertEquals("4580123456789012", header.msmDecr("0501234567", header.getOrderCreditCardNumber(), date, time, "1"));
        assertEquals("12345678", header.msmDecr("0501234567", header.getOrderCreditOwnerID(), date, time, "1"));
        // the key takes the date as the POS's own day number ($H)
        assertEquals("67916", ToOrderFormatUtils.datToMdat("12.12.26"));
        // Both values are the UTC day count since the Unix epoch plus 47117; for the first, 20799
        // + 47117 = 67916.
        assertEquals("58074", ToOrderFormatUtils.datToMdat("01.01.00"));
    }

    @Test
    void mapsPaymentsToTheirPosCodesAndSums() throws Exception {
        // Four payments: a card with only a type name, two with amounts, one with a transaction
        // id, and an id 99 that the expected results leave out.
        ToOrderHeader several = order("101", "a", "", "{'payment_id':3,'payment_card_dets':{'cc_card_type':'max'}},"
                + "{'payment_id':5,'amount':'30','transaction_id':'C-1'},{'payment_id':7,'amount':'20'},{'payment_id':99}")
                .getToord_header();
        assertEquals("3;5;7", several.getOrderTypeOfPayment());
        // The card type name is looked up and its code lands in the card number field.
        assertEquals("6", several.getOrderCreditCardNumber(), "a card type name maps to its code");
        assertEquals("30", several.getOrderPaymentCibusSum());
        assertEquals("20", several.getOrderPaymentTenbisSum());
        // Transaction ids sit at the positions of their payments, empty where there is none, so
        // three payments give ";C-1;".
        assertEquals(";C-1;", several.getOrderPaymentTrasactionId(), "transaction ids stay aligned with the payments");

        // With only an unknown payment, or none at all, the type falls back to 3.
        assertEquals("3", order("101", "a", "", "{'payment_id':99}").getToord_header().getOrderTypeOfPayment());
        assertEquals("3", order("101", "a", "", "").getToord_header().getOrderTypeOfPayment());
    }

    @Test
    void mapsItemsPizzaHalvesAndComments() throws Exception {
        // The expected four lines show the item whose POS id has a trailing word dropped, and no
        // comment line for the 310 item.
        List<ToOrderItem> items = order("101", "a", "{'item_pos_id':'5 וירטואלי','item_name':'v','item_qty':'1'},"
                + "{'item_pos_id':'310','item_name':'פיצה','item_qty':'1','item_pizza_part':'++','item_comment':'x'},"
                + "{'item_level':1,'item_pos_id':'411','item_name':'זיתים','item_qty':'1.5','item_pizza_part':'+-',"
                + "'item_comment':'בלי\\nמלח ~'},{'item_source_id':'s-3','item_name':'קולה','item_qty':'2'}", "").getToord_items();

        assertEquals(4, items.size());
        // The pizza part follows the quantity after "|", and quantity 1 with "++" becomes 2.
        assertEquals("310 2|++", items.get(0).getItemPOSCode() + " " + items.get(0).getItemQty());
        // Quantity 1.5 with "+-" stays 1.5, and the level comes from the JSON.
        assertEquals("411 1 1.5|+-", items.get(1).getItemPOSCode() + " " + items.get(1).getItemLevel() + " " + items.get(1).getItemQty());
        // The comment line loses its "~", has its line break turned into a space and is trimmed;
        // price 0.00 and quantity 1.00 are fixed.
        assertEquals("411-C 1 בלי מלח 0.00 1.00", items.get(2).getItemPOSCode() + " " + items.get(2).getItemLevel() + " "
                + items.get(2).getItemName() + " " + items.get(2).getItemPrice() + " " + items.get(2).getItemQty());
        assertEquals("0-s-3", items.get(3).getItemPOSCode());
    }

    @Test
    void takesTheTipOffAndWritesAHeaderRecordThatReadsBackInPlace() throws Exception {
        // The remark holds a "~" and a CRLF, both of which the record must not keep.
        ToOrderHeader header = order("{'order_total':'110.00','order_tip':'10.00','order_remark':'לצלצל~\\r\\nפעמיים',"
                + "'order_date_delivery':'2026-12-12T17:30:00Z','num_of_dinners':3,'table_num':'12',"
                + "'order_contact':[{'contact_firstname':'דנה','contact_lastname':'כהן','contact_email':'dana@mail.co.il'}],"
                + "'address':{'street':'הרצל','floor_num':'3','city':'חיפה','gps_geo_lat':32.5,'gps_geo_lng':34.9},"
                + "'payments':[{'payment_id':1,'amount':'100'}],'order_source':{'source_id':9,'source_order_id':'G-5'}}")
                .getToord_header();
        // The tip is subtracted from the total: 110.00 - 10.00 = 100.0.
        assertEquals("100.0", header.getOrderTotal());

        // Writes the header as a record and parses it again, so each field has to survive the
        // "~"-separated format.
        ToOrderHeader back = new ToOrderHeader(new ToOrderHeaderShema(new ToOrderHeaderShema(header).getHeader_record()));

        // With no cellular number, the table number fills the phone field; the remark loses "~"
        // and CR and LF each become a space; the email is upper-cased; coordinates are joined by
        // ";".
        assertEquals("12|כהן דנה|3|לצלצל  פעמיים|3|חיפה|100.0|1|9|G-5|DANA@MAIL.CO.IL|32.5;34.9",
                back.getCustPhoneNumber() + "|" + back.getCustName() + "|" + back.getOrderAddressFloor() + "|"
                        + back.getOrderComment() + "|" + back.getOrderNumOfDinners() + "|" + back.getOrderAddressCity() + "|"
                        + back.getOrderTotal() + "|" + back.getOrderTypeOfPayment() + "|" + back.getOrderSource() + "|"
                        + back.getOrderCustomerOrderId() + "|" + back.getOrderCustomerEmail() + "|" + back.getOrderGeoLocationXY());
        // The delivery date and time come back unchanged.
        assertEquals(header.getOrderDestDate() + " " + header.getOrderDestTime(), back.getOrderDestDate() + " " + back.getOrderDestTime());
    }
}
