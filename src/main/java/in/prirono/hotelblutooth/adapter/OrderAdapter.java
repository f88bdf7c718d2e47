/*
 * Shows the order being built as rows of name, quantity, amount and rate, coloured from
 * FirstActivity's order colours. Each tap target is routed to one of three caller listeners. Every
 * label is entered in the shared orderMap so those listeners can find the Order behind the tapped
 * view. Rows are inflated anew on each call, so the map gains fresh keys whenever the list
 * redraws.
 */
package in.prirono.hotelblutooth.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.prirono.hotelblutooth.FirstActivity;
import in.prirono.hotelblutooth.R;
import in.prirono.hotelblutooth.api.Order;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderAdapter extends BaseAdapter {
    private FirstActivity con;
    private List<Order> header;
    private View.OnClickListener plusclick;
    private View.OnClickListener orderminus;
    private Map<View, Order> orderMap;
    /**
     * Both colours are read once, at construction, so later changes to the getters' results are
     * not picked up by this adapter.
     */
    private Integer btnbackgroundclr = FirstActivity.getOrderbackgroundcolor();
    private Integer textcolor=FirstActivity.getOrdertextcolor();
    private View.OnClickListener kotmsgclick;
    public OrderAdapter(FirstActivity con, ArrayList<Order> header, Map<View, Order> orderMap,
                        View.OnClickListener plusclick, View.OnClickListener orderminus,View.OnClickListener kotmsgclick) {
        this.con = con;
        this.header = header;
        this.plusclick = plusclick;
        this.orderminus = orderminus;
        this.orderMap = orderMap;
        this.kotmsgclick=kotmsgclick;
    }

    @Override
    public int getCount() {
        return header.size();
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
        convertView = inflater.inflate(R.layout.order_grid, null);
        convertView.findViewById(R.id.view).setBackgroundColor(btnbackgroundclr);
        TextView pnamefood = convertView.findViewById(R.id.textView1);
        TextView foodqty = convertView.findViewById(R.id.textView2);
        TextView foodamount = convertView.findViewById(R.id.textView3);
        TextView foodrate = convertView.findViewById(R.id.textView4);
        pnamefood.setTextColor(textcolor);
        foodqty.setTextColor(textcolor);
        foodamount.setTextColor(textcolor);
        foodrate.setTextColor(textcolor);
        Order order = header.get(position);
        pnamefood.setText(order.getPname());
        foodqty.setText(order.getItem_qty().toString());
        // The amount is taken as a float, widened exactly to double, then rounded half-up to two
        // places. So 45.5 shows "45.50", and 10.1f, stored slightly above 10.1, shows "10.10".
        BigDecimal round=new BigDecimal(order.getAmount().floatValue());
        String totalvalue = round.setScale(2, RoundingMode.HALF_UP).toString();
        foodamount.setText(totalvalue);
        // Unlike the amount, the quantity and rate are shown unrounded through their own toString.
        foodrate.setText(order.getSale_rate().toString());
        // Name taps go to kotmsgclick, quantity and rate taps both go to orderminus, and only the
        // amount goes to plusclick.
        pnamefood.setOnClickListener(kotmsgclick);
        foodqty.setOnClickListener(orderminus);
        foodamount.setOnClickListener(plusclick);
        foodrate.setOnClickListener(orderminus);
        // All four labels map to the same order, so whichever listener fires can resolve the
        // tapped view back to this row's Order.
        orderMap.put(pnamefood,order);
        orderMap.put(foodamount,order);
        orderMap.put(foodqty,order);
        orderMap.put(foodrate,order);
        return convertView;
    }
}
