/*
 * Shows orders grouped by KOT number as one flat list. The constructor builds every row up front:
 * a title row for each key of the map, followed by a row for each of that key's orders. getView
 * then just returns the prebuilt view at that position. Order rows get the same layout, colours
 * and orderMap entries as a single bill row. Because views are built only in the constructor,
 * changes to the map afterwards are not shown until a new adapter is made.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class BillOrderMapAdapter extends BaseAdapter {

    private FirstActivity con;
    private Map<Integer, List<Order>> list;
    private View.OnClickListener billitemsclick;
    private Map<View, Order> orderMap;
    private List<View> viewlist;
    private Consumer<Order> consumer;
    private Integer btnbackground = FirstActivity.getOrderbackgroundcolor();
    private Integer textclr=FirstActivity.getOrdertextcolor();

    public BillOrderMapAdapter(FirstActivity con, Map<Integer, List<Order>> list, Map<View, Order> orderMap, View.OnClickListener billitemsclick,Consumer<Order> consumer) {
        this.con = con;
        this.list = list;
        this.billitemsclick = billitemsclick;
        this.orderMap = orderMap;
        // Must run after con is set, because the row builders call con.getLayoutInflater().
        // consumer is assigned only after this, which works because the long-press lambdas read
        // the field when fired, not when built.
        this.viewlist=getList(list);
        this.consumer=consumer;
    }

    // Builds one title row per KOT followed by its order rows
    List<View> getList(Map<Integer, List<Order>> list){
        List<View> viewlist = new ArrayList<>();
        // Rows follow the iteration order of the Map passed in. For example, keys 3 and 5 holding
        // two orders and one order give title 3, two orders, title 5, one order: five views in
        // all.
        for (Integer kot : list.keySet()) {
            View v=getView(kot);
            viewlist.add(v);

            // A key mapped to null throws NullPointerException here. An empty list gives a title
            // row with nothing under it.
            for (Order ord : list.get(kot)) {
                View view=getView(ord);
                viewlist.add(view);
            }
        }
        return viewlist;
    }
    @Override
    public int getCount() {
        return viewlist.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    View getView(Integer kot){
        LayoutInflater inflater = con.getLayoutInflater();
        View convertView = inflater.inflate(R.layout.bill_order_title_grid, null);
        View view=convertView.findViewById(R.id.view) ;
        view.setBackgroundColor(btnbackground);
        TextView kotno = (TextView) convertView.findViewById(R.id.textView1);
        // This replaces the order background set two lines above on the same view, so the title
        // bar ends up in the button background colour.
        view.setBackgroundColor(FirstActivity.getButtonbackgroundcolr());
        // The key is concatenated as text, e.g. 7 shows as "KOT NO : 7".
        kotno.setText("KOT NO : "+kot);
        kotno.setTextColor(FirstActivity.getTextcolor());
        return convertView;
    }
    /**
     * Builds one order row. The quantity label goes to billitemsclick like the other labels,
     * instead of to the consumer as in BillOrderAdapter.
     */
    View getView(Order ord){
        LayoutInflater inflater = con.getLayoutInflater();
        View convertView = inflater.inflate(R.layout.bill_order_grid, null);
        convertView.findViewById(R.id.view).setBackgroundColor(btnbackground);
        CheckBox billchecked = convertView.findViewById(R.id.checkBox1);
        TextView billname = convertView.findViewById(R.id.textView1);
        TextView orderqty = convertView.findViewById(R.id.textView2);
        TextView orderamount = convertView.findViewById(R.id.textView3);
        billname.setTextColor(textclr);
        orderqty.setTextColor(textclr);
        orderamount.setTextColor(textclr);
        billname.setText(ord.getPname());
        orderqty.setText(ord.getItem_qty().toString());
        orderamount.setText(ord.getAmount().toString());
        if (ord.getStatus()) {
            billchecked.setChecked(true);
        }
        billname.setOnClickListener(billitemsclick);
        orderqty.setOnClickListener(billitemsclick);
        orderamount.setOnClickListener(billitemsclick);
        // The long press is on the whole row, not just the quantity, and returns false, so the
        // event is not reported as consumed.
        convertView.setOnLongClickListener(view -> {
            consumer.accept(ord);
            return false;
        });
        orderMap.put(billchecked, ord);
        orderMap.put(billname, ord);
        orderMap.put(orderqty, ord);
        orderMap.put(orderamount, ord);
        return  convertView;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and the prebuilt view is returned, so the same View object is
        // handed out for its position every time.
        return  viewlist.get(position);
    }
}
