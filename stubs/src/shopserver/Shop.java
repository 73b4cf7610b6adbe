// Stand-in for the shop server's data side: the catalogue read from the data file, and the
// customers, orders, payments, feedback and uploaded files kept in memory. ShopServer serves it.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

class Shop {
    /** The fields of PUT Customer that change the customer, as the multipart part names. */
    static final String[] PROFILE_FIELDS = {"customer_name", "customer_email", "flat_no", "pin_code", "area",
            "city", "landmark", "address_state", "customer_society_name"};
    private static final String[] REGISTRATION_FIELDS = {"customer_password", "customer_mobile", "customer_email",
            "customer_name", "cust_type", "customer_location", "customer_lat", "customer_long"};

    /** A stored order or payment row: its owner, its date and the JSON the app reads. */
    private static class Row {
        final String regId, date;
        final JsonObject json;

        Row(String regId, String date, JsonObject json) {
            this.regId = regId;
            this.date = date;
            this.json = json;
        }
    }

    private final Logger log;
    private final JsonObject catalogue;
    private final List<JsonObject> customers = new ArrayList<>();
    private final List<Row> orders = new ArrayList<>();
    private final List<Row> payments = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int nextRegId = 1, nextOrder = 1001, nextUpload = 1;
    final String salt;

    Shop(JsonObject data, Logger log) {
        this.log = log;
        this.catalogue = data;
        for (JsonElement c : data.getAsJsonArray("customers")) {
            JsonObject customer = c.getAsJsonObject().deepCopy();
            customers.add(customer);
            nextRegId = Math.max(nextRegId, Integer.parseInt(customer.get("reg_id").getAsString()) + 1);
        }
        salt = System.getProperty("shopserver.salt", data.get("payu_salt").getAsString());
    }

    static JsonObject answer(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", ok ? "true" : "false");
        o.addProperty("message", message);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private JsonObject customerBy(String key, String value) {
        for (JsonObject c : customers) {
            if (value != null && value.equals(str(c, key))) return c;
        }
        return null;
    }

    private JsonObject category(long catId) {
        for (JsonElement c : catalogue.getAsJsonArray("categories")) {
            if (c.getAsJsonObject().get("catId").getAsLong() == catId) return c.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject withData(JsonObject customer, String message) {
        JsonObject o = answer(true, message);
        o.add("data", customer.deepCopy());
        return o;
    }

    synchronized JsonObject register(JsonObject req) {
        String mobile = str(req, "customer_mobile");
        if (mobile == null || mobile.isEmpty()) return answer(false, "Mobile number is required");
        if (customerBy("customer_mobile", mobile) != null) return answer(false, "Mobile number is already registered with us");
        JsonObject c = new JsonObject();
        String regId = String.valueOf(nextRegId++);
        c.addProperty("reg_id", regId);
        for (String f : REGISTRATION_FIELDS) {
            if (str(req, f) != null) c.addProperty(f, str(req, f));
        }
        c.addProperty("customer_wallet", "0.00");
        c.addProperty("profile_image", "");
        customers.add(c);
        return answer(true, regId);
    }

    synchronized JsonObject login(JsonObject req) {
        JsonObject c = customerBy("customer_mobile", str(req, "user_Id"));
        if (c == null || !c.get("customer_password").getAsString().equals(str(req, "password"))) {
            return answer(false, "Invalid mobile number or password");
        }
        return withData(c, "Login successful");
    }

    synchronized JsonObject setPassword(JsonObject req) {
        JsonObject c = customerBy("customer_mobile", str(req, "user_Id"));
        String password = str(req, "password");
        if (c == null) return answer(false, "Mobile number is not registered with us");
        if (password == null || password.isEmpty()) return answer(false, "Password is required");
        c.addProperty("customer_password", password);
        return answer(true, "Password changed successfully");
    }

    /** PUT OTP (signUp: the mobile must be new) and POST OTP (reset: it must be known). */
    synchronized JsonObject sendCode(JsonObject req, boolean signUp) {
        String mobile = str(req, "mobile_number"), code = str(req, "OTP");
        if (mobile == null || code == null) return answer(false, "Mobile number and OTP are required");
        boolean known = customerBy("customer_mobile", mobile) != null;
        if (signUp && known) return answer(false, "Mobile number is already registered with us");
        if (!signUp && !known) return answer(false, "Mobile number is not registered with us");
        log.info("SMS to " + mobile + ": " + code);
        return answer(true, "OTP sent");
    }

    /** fields: the multipart text parts; image: the profile_image file (null when none). */
    synchronized JsonObject updateCustomer(Map<String, String> fields, String imageName, byte[] image) {
        JsonObject c = customerBy("reg_id", fields.get("reg_id"));
        if (c == null) return answer(false, "Customer not found");
        for (String f : PROFILE_FIELDS) {
            if (fields.containsKey(f)) c.addProperty(f, fields.get(f));
        }
        if (image != null) {
            int dot = imageName == null ? -1 : imageName.lastIndexOf('.');
            String ext = dot < 0 ? ".jpg" : imageName.substring(dot).toLowerCase();
            String name = "profile_" + c.get("reg_id").getAsString() + "_" + (nextUpload++) + ext;
            uploads.put(name, image);
            c.addProperty("profile_image", name);
        }
        return withData(c, "Profile updated successfully");
    }

    synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    synchronized JsonObject homePage() {
        JsonObject o = new JsonObject();
        o.add("banner_top", catalogue.get("banner_top").deepCopy());
        JsonArray middle = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("banner_middle")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            JsonObject cat = category(b.get("catId").getAsLong());
            if (cat != null) {
                b.add("catName", cat.get("catName"));
                b.add("subCatList", cat.get("subCatList").deepCopy());
            }
            middle.add(b);
        }
        o.add("banner_middle", middle);
        o.add("categories", categories());
        o.add("products", products(null, null));
        o.add("delivery_charges", catalogue.get("delivery_charges").deepCopy());
        return o;
    }

    synchronized JsonArray categories() {
        return catalogue.getAsJsonArray("categories").deepCopy();
    }

    /** cateId null or "0": every category; subCatId null or "0": the whole category. */
    synchronized JsonArray products(String cateId, String subCatId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            boolean catOk = cateId == null || cateId.equals("0") || cateId.equals(String.valueOf(p.get("catId").getAsLong()));
            boolean subOk = subCatId == null || subCatId.equals("0") || subCatId.equals(str(p, "subCatId"));
            if (catOk && subOk) out.add(p.deepCopy());
        }
        return out;
    }

    private String productName(String productId) {
        for (JsonElement e : catalogue.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("product_id").getAsString().equals(productId)) return str(e.getAsJsonObject(), "product_name");
        }
        return null;
    }

    /** Throws NumberFormatException, IllegalStateException, NullPointerException on a malformed order. */
    synchronized JsonObject sendOrder(JsonObject req) {
        JsonObject c = customerBy("reg_id", str(req, "Reg_id"));
        if (c == null) return answer(false, "Customer not found");
        String type = str(req, "Payment_type"), date = str(req, "Order_date");
        if (type == null || date == null) throw new IllegalStateException("Payment_type and Order_date are required");
        BigDecimal items = new BigDecimal(str(req, "Order_total_amount"));
        BigDecimal delivery = req.has("Delivery_charges") ? req.get("Delivery_charges").getAsBigDecimal() : BigDecimal.ZERO;
        BigDecimal paid = items.add(delivery);
        BigDecimal amount = str(req, "Order_amount") == null ? items : new BigDecimal(str(req, "Order_amount"));
        JsonArray lines = new JsonArray();
        for (JsonElement e : req.getAsJsonArray("OrderDetails")) {
            JsonObject line = e.getAsJsonObject().deepCopy();
            line.addProperty("product_name", productName(str(line, "product_id")));
            lines.add(line);
        }
        String number = "ORD" + nextOrder, message = number;
        if (type.equalsIgnoreCase("Wallet")) {
            BigDecimal balance = new BigDecimal(c.get("customer_wallet").getAsString());
            if (balance.compareTo(paid) < 0) return answer(false, "Insufficient wallet balance");
            message = money(balance.subtract(paid));
            c.addProperty("customer_wallet", message);
        }
        nextOrder++;
        String regId = c.get("reg_id").getAsString();
        JsonObject order = new JsonObject();
        order.addProperty("Order_number", number);
        order.addProperty("Order_date", date);
        order.addProperty("Order_amount", money(amount));
        order.addProperty("Order_status", "Pending");
        order.add("OrderDetails", lines);
        orders.add(new Row(regId, date, order));
        JsonObject pay = new JsonObject();
        pay.addProperty("paid_amount", money(paid));
        pay.addProperty("pay_date", date);
        pay.addProperty("pay_mode", type);
        pay.addProperty("pay_reference", str(req, "Payment_refrance") == null ? "" : str(req, "Payment_refrance"));
        pay.addProperty("pay_status", type.equalsIgnoreCase("COD") ? "Pending" : "Paid");
        payments.add(new Row(regId, date, pay));
        return answer(true, message);
    }

    private static JsonArray select(List<Row> rows, String regId, String from, String to) {
        JsonArray out = new JsonArray();
        for (Row r : rows) {
            String day = r.date.length() >= 10 ? r.date.substring(0, 10) : r.date;
            if (r.regId.equals(regId) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) out.add(r.json.deepCopy());
        }
        return out;
    }

    synchronized JsonArray orders(String regId, String from, String to) {
        return select(orders, regId, from, to);
    }

    synchronized JsonArray payments(String regId, String from, String to) {
        return select(payments, regId, from, to);
    }

    synchronized JsonObject addFeedback(JsonObject req) {
        feedback.add(req.deepCopy());
        return answer(true, "Thank you for your feedback");
    }
}
