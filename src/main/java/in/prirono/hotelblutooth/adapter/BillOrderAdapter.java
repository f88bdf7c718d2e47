/*
 * Feeds a list with one bill row per order. Each row is inflated fresh, filled with the order's
 * name, quantity and amount, coloured from FirstActivity's order colours, and wired to the
 * caller's listeners. The row's checkbox and each of its labels are recorded in the shared
 * orderMap, so the caller's click listener can look up which order a tapped view belongs to.
 * Tapping or long-pressing the quantity hands the order straight to the consumer instead.
 */
package in.prirono.hotelblutooth.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import in.prirono.hotelblutooth.FirstActivity;
import in.prirono.hotelblutooth.R;
import in.prirono.hotelblutooth.api.Order;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class BillOrderAdapter extends BaseAdapter {

    private FirstActivity con;
    private List<Order> list;
    private View.OnClickListener billitemsclick;
    private Map<View, Order> orderMap;
    private Consumer<Order> consumer;
    /**
     * Both colours are read once, when the adapter is built. A later change to the getters'
     * results is not seen by this adapter.
     */
    private Integer btnbackground = FirstActivity.getOrderbackgroundcolor();
    private Integer textclr=FirstActivity.getOrdertextcolor();
    public BillOrderAdapter(FirstActivity con, List<Order> list, Map<View, Order> orderMap, View.OnClickListener billitemsclick,Consumer<Order> consumer) {
        this.con = con;
        this.list = list;
        this.billitemsclick = billitemsclick;
        this.orderMap = orderMap;
        this.consumer=consumer;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = con.getLayoutInflater();
        // convertView is ignored and a new row is inflated on every call, so each call adds new
        // view keys to orderMap rather than replacing earlier ones.
        convertView = inflater.inflate(R.layout.bill_order_grid, null);
        convertView.findViewById(R.id.view).setBackgroundColor(btnbackground);
        CheckBox billchecked = convertView.findViewById(R.id.checkBox1);
        TextView billname = convertView.findViewById(R.id.textView1);
        TextView orderqty = convertView.findViewById(R.id.textView2);
        TextView orderamount = convertView.findViewById(R.id.textView3);
        billname.setTextColor(textclr);
        orderqty.setTextColor(textclr);
        orderamount.setTextColor(textclr);
        Order ord = list.get(position);
        billname.setText(ord.getPname());
        orderqty.setText(ord.getItem_qty().toString());
        orderamount.setText(ord.getAmount().toString());
        // Only a true status is applied. Otherwise the freshly inflated checkbox keeps whatever
        // checked state the layout declares.
        if (ord.getStatus()) {
            billchecked.setChecked(true);
        }
        billname.setOnClickListener(billitemsclick);
        orderamount.setOnClickListener(billitemsclick);
        // The quantity label bypasses billitemsclick and gives its own captured order to the
        // consumer. The long press returns true, so it counts as consumed and no tap follows it.
        orderqty.setOnClickListener(view -> {
            consumer.accept(ord);
        });
        orderqty.setOnLongClickListener(view -> {
            consumer.accept(ord);
            return true;
        });
        // The checkbox gets no listener here, but it is keyed like the labels, so a lookup on it
        // resolves to this order.
        orderMap.put(billchecked, ord);
        orderMap.put(billname, ord);
        orderMap.put(orderqty, ord);
        orderMap.put(orderamount, ord);
        return convertView;
    }
}
