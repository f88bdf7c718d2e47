/*
 * Renders each Itemmaster in the list as a rounded, black-outlined button for a BaseAdapter-backed
 * view. getView inflates a new categoryview layout, labels its button with the item's pname and
 * attaches the one shared click listener. The item itself goes in the button's tag, so the
 * listener reads which product was tapped from the clicked view rather than from the adapter. The
 * fill comes from the item's color string.
 */
package in.prirono.hotelblutooth.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import in.prirono.hotelblutooth.FirstActivity;
import in.prirono.hotelblutooth.R;
import in.prirono.hotelblutooth.api.Itemmaster;

import java.util.List;

public class ProductAdapter extends BaseAdapter{

	private List<Itemmaster> header;
	private FirstActivity con;
	private OnClickListener categoryclick;
	public ProductAdapter(FirstActivity con, List<Itemmaster> header,OnClickListener categoryclick) {
		this.con=con;
		this.header=header;
		this.categoryclick=categoryclick;
	}
	@Override
	public int getCount() {
		return header.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, and getItemId returns 0, so callers must take the item
		// from the button tag instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater mInflater = con.getLayoutInflater();
		GradientDrawable gd = new GradientDrawable();
		// convertView is ignored, so a fresh view is inflated on every call and views are never
		// recycled.
		View view = mInflater.inflate(R.layout.categoryview, null);
		gd.setCornerRadius ( 5 ) ; 
		gd.setStroke ( 1 ,  Color.BLACK) ;
		Button btn =(Button) view.findViewById(R.id.btn_login_number);
		Itemmaster ru = header.get(position);
		
		btn.setText(ru.getPname());
		btn.setOnClickListener(categoryclick);
		btn.setTag(ru);
		// Any failure from parseColor, such as an unrecognized or null color string, is swallowed,
		// and the button keeps a drawable with no fill set.
		try {
		gd.setColor(Color.parseColor(ru.getColorRefId()));
		}catch(Throwable te) {}
		
		btn.setBackgroundDrawable(gd);
		return view;
	}

}
