/*
 * Adapts a list of categories to RecyclerView rows that show each name, and reports a tapped row's
 * id and name to the optional ItemClickCallBack. The list is held by reference, so the caller must
 * notify the adapter after changing it.
 */
package com.apps.mohammadnps.wpapp.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.mohammadnps.wpapp.R;
import com.apps.mohammadnps.wpapp.categoriesdir.Categories;

import java.util.List;

public class ListCategoriesAdapters extends RecyclerView.Adapter<ListCategoriesAdapters.MyViewHolder> {

    private List<Categories> catsList;

    private ItemClickCallBack clickCallBack;

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public interface ItemClickCallBack {
        void onItemClick(int p, String catName);
    }


    public ListCategoriesAdapters(List<Categories> catsList) {
        this.catsList = catsList;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.categories_row_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Categories cat = catsList.get(position);
        Log.d("Hello : ", " " + cat.getName());
        // Name and id are copied into finals so the click listener reports the item bound to this
        // row at that moment, even after the holder is reused.
        final String varName = cat.getName();
        holder.nameTV.setText(varName);
        final int id = cat.getId();

        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before setClickCallBack is called are ignored.
                if (clickCallBack != null) {
                    clickCallBack.onItemClick(id, varName);
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        return catsList.size();
    }

    /**
     * Only parent and nameTV are looked up in the row layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTV;
        public int Id = 0;
        public ImageView image;
        public LinearLayout parent;


        public MyViewHolder(View view) {
            super(view);
            parent = (LinearLayout) view.findViewById(R.id.parentRow);
            nameTV = (TextView) view.findViewById(R.id.categoriesName);

        }


    }
}
