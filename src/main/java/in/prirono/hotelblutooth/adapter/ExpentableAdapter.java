/*
 * Drives an expandable list of KOTs. Each group is a KotAdapter header showing its number and
 * time, and each child is an ItemAdapter line with name, quantity, rate and an optional message.
 * Group counts come from the header list, and child counts from each header's own Items list.
 * Child objects, however, are fetched from a separate map keyed by KOT number, so the two must
 * hold matching items. Unlike the other adapters here it recycles convertView, so every value a
 * row shows is set again on each call.
 */
package in.prirono.hotelblutooth.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import in.prirono.hotelblutooth.FirstActivity;
import in.prirono.hotelblutooth.R;
import in.prirono.hotelblutooth.api.Order;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpentableAdapter extends BaseExpandableListAdapter {
    private Context _context;
    private List<KotAdapter> _listDataHeader; // header titles
    private FirstActivity con;
    private List<Order> list;
    private View.OnClickListener billitemsclick;
    private Map<View, Order> orderMap;
    private Integer btnbackground = FirstActivity.getOrderbackgroundcolor();
    private Integer textclr=FirstActivity.getOrdertextcolor();
    // child data keyed by KOT number
    private HashMap<String, List<ItemAdapter>> _listDataChild;
    private List<KotAdapter> _Categorylist;

    public ExpentableAdapter(Context context, List<KotAdapter> listDataHeader,
                             HashMap<String, List<ItemAdapter>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._Categorylist = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public int getGroupCount() {
        return  this._listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the header's Items list, not the map entry, so a null Items list throws here.
        return this._listDataHeader.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Looks up the children by the header's kotno string. A missing key throws
        // NullPointerException, and a map list shorter than Items throws IndexOutOfBoundsException
        // when the list asks for the extra child.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).getKotno()).get(childPosititon);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, consistent with hasStableIds returning false below.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        KotAdapter headerTitle = (KotAdapter) getGroup(groupPosition);
        // A recycled group row keeps its view tree, so only the inflation is skipped; the colours,
        // texts and time below are all reassigned.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.category_row, null);
        }
        convertView.findViewById(R.id.liview).setBackgroundColor(btnbackground);
        TextView kotno = (TextView) convertView.findViewById(R.id.kotno);
        TextView kottime = (TextView) convertView.findViewById(R.id.kottime);
        kotno.setTextColor(textclr);
        kottime.setTextColor(textclr);
        kotno.setTypeface(null, Typeface.BOLD);
        kotno.setText("Kot No: "+headerTitle.getKotno());
        // h:mm a formats 14:05 as "2:05 PM". Any failure, such as a null date, is logged and
        // leaves kottime empty.
        try {
            kottime.setText(new SimpleDateFormat("h:mm a").format(headerTitle.getKotdate()));
        } catch (Exception e) {
            kottime.setText("");
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

       ItemAdapter ord =  (ItemAdapter) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.kot_order_grid, null);
            // The background is set only on inflation, because a recycled row already carries it.
            convertView.findViewById(R.id.view).setBackgroundColor(btnbackground);
        }
        TextView billname = convertView.findViewById(R.id.textView1);
        TextView orderqty = convertView.findViewById(R.id.textView2);
        TextView orderamount = convertView.findViewById(R.id.textView3);
        TextView kotmsg = convertView.findViewById(R.id.kotmsg);
        // Hidden first so that a recycled row which showed another item's message does not keep
        // it.
        kotmsg.setVisibility(View.GONE);

        if (ord.getKotmsg() != null && !ord.getKotmsg().isEmpty()) {
            kotmsg.setVisibility(View.VISIBLE);
            kotmsg.setText(ord.getKotmsg());
            kotmsg.setTextColor(textclr);
        }
        billname.setTextColor(textclr);
        orderqty.setTextColor(textclr);
        orderamount.setTextColor(textclr);
        billname.setText(ord.getName());
        // The Float is widened to double exactly, then setScale rounds half-up to two places. For
        // example, 12.5f becomes "12.50", and 0.125f, which is exact in binary, becomes "0.13". A
        // null rate throws on unboxing.
        BigDecimal round=new BigDecimal(ord.getRate());
        String totalvalue = round.setScale(2, RoundingMode.HALF_UP).toString();
        orderamount.setText(totalvalue);
        orderqty.setText(ord.getQty().toString());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable, so the list treats item rows as disabled.
        return false;
    }
}
