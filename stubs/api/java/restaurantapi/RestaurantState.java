package restaurantapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's in-memory state (the parsed seed plus waiter calls and complaints) and the
 * endpoints computed from it. Not thread-safe: the server calls it under a lock.
 */
final class RestaurantState {

    /** Endpoint name to its required params; an endpoint not listed here is unknown (404). */
    private static final Map<String, List<String>> REQUIRED = new LinkedHashMap<>();

    static {
        REQUIRED.put("table_login", Arrays.asList("password", "table"));
        REQUIRED.put("get_main_categories", Arrays.<String>asList());
        REQUIRED.put("get_subcategory_meals_offline", Arrays.asList("subcategory_id"));
        REQUIRED.put("get_meal_details", Arrays.asList("meal_id"));
        REQUIRED.put("add_resturent_order", Arrays.asList("data", "table"));
        REQUIRED.put("push_notification_waiter", Arrays.asList("table"));
        REQUIRED.put("push_notification_bill", Arrays.asList("table"));
        REQUIRED.put("set_order_estimate",
                Arrays.asList("order_id", "place_stars", "waiter_stars", "eat_stars", "comment"));
        REQUIRED.put("set_order_problem", Arrays.asList("order_id", "problem_type", "problem"));
        REQUIRED.put("get_offers", Arrays.<String>asList());
    }

    private final JsonArray tables;
    private final JsonArray categories;
    private final JsonArray meals;
    private final JsonArray offers;
    private final JsonArray subCategories = new JsonArray();
    /** Order2 objects without total_price and the lines' meals; they may gain a "rating". */
    private final JsonArray orders;
    private final JsonArray waiterCalls = new JsonArray();
    private final JsonArray complaints = new JsonArray();
    private int nextOrderId;
    private int nextLineId;

    private RestaurantState(JsonObject seed) {
        tables = seed.getAsJsonArray("tables");
        categories = seed.getAsJsonArray("categories");
        meals = seed.getAsJsonArray("meals");
        offers = seed.getAsJsonArray("offers");
        orders = seed.getAsJsonArray("orders");
        for (JsonElement category : categories) {
            subCategories.addAll(category.getAsJsonObject().getAsJsonArray("subs"));
        }
        for (JsonElement order : orders) {
            nextOrderId = Math.max(nextOrderId, id(order) + 1);
            for (JsonElement line : order.getAsJsonObject().getAsJsonArray("items")) {
                nextLineId = Math.max(nextLineId, id(line) + 1);
            }
        }
    }

    static RestaurantState fromSeed() throws IOException {
        try (Reader reader = new InputStreamReader(
                RestaurantApiServer.resource("seed.json"), StandardCharsets.UTF_8)) {
            return new RestaurantState(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    /** One HTTP reply: status and JSON body. */
    static final class Reply {
        final int status;
        final JsonObject body;

        Reply(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    /** A refusal: response_code 0 with the reason in both languages. */
    private static final class Refusal extends Exception {
        final String arabic;

        Refusal(String arabic, String english) {
            super(english);
            this.arabic = arabic;
        }
    }

    static JsonObject error(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return body;
    }

    Reply call(String endpoint, Map<String, String> p) {
        List<String> required = REQUIRED.get(endpoint);
        if (required == null) {
            return new Reply(404, error("unknown endpoint: " + endpoint));
        }
        for (String name : required) {
            if (!p.containsKey(name)) {
                return new Reply(400, error("missing parameter: " + name));
            }
        }
        try {
            switch (endpoint) {
                case "table_login": return tableLogin(p);
                case "get_main_categories":
                    return ok("الأقسام", "Categories", data("categories", categories.deepCopy()));
                case "get_subcategory_meals_offline": return subCategoryMeals(p);
                case "get_meal_details": return mealDetails(p);
                case "add_resturent_order": return addOrder(p);
                case "push_notification_waiter": return callWaiter(p);
                case "push_notification_bill": return askBill(p);
                case "set_order_estimate": return rateOrder(p);
                case "set_order_problem": return complain(p);
                default: return ok("العروض", "Offers", data("offers", offers.deepCopy()));
            }
        } catch (Refusal refusal) {
            return reply(0, refusal.arabic, refusal.getMessage(), new JsonObject());
        }
    }

    private Reply tableLogin(Map<String, String> p) throws Refusal {
        JsonObject table = require(tables, "table_number", p.get("table"),
                "الطاولة رقم %s غير موجودة", "Table %s does not exist");
        int number = number(table);
        if (!table.get("password").getAsString().equals(p.get("password"))) {
            throw new Refusal("كلمة المرور غير صحيحة للطاولة رقم " + number, "Wrong password for table " + number);
        }
        JsonObject data = data("table_data", publicTable(table));
        JsonArray order = new JsonArray();
        JsonObject open = openOrder(id(table));
        if (open != null) {
            JsonObject withOrders = publicTable(table);
            JsonArray list = new JsonArray();
            list.add(orderJson(open));
            withOrders.add("orders", list);
            order.add(withOrders);
        }
        data.add("order", order);
        return ok("تم تسجيل الدخول للطاولة رقم " + number + (open == null ? "" : "، الطلب المفتوح رقم " + id(open)),
                "Logged in to table " + number + (open == null ? "" : " with open order " + id(open)), data);
    }

    private Reply subCategoryMeals(Map<String, String> p) throws Refusal {
        int subId = id(require(subCategories, "id", p.get("subcategory_id"),
                "القسم الفرعي %s غير موجود", "Sub-category %s does not exist"));
        JsonArray list = new JsonArray();
        for (JsonElement meal : meals) {
            if (intField(meal.getAsJsonObject(), "meal_subcategory_id") == subId) {
                list.add(meal.deepCopy());
            }
        }
        return ok("عدد وجبات القسم " + subId + ": " + list.size(),
                "Meals of sub-category " + subId + ": " + list.size(), data("meals", list));
    }

    private Reply mealDetails(Map<String, String> p) throws Refusal {
        JsonObject meal = meal(p.get("meal_id"));
        return ok("تفاصيل الوجبة " + meal.get("meal_name").getAsString(),
                "Details of " + meal.get("meal_name_en").getAsString(), data("meal_details", meal.deepCopy()));
    }

    private Reply addOrder(Map<String, String> p) throws Refusal {
        JsonObject table = tableById(p.get("table"));
        List<JsonObject> lines = parseLines(p.get("data"));
        String orderIdText = p.get("order_id");
        boolean appending = orderIdText != null && !orderIdText.trim().isEmpty();
        JsonObject order;
        if (!appending) {
            JsonObject previous = openOrder(id(table));
            if (previous != null) {
                previous.addProperty("is_finished", 1);  // a table has at most one open order
            }
            order = new JsonObject();
            order.addProperty("id", nextOrderId);
            order.addProperty("order_id", nextOrderId++);
            order.addProperty("table_id", id(table));
            order.addProperty("is_finished", 0);
            order.addProperty("bill_asked", false);
            order.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            order.add("items", new JsonArray());
            orders.add(order);
        } else {
            Integer orderId = toInt(orderIdText);
            order = orderId == null ? null : find(orders, "id", orderId);
            if (order == null || order != openOrder(id(table))) {
                throw new Refusal("الطلب رقم " + orderIdText + " ليس طلبا مفتوحا للطاولة رقم " + number(table),
                        "Order " + orderIdText + " is not an open order of table " + number(table));
            }
        }
        for (JsonObject line : lines) {
            line.addProperty("id", nextLineId++);
            line.addProperty("order_id", id(order));
            order.getAsJsonArray("items").add(line);
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_id", id(order));
        data.addProperty("can_order", true);
        int total = total(order);
        return appending
                ? ok("تمت إضافة الأصناف إلى الطلب رقم " + id(order) + "، الإجمالي " + total,
                        "Items added to order " + id(order) + ", total " + total, data)
                : ok("تم استلام الطلب رقم " + id(order) + "، الإجمالي " + total, "Order " + id(order) + " received, total " + total, data);
    }

    /** Parses the "data" param into order lines (ids not yet assigned), refusing anything invalid. */
    private List<JsonObject> parseLines(String text) throws Refusal {
        JsonArray array;
        try {
            array = JsonParser.parseString(text).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            throw new Refusal("بيانات الطلب غير صالحة", "The order data is not a JSON list");
        }
        if (array.size() == 0) {
            throw new Refusal("الطلب فارغ", "The order has no items");
        }
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement element : array) {
            JsonObject in = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            Integer mealId = toInt(in.get("meal_id"));
            Integer qty = toInt(in.get("qty"));
            Integer size = toInt(in.get("size"));
            Integer price = toInt(in.get("price"));
            JsonArray components = components(in.get("components"));
            if (mealId == null || qty == null || size == null || price == null || components == null) {
                throw new Refusal("بيانات الطلب غير صالحة: " + element, "Bad order line: " + element);
            }
            meal(String.valueOf(mealId));
            if (qty <= 0) {
                throw new Refusal("الكمية يجب أن تكون أكبر من صفر",
                        "Quantity must be positive, got " + qty + " for meal " + mealId);
            }
            JsonObject line = new JsonObject();
            line.addProperty("meal_id", mealId);
            line.addProperty("qty", qty);
            line.addProperty("size", size);
            line.addProperty("price", price);
            line.addProperty("components", components.toString().replace(",", ", "));
            lines.add(line);
        }
        return lines;
    }

    /** "3,7" (or "", absent, "[3, 7]" or a JSON list) to [3,7]; null when a piece is not a whole number. */
    private static JsonArray components(JsonElement element) {
        String text = element == null || element.isJsonNull() ? ""
                : element.isJsonPrimitive() ? element.getAsString() : element.toString();
        JsonArray ids = new JsonArray();
        for (String piece : text.replaceAll("[\\[\\]]", "").split(",")) {
            Integer id = toInt(piece);
            if (id == null && !piece.trim().isEmpty()) {
                return null;
            } else if (id != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    private Reply callWaiter(Map<String, String> p) throws Refusal {
        JsonObject table = tableById(p.get("table"));
        JsonObject call = new JsonObject();
        call.addProperty("id", waiterCalls.size() + 1);
        call.addProperty("table_id", id(table));
        waiterCalls.add(call);
        return ok("تم استدعاء النادل إلى الطاولة رقم " + number(table),
                "The waiter was called to table " + number(table), data("call_id", id(call)));
    }

    private Reply askBill(Map<String, String> p) throws Refusal {
        JsonObject table = tableById(p.get("table"));
        JsonObject order = openOrder(id(table));
        if (order == null) {
            throw new Refusal("لا يوجد طلب مفتوح للطاولة رقم " + number(table),
                    "Table " + number(table) + " has no open order");
        }
        order.addProperty("bill_asked", true);
        JsonObject data = data("order_id", id(order));
        data.addProperty("total_price", total(order));
        return ok("تم طلب الفاتورة للطلب رقم " + id(order) + "، الإجمالي " + total(order),
                "The bill for order " + id(order) + " was requested, total " + total(order), data);
    }

    private Reply rateOrder(Map<String, String> p) throws Refusal {
        JsonObject order = order(p.get("order_id"));
        JsonObject rating = new JsonObject();
        for (String name : Arrays.asList("place_stars", "waiter_stars", "eat_stars")) {
            Integer stars = toInt(p.get(name));
            if (stars == null || stars < 0 || stars > 5) {
                throw new Refusal("قيمة " + name + " يجب أن تكون عددا صحيحا من 0 إلى 5",
                        name + " must be a whole number from 0 to 5");
            }
            rating.addProperty(name, stars);
        }
        rating.addProperty("comment", p.get("comment"));
        order.add("rating", rating);
        return ok("شكرا لتقييمك للطلب رقم " + id(order), "Thank you for rating order " + id(order),
                data("order_id", id(order)));
    }

    private Reply complain(Map<String, String> p) throws Refusal {
        JsonObject order = order(p.get("order_id"));
        if (p.get("problem").trim().isEmpty()) {
            throw new Refusal("نص الشكوى فارغ", "The complaint text is empty");
        }
        JsonObject complaint = new JsonObject();
        complaint.addProperty("id", complaints.size() + 1);
        complaint.addProperty("order_id", id(order));
        complaint.addProperty("problem_type", p.get("problem_type"));
        complaint.addProperty("problem", p.get("problem"));
        complaints.add(complaint);
        return ok("تم تسجيل الشكوى رقم " + id(complaint),
                "Complaint number " + id(complaint) + " has been recorded", data("complaint_id", id(complaint)));
    }

    /** An order as Order2: the stored fields plus total_price and, on each line, its meal. */
    private JsonObject orderJson(JsonObject order) {
        JsonObject out = order.deepCopy();
        out.addProperty("total_price", total(order));
        for (JsonElement item : out.getAsJsonArray("items")) {
            JsonObject line = item.getAsJsonObject();
            line.add("meal", find(meals, "id", intField(line, "meal_id")).deepCopy());
        }
        return out;
    }

    private JsonObject publicTable(JsonObject table) {
        JsonObject copy = table.deepCopy();
        copy.remove("password");
        return copy;
    }

    private JsonObject openOrder(int tableId) {
        for (JsonElement element : orders) {
            JsonObject order = element.getAsJsonObject();
            if (intField(order, "table_id") == tableId && intField(order, "is_finished") == 0) {
                return order;
            }
        }
        return null;
    }

    private static int total(JsonObject order) {
        int total = 0;
        for (JsonElement line : order.getAsJsonArray("items")) {
            total += intField(line.getAsJsonObject(), "price") * intField(line.getAsJsonObject(), "qty");
        }
        return total;
    }

    private JsonObject tableById(String text) throws Refusal {
        return require(tables, "id", text, "الطاولة ذات المعرف %s غير موجودة", "Table id %s does not exist");
    }

    private JsonObject meal(String text) throws Refusal {
        return require(meals, "id", text, "الوجبة رقم %s غير موجودة", "Meal %s does not exist");
    }

    private JsonObject order(String text) throws Refusal {
        return require(orders, "id", text, "الطلب رقم %s غير موجود", "Order %s does not exist");
    }

    /** The element whose field equals the number in text, else a refusal from the two %s messages. */
    private static JsonObject require(JsonArray array, String field, String text, String arabic, String english)
            throws Refusal {
        Integer value = toInt(text);
        JsonObject found = value == null ? null : find(array, field, value);
        if (found == null) {
            throw new Refusal(String.format(arabic, text), String.format(english, text));
        }
        return found;
    }

    private static JsonObject find(JsonArray array, String field, int value) {
        for (JsonElement element : array) {
            if (intField(element.getAsJsonObject(), field) == value) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static int id(JsonElement object) {
        return intField(object.getAsJsonObject(), "id");
    }

    private static int number(JsonObject table) {
        return intField(table, "table_number");
    }

    private static int intField(JsonObject object, String field) {
        return object.get(field).getAsInt();
    }

    /** A whole number from text ("5", " 5 ", "5.0"), or null. */
    private static Integer toInt(String text) {
        try {
            return text == null ? null : new BigDecimal(text.trim()).intValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            return null;
        }
    }

    /** A whole number from a JSON number or string, or null. */
    private static Integer toInt(JsonElement element) {
        return element != null && element.isJsonPrimitive() && !element.getAsJsonPrimitive().isBoolean()
                ? toInt(element.getAsString()) : null;
    }

    private static JsonObject data(String name, JsonElement value) {
        JsonObject data = new JsonObject();
        data.add(name, value);
        return data;
    }

    private static JsonObject data(String name, int value) {
        return data(name, new JsonPrimitive(value));
    }

    private static Reply ok(String arabic, String english, JsonObject data) {
        return reply(1, arabic, english, data);
    }

    private static Reply reply(int code, String arabic, String english, JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("response_code", code);
        body.addProperty("response_message", arabic);
        body.addProperty("response_message_en", english);
        body.add("data", data);
        return new Reply(200, body);
    }
}
