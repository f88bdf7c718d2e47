/*
 * Renders each Table as a rounded, outlined button whose fill color and click listener depend on
 * the table's kot status, using the colors of the selected TableGroups. getView also stores each
 * built view in the caller's tablemap, keyed by table, so other code can reach a table's on-screen
 * view later. The second constructor adds an optional text size.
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
import in.prirono.hotelblutooth.api.Table;
import in.prirono.hotelblutooth.api.TableGroups;

import java.util.List;
import java.util.Map;

public class TableAdapter extends BaseAdapter{

	private List<Table> list;
	private TableGroups selectedtype;
	private FirstActivity con;
	private OnClickListener tableclick,settlementclick;
	/**
	 * Stays null with the first constructor; a null or zero value leaves the layout's own text
	 * size.
	 */
	private Integer tablefont;
	/**
	 * Owned by the caller and written by getView, so it fills as the list is drawn.
	 */
	private Map<Table,View> tablemap;
	public TableAdapter(FirstActivity con, TableGroups selectedtype,
			List<Table> list,Map<Table,View> tablemap,OnClickListener tableclick,OnClickListener settlementclick) {
		this.con=con;
		this.list=list;
		this.tableclick=tableclick;
		this.selectedtype=selectedtype;
		this.settlementclick=settlementclick;
		this.tablemap=tablemap;
	}
	public TableAdapter(FirstActivity con, TableGroups selectedtype,
			List<Table> list,Map<Table,View> tablemap,OnClickListener tableclick,OnClickListener settlementclick,Integer tablefont) {
		this.con=con;
		this.list=list;
		this.tableclick=tableclick;
		this.selectedtype=selectedtype;
		this.settlementclick=settlementclick;
		this.tablemap=tablemap;
		this.tablefont=tablefont;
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
		LayoutInflater mInflater = con.getLayoutInflater();
		
		View view = mInflater.inflate(R.layout.loginview, null);
		Button btn =(Button) view.findViewById(R.id.btn_login_number);
		
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius ( 5 ) ;
		gd.setStroke ( 2 ,  Color.BLACK) ;
		
		 // The null check comes first because comparing a null Integer with 0 would unbox it and
		 // throw.
		 if(tablefont!=null && tablefont!=0) {
			 btn.setTextSize(tablefont);
		 }
		Table ru = list.get(position);
		btn.setText(ru.getTableno());
		// Status 0 uses tableclick with kotcolor, status 1 uses settlementclick with settcolor,
		// and any other value, such as 2, uses tableclick with tablecolor. Each color string must
		// be one Color.parseColor accepts, since no call here is guarded.
		if(ru.getKotstatus()==0 ){
			btn.setOnClickListener(tableclick);
			gd.setColor(Color.parseColor(selectedtype.getKotcolor()));

		}else if(ru.getKotstatus()==1 ){
			gd.setColor(Color.parseColor(selectedtype.getSettcolor()));
			btn.setOnClickListener(settlementclick);

		}else {
			btn.setOnClickListener(tableclick);
			gd.setColor(Color.parseColor(selectedtype.getTablecolor()));
		}
		
		btn.setTextColor(Color.BLACK);
		btn.setBackgroundDrawable(gd);
		btn.setTag(ru);
		// put replaces any view stored earlier for an equal table, so after a redraw the map holds
		// the latest view for each table.
		tablemap.put(ru, view);
		return view;
	}

}
