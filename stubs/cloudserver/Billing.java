/*
 * Stand-in for WeChat Pay's merchant side (a billing service, not rebuilt here): orders are made
 * and stay unpaid; only a test's own call marks one paid. See README.
 */
package cloudserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Recharge orders (class ChargeOrder) and their crediting to the user.
 */
public class Billing {
    private final CloudServer server;

    Billing(CloudServer server) {
        this.server = server;
    }

    /**
     * A new unpaid order for the amount, answered as the app needs it for WeChat's PayReq.
     */
    Map<String, Object> createOrder(Map<String, Object> user, String money) {
        double amount;
        try {
            amount = Double.parseDouble(money);
        } catch (NumberFormatException e) {
            throw new CloudServer.Failure(141, "money is not a number");
        }
        if (amount <= 0) {
            throw new CloudServer.Failure(141, "money must be positive");
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("user", CloudServer.pointer("_User", (String) user.get("objectId")));
        order.put("money", CloudServer.amount(amount));
        order.put("outTradeNo", server.newId());
        order.put("prepayId", "wx" + server.newId());
        order.put("paid", false);
        order.put("credited", false);
        server.insert("ChargeOrder", order);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("mchId", CloudServer.settings().getProperty("wechat.mchId"));
        answer.put("prepayId", order.get("prepayId"));
        answer.put("nonceStr", server.newId().substring(0, 16));
        answer.put("outTradeNo", order.get("outTradeNo"));
        return answer;
    }

    /**
     * Credits a paid order of the user once, keeps a recharge record and answers the user.
     */
    Map<String, Object> verify(Map<String, Object> user, String outTradeNo) {
        Map<String, Object> order = server.find("ChargeOrder", "outTradeNo", outTradeNo);
        if (order == null || !user.get("objectId").equals(CloudServer.idOf(order.get("user")))) {
            throw new CloudServer.Failure(101, "Object is not found.");
        }
        if (!Boolean.TRUE.equals(order.get("paid"))) {
            throw new CloudServer.Failure(1, "The order is not paid.");
        }
        if (Boolean.TRUE.equals(order.get("credited"))) {
            throw new CloudServer.Failure(1, "The order was credited already.");
        }
        order.put("credited", true);
        double money = ((Number) user.get("money")).doubleValue() + ((Number) order.get("money")).doubleValue();
        user.put("money", CloudServer.amount(money));
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("user", order.get("user"));
        record.put("money", order.get("money"));
        server.insert("RechargeRecord", record);
        return server.out("_User", user, false);
    }

    /**
     * The prepay id of the newest order, as WeChat would receive it in the app's PayReq.
     */
    public String lastPrepayId() {
        List<Map<String, Object>> orders = server.rows("ChargeOrder");
        return orders.isEmpty() ? null : (String) orders.get(orders.size() - 1).get("prepayId");
    }

    /**
     * Marks the order paid, as WeChat Pay would after the user paid it. Only a test calls this.
     */
    public void markOrderPaid(String prepayId) {
        Map<String, Object> order = server.find("ChargeOrder", "prepayId", prepayId);
        if (order == null) {
            throw new CloudServer.Failure(101, "Object is not found.");
        }
        order.put("paid", true);
    }
}
