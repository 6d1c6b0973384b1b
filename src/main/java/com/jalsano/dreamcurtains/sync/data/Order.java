/*
 * Keeps one local order with its detail rows in the database through ORMLite DAOs, and sends
 * finished orders to the sync API. The newest order by OrderId is the current one while it is
 * open. registerOrder reuses it or creates a fresh one, product changes recompute its total and
 * notify registered listeners, and closeOrder marks it closed. Closed orders are later picked up
 * by checkLocalFinishedOrdersAndPostInCloud and posted with one request each. Each is deleted
 * locally once the server reply carries a non-zero server order id.
 */
package com.jalsano.dreamcurtains.sync.data;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.service.RequestManager;
import com.jalsano.dreamcurtains.sync.models.CustomerModel;
import com.jalsano.dreamcurtains.sync.models.OrderDetailModel;
import com.jalsano.dreamcurtains.sync.models.OrderModel;
import com.jalsano.dreamcurtains.sync.models.OrderResultModel;
import com.jalsano.dreamcurtains.sync.models.OrderSyncModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Order {

    /**
     * The three DAOs come from the one DatabaseHelper obtained in the constructor.
     */
    final RuntimeExceptionDao<OrderModel, Integer> runtimeDao;
    final RuntimeExceptionDao<OrderDetailModel, Integer> runtimeDetailsDao;
    final RuntimeExceptionDao<CustomerModel, Integer> runtimeCustomerDao;
    String logName = "Orders Sync";
    DatabaseHelper dbHelper;
    /**
     * Callbacks run by updateCurrentOrderTotal after each total recompute. They are added through
     * GetOrderChanges and nothing here removes them.
     */
    final List<OrderChangesListener> changesListeners = new ArrayList<OrderChangesListener>();

    public Order()
    {
        dbHelper = OpenHelperManager.getHelper(DCApplication.getInstance(), DatabaseHelper.class);
        runtimeDao = dbHelper.getOrderRuntimeDao();
        runtimeDetailsDao = dbHelper.getOrderDetailsRuntimeDao();
        runtimeCustomerDao = dbHelper.getCustomerRuntimeDao();
    }

    /**
     * Sheh nese ka order tjeter hap, i kthen te dhenat e tij.
     * Nese nuk ka, krijon nje porosi te re.
     * @return Order Id
     */
    public final int registerOrder() {
        // Stays -1 unless the newest order is open; any id above 0 is returned as the current
        // order.
        int orderId = -1;

        // Only the single newest row by descending OrderId is examined. If an older order is still
        // open but the newest is closed, a new order is created rather than reusing the older one.
        QueryBuilder<OrderModel, Integer> queryBuilder = runtimeDao.queryBuilder();
        queryBuilder.orderBy("OrderId", false);
        queryBuilder.limit((long) 1);
        PreparedQuery<OrderModel> preparedQuery = null;
        try {
            preparedQuery = queryBuilder.prepare();
            OrderModel order = runtimeDao.queryForFirst(preparedQuery);
            if (order != null && !order.isClosed()) {
                orderId = order.getOrderId();
            }
        } catch (SQLException e) {
            // A query failure leaves orderId at -1, so the method goes on to create a new order.
            e.printStackTrace();
        }

        if (orderId > 0)
            return orderId;

        //je bere porosi e re nese kthen 0

        OrderModel nOrder = new OrderModel();
        // The new order starts empty and dated now, with customer 0, total 0, quotation flag false
        // and not closed. Its total is filled later by updateCurrentOrderTotal and closeOrder.
        nOrder.setClientId(DCApplication.getClientId());
        nOrder.setOrderDate(Calendar.getInstance().getTime());
        nOrder.setCustomerId(0);
        nOrder.setTotal(0f);
        nOrder.setNoQuotation(false);
        nOrder.setClosed(false);

        runtimeDao.createOrUpdate(nOrder);

        // Returns the id held by the model after createOrUpdate has written it.
        return nOrder.getOrderId();
    }

    /**
     * Regjistron nje produkt ne order
     * @param orderDetail detaji i porosise
     *
     * @return (int) Mbush edhe OrderDetailId tani.
     */
    public final int registerProduct(final OrderDetailModel orderDetail) {
        try {
            // The detail is written and its id is read back from the same object, then the current
            // order's total is recomputed. Any failure returns 0 instead of an id.
            runtimeDetailsDao.createOrUpdate(orderDetail);
            int oId = orderDetail.getOrderDetailId();
            updateCurrentOrderTotal();
            return oId;
        }
        catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Fshin nje porosi nga databaza lokale
     * @param orderId ID-ja e porosise per tu fshire
     */
    public final void deleteOrder(final int orderId) {
        // Detail rows are removed before the order row, so no details are left pointing at a
        // deleted OrderId.
        runtimeDetailsDao.deleteIds(getDetailsIdByOrderId(orderId));
        runtimeDao.deleteById(orderId);
    }

    /**
     * Fshin nga databaza lokale nje detaj te porosise dhe rifreskon totalin.
     */
    public final void deleteProduct(final int detailsId) {
        // The total refresh targets the current open order, whichever order the deleted detail
        // belonged to.
        runtimeDetailsDao.deleteById(detailsId);
        updateCurrentOrderTotal();
    }

    /**
     * Mbyll porosine e pandjekur !!
     * @return (boolean) Tregon nese mbyllja eshte e suksesshme
     */
    public final boolean closeOrder(boolean isQuotation) {
        // Works only on the current (newest, open) order; with none, nothing changes and false is
        // returned.
        OrderModel order = getCurrentOrder();
        if (order == null)
            return false;

        // The isQuotation argument is stored unchanged in the NoQuotation flag. The total is then
        // recomputed from the detail rows and the date reset to the closing moment.
        order.setNoQuotation(isQuotation);
        order.setTotal(getTotalPerOrderId(order.getOrderId()));
        order.setOrderDate(Calendar.getInstance().getTime());
        // Once closed, the order is listed by getReadyIdsToSync, and the next registerOrder call
        // starts a new order.
        order.setClosed(true);

        int ret = runtimeDao.update(order);
        // update returns the number of rows changed, so 0 gives false.
        return ret > 0;
    }

    /**
     * Tregon totalin e porosise
     * @param orderId (Integer) ID e porosise
     * @return (Float) Totali
     */
    private float getTotalPerOrderId(Integer orderId) {
        try {
            QueryBuilder<OrderDetailModel, Integer> builder = runtimeDetailsDao.queryBuilder();
            // The sum is read as a raw string column of a SELECT SUM(Total) filtered by OrderId.
            // With no detail rows the sum is SQL NULL, Float.valueOf then throws, and the catch
            // leads to 0f.
            builder.selectRaw("SUM(Total)");
            builder.where().eq("OrderId", orderId);

            GenericRawResults<String[]> rawResults = runtimeDetailsDao.queryRaw(builder.prepareStatementString());
            String[] firstResult = rawResults.getFirstResult();

            if (firstResult.length > 0)
                return Float.valueOf(firstResult[0]);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0f;
    }

    /**
     * Te kthen te gjitha ID-te e detajeve te porosise
     * @param orderId (int) ID e porosise
     * @return (List<Integer>
     */
    private List<Integer> getDetailsIdByOrderId(final int orderId)  {
        // Collects the ids of all detail rows of one order for deleteIds in deleteOrder; an order
        // with no details gives an empty list.
        List<OrderDetailModel> details = runtimeDetailsDao.queryForEq("OrderId", orderId);
        List<Integer> ids = new ArrayList<>();
        for(OrderDetailModel detail: details)
        {
            ids.add(detail.getOrderDetailId());
        }
        return ids;
    }

    /**
     * Kthen te gjitha porosite e hapura
     * @return (List<OrderModel>
     */
    public List<OrderModel> getAllOrders()
    {
        return runtimeDao.queryForEq("IsClosed", false);
    }

    /**
     * Kthen Order Details sipas OrderId
     * @return (List<OrderDetailModel>
     */
    public List<OrderDetailModel> getAllDetailsByOrderId(final int orderId)
    {
        return runtimeDetailsDao.queryForEq("OrderId", orderId);
    }

    /**
     * Kthen sa porosi ka ne databaze
     *
     * @return (long) Shuma
     */
    public final long getCount(){
        // Counts every order row, open and closed.
        return runtimeDao.countOf();
    }

    /**
     * Dergon porosite e mbyllura ne sherbimin ueb dhe, ne rast suksesi, i fshin nga databaza lokale.
     */
    public void checkLocalFinishedOrdersAndPostInCloud() {
        // String.format appends "orders" directly to the base URL with no separator in between.
        String url = String.format("%sorders", DCApplication.getSyncApiUrl());
        // Gson uses the app date format, so dates in the posted JSON and in the parsed reply
        // follow the same pattern.
        final Gson gson = new GsonBuilder().setDateFormat(DCApplication.getDateFormat()).create();
        Order order = new Order();
        // Every closed order is sent, one POST each; with none, no request is queued.
        final List<Integer> ids = order.getReadyIdsToSync();
        if (ids.size() < 1)
            return;
        for(final Integer id: ids)
        {
            OrderSyncModel model = order.getOrderToSyncById(id);
            // The sync model (order, customer, details) is serialised by Gson and re-parsed into a
            // JSONObject, the body type JsonObjectRequest takes. An order whose JSON fails to
            // parse is logged and skipped.
            String content = gson.toJson(model);
            JSONObject json = null;
            try {
                json = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(json == null)
            {
                DCLog.register(logName, "Nuk mundet me u kthy ne JSON Objekti. " + content);
                continue;
            }
            Log.d(logName, json.toString());
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject jsonObject) {
                    Log.d(logName, jsonObject.toString());
                    // Each response path calls requestFinished once, matching the addRequest made
                    // for this request.
                    RequestManager.getInstance().requestFinished();
                    // Parsing the reply and the database writes run on a new thread, not inside
                    // the listener.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OrderResultModel resultModel = gson.fromJson(jsonObject.toString(), OrderResultModel.class);
                            // A non-zero server order id means the order was stored remotely, so
                            // the local order named in the reply is deleted with its details. With
                            // 0 the order stays closed locally and is posted again on the next
                            // call.
                            if(resultModel.getOrderServerId() != 0)
                            {
                                deleteOrder(resultModel.getOrderLocalId());
                            }
                            // When the server gives the customer an id, the local customer row
                            // is given the server id.
                            if(resultModel.getCustomerServerId() != 0)
                            {
                                updateCustomer(resultModel.getCustomerLocalId(), resultModel.getCustomerServerId());
                            }
                            Log.d(logName, "Sapo e pastrova porosine: " + resultModel.getOrderLocalId());
                        }
                    }).start();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(logName, error.toString());
                    // On error the order is left untouched, so it stays closed locally and is
                    // resent on a later call.
                    DCLog.register(logName, error.toString());
                    RequestManager.getInstance().requestFinished();
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };

            RequestManager.getInstance().addRequest(jsObjRequest);
        }
    }

    private void updateCustomer(Integer localId, Integer serverId) {
        try {
            // Reads the customer by its local id and writes the server id into CustomerId. A
            // missing row or a failed update is only printed.
            CustomerModel model = runtimeCustomerDao.queryForId(localId);
            model.setCustomerId(serverId);
            runtimeCustomerDao.update(model);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Kthen ID-te e porosive te mbyllura qe jane gati per t'u derguar ne sherbimin ueb.
     *
     * @return (List<Integer>
     */
    private List<Integer> getReadyIdsToSync(){
        List<OrderModel> orders = runtimeDao.queryForEq("IsClosed", true);
        List<Integer> ids = new ArrayList<>();
        for (final OrderModel orderModel : orders) {
            ids.add(orderModel.getOrderId());
        }
        return ids;
    }

    /**
     * Kthen order modelen sipas id-se
     *
     * @param id Integer
     * @return (OrderSyncModel)
     */
    private OrderSyncModel getOrderToSyncById(Integer id) {
        OrderModel order = runtimeDao.queryForId(id);
        // The customer is read by the order's CustomerId; when no row matches, queryForId gives
        // null and the sync model carries a null customer.
        CustomerModel customer = runtimeCustomerDao.queryForId(order.getCustomerId());
        List<OrderDetailModel> orderDetails = getAllDetailsByOrderId(id);
        OrderSyncModel model = new OrderSyncModel();
        model.setCustomer(customer);
        model.setOrder(order);
        model.setOrderDetails(orderDetails);
        return model;
    }

    /**
     * Pastron te gjitha porosite dhe detajet e tyre nga databaza lokale.
     */
    public void deleteAll() {
        // Details are deleted before orders, as in deleteOrder. Both calls load every row first
        // and delete that list.
        runtimeDetailsDao.delete(runtimeDetailsDao.queryForAll());
        runtimeDao.delete(runtimeDao.queryForAll());
    }

    /**
     * Sheh nese ka order tjeter hap, i kthen te dhenat e tij.
     * Nese nuk ka, kthen null.
     * @return Order Model
     */
    public OrderModel getCurrentOrder() {
        try {
            // Same lookup as registerOrder: only the newest order counts, and only while it is
            // open. Unlike registerOrder, this never creates an order and returns null instead.
            int orderId = -1;

            QueryBuilder<OrderModel, Integer> queryBuilder = runtimeDao.queryBuilder();
            queryBuilder.limit((long) 1);
            queryBuilder.orderBy("OrderId", false);

            PreparedQuery<OrderModel> preparedQuery = null;
            try {
                preparedQuery = queryBuilder.prepare();
                OrderModel order = runtimeDao.queryForFirst(preparedQuery);
                if (order != null && !order.isClosed()) {
                    orderId = order.getOrderId();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            if (orderId > 0)
                return runtimeDao.queryForId(orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tregon sa produkte jane ne shporte
     */
    public int getShoppingCartItemsNo() {
        OrderModel order = getCurrentOrder();
        // Counts the current order's detail rows by running the select as raw SQL and taking the
        // size of the full result list; with no open order the count is 0.
        if (order == null || order.getOrderId() == 0)
            return 0;

        try {
            int orderId = order.getOrderId();

            QueryBuilder<OrderDetailModel, Integer> builder = runtimeDetailsDao.queryBuilder();
            builder.where().eq("OrderId", orderId);

            return runtimeDetailsDao.queryRaw(builder.prepareStatementString()).getResults().size();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Kthen cili eshte klienti prej menyres String
     * @return (String) Emri i klientit
     */
    public String getCurrentCustomer() {
        try {
            // Builds "name surname / address" for the current order's customer, e.g. "A B / C".
            // The result is empty when there is no open order, the customer id is 0 or less, or
            // any step throws, such as no customer row for that id.
            Customer customer = new Customer();
            OrderModel order = getCurrentOrder();
            if(order == null)
            {
                return "";
            }
            int customerId = order.getCustomerId();
            if (customerId <= 0)
                return "";
            CustomerModel getCustomer = customer.getById(customerId);
            return String.format("%s %s / %s", getCustomer.getCustomerName(), getCustomer.getCustomerSurname(), getCustomer.getCustomerAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * Vendos klientin ne order
     * @param customerId (int) customerId
     */
    public void setCurrentCustomer(int customerId) {
        // Assigns the customer to the current open order only; with no open order the call does
        // nothing.
        try {
            OrderModel order = getCurrentOrder();
            if(order != null)
            {
                order.setCustomerId(customerId);
                runtimeDao.update(order);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Bejm update produktit ne databaze
     * @param detailId
     * @param total
     * @param price
     */
    public void updateProductPriceAndTotal(int detailId, final Float total, final Float price) {
        try {
            // An id with no row makes queryForId return null, so the setter call falls into the
            // catch and nothing is changed or recomputed.
            OrderDetailModel currentDetail = runtimeDetailsDao.queryForId(detailId);
            currentDetail.setTotal(total);
            currentDetail.setPrice(price);
            runtimeDetailsDao.update(currentDetail);
            updateCurrentOrderTotal();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the current open order's total from its detail rows, saves it, then calls each
     * listener in order of registration. It always targets the current order, not the order of the
     * detail that changed. With no open order the null dereference falls into the catch and no
     * listener is called.
     */
    private void updateCurrentOrderTotal() {
        try {
            OrderModel currentOrder = getCurrentOrder();
            currentOrder.setTotal(getTotalPerOrderId(currentOrder.getOrderId()));
            runtimeDao.update(currentOrder);
            for(OrderChangesListener l : changesListeners)
                l.TotalChanged();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by callers that react to a recomputed order total; TotalChanged carries no
     * value.
     */
    public interface OrderChangesListener
    {
        void TotalChanged();
    }
    /**
     * Adds a listener to the list; adding the same one twice makes it fire twice.
     */
    public final void GetOrderChanges(OrderChangesListener listener)
    {
        changesListeners.add(listener);
    }
}
