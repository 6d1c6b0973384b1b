/*
 * Lists the lines of a shopping-cart order, one row per product, with its width, height, sewing,
 * quantity, an editable price, the total, the note and a delete button. Rows are recycled, and a
 * ViewHolder kept as the row's tag caches their views. When the price field loses focus, the total
 * is recomputed as quantity times price and written to the Order store, then to the in-memory
 * model. Deleting asks for confirmation. It then removes the line from the Order store and from
 * the list given to the constructor, refreshes the list and calls MainScreenFragment.showBadge.
 */
package com.jalsano.dreamcurtains.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.fragments.MainScreenFragment;
import com.jalsano.dreamcurtains.sync.data.Order;
import com.jalsano.dreamcurtains.sync.models.OrderDetailModel;

import java.util.List;

public class ShoppingCartAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<OrderDetailModel> productList;
	private Context context;
	/**
	 * Saves price changes and deletions, each keyed by the line's order detail id.
	 */
	final Order order;
	/**
	 * Holds a row's views so a recycled row skips findViewById. priceWatcher keeps the watcher
	 * added on the last bind so that the next bind can remove it.
	 */
	private class ViewHolder {
		TextView nameTextView;
		TextView widthTextView;
		TextView heightTextView;
		TextView sewingTextView;
		TextView qtyTextView;
		EditText priceEditText;
		TextWatcher priceWatcher;
		TextView totalTextView;
		TextView noteTextView;
		BootstrapButton deleteBootstrapButton;
	}
	
public ShoppingCartAdapter(Context context, List<OrderDetailModel> productList,
		final Order order){
	this.context = context;
	inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	this.productList = productList;
	this.order = order;
}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int i) {
		return productList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View row, ViewGroup parent) {
		final ViewHolder holder;
		// A null row means there is nothing to recycle. Inflating with the parent but attachToRoot
		// false takes the layout params from the parent and leaves adding the row to the ListView.
		if (row == null) {
			row = inflater.inflate(R.layout.shopping_cart_list_item, parent, false);
			holder = new ViewHolder();
			holder.nameTextView = row.findViewById(R.id.sc_product_name_textView);
			holder.widthTextView = row.findViewById(R.id.sc_product_width_textView);
			holder.heightTextView = row.findViewById(R.id.sc_product_height_textView);
			holder.sewingTextView = row.findViewById(R.id.sc_product_sewing_textView);
			holder.qtyTextView = row.findViewById(R.id.sc_product_qty_textView);
			holder.priceEditText = row.findViewById(R.id.sc_product_price_editText);
			holder.totalTextView = row.findViewById(R.id.sc_product_total_textView);
			holder.noteTextView = row.findViewById(R.id.sc_product_note_textView);
			holder.deleteBootstrapButton = row.findViewById(R.id.delete_sch_item_Button);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		// Every field and listener is set again on each bind, since a recycled row still shows the
		// values of the product it held before.
		final OrderDetailModel product = productList.get(position);
		holder.nameTextView.setText(product.getProductName());
		holder.widthTextView.setText(String.valueOf(product.getWidth()));
		holder.heightTextView.setText(String.valueOf(product.getHeight()));
		holder.sewingTextView.setText(String.valueOf(product.getSewing()));
		holder.qtyTextView.setText(String.valueOf(product.getQty()));
		holder.priceEditText.setText(String.valueOf(product.getPrice()));
		// setOnFocusChangeListener replaces the earlier listener, so only the product of the
		// current bind is captured.
		holder.priceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Recalculate once the price field loses focus
				if (!hasFocus) {
					updatePriceAndTotal(holder.priceEditText.getText().toString(),
							product, holder);
				}
			}
		});
		// A recycled row drops the watcher of its earlier bind, so one watcher runs per change.
		holder.priceEditText.removeTextChangedListener(holder.priceWatcher);
		holder.priceWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A lone "." becomes "0.", which Float.parseFloat accepts. The insert fires
				// afterTextChanged again with "0.", which no longer matches, so it does not loop.
				if(s.toString().contentEquals(".")){
					s.insert(0, "0");
				}
			}
		};
		holder.priceEditText.addTextChangedListener(holder.priceWatcher);
		holder.totalTextView.setText(String.valueOf(product.getTotal()));
		holder.noteTextView.setText(product.getNotes());
holder.deleteBootstrapButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getString(R.string.app_name));
				builder.setMessage(context.getString(R.string.delete_sch_item_message));
				// Yes deletes the line at the position captured when this row was bound.
				builder.setPositiveButton(context.getString(R.string.label_yes), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteProduct(position);
					}
				});
				builder.setNegativeButton(context.getString(R.string.label_no), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				final AlertDialog dialog = builder.create();
				dialog.show();
				
			}
		});
		// Only odd positions (1, 3, 5, ...) get the table background, giving striped rows. A
		// recycled row shown at an even position loses it again.
		if (position % 2 == 1) {
			row.setBackgroundColor(context.getResources().getColor(
					R.color.table_background));
		} else {
			row.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		}
		return row;
	}
	/**
	 * Parses the typed text, shows the total to two decimals, saves it to the store and only then
	 * updates the model. Example: quantity 3 and text "12.5" give 37.5, shown as "37.50". Text
	 * that does not parse, such as an empty field, throws before any change, and the exception is
	 * only printed.
	 */
	private void updatePriceAndTotal(final String priceStr, final OrderDetailModel product, ViewHolder holder) {
		try {
			Float price = Float.parseFloat(priceStr);
			Float total = makeCalculations(product, price);
			holder.totalTextView.setText(String.format("%.2f", total));
			order.updateProductPriceAndTotal(product.getOrderDetailId(), total, price);
			product.setPrice(price);
			product.setTotal(total);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null product gives 0; otherwise the quantity is converted to Float and multiplied by the
	 * price.
	 */
	private Float makeCalculations(OrderDetailModel product, Float price) {
		if (product == null) {
			return 0f;
		}
		return Float.valueOf(product.getQty()) * price;
	}
	/**
	 * The line is removed from the store before the list, so a failing store call leaves the list
	 * as it was. notifyDataSetChanged rebinds the rows, so each delete button captures its new
	 * position. A position out of range throws, and the exception is only printed.
	 */
	private void deleteProduct(final int position){
		final OrderDetailModel removeProduct;
		
		try {
			removeProduct = productList.get(position);
			order.deleteProduct(removeProduct.getOrderDetailId());
			productList.remove(position);
			notifyDataSetChanged();
			MainScreenFragment.showBadge();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
