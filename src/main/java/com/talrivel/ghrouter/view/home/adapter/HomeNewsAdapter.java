/*
 * Binds NewsEntity records to RecyclerView rows that show a type, title, display time, source and
 * one title image, and passes row clicks to an optional listener. The list and Context come from
 * the constructor; the Context is stored but none of the methods here read it. Each holder keeps
 * the listener that was present when it was created.
 */
package com.talrivel.ghrouter.view.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.entity.NewsEntity;
import com.talrivel.ghrouter.http.ImageController;
import com.talrivel.ghrouter.interfaces.OnitemLister;

import java.util.ArrayList;

public class HomeNewsAdapter extends RecyclerView.Adapter<HomeNewsAdapter.ViewHolder> {
    private Context context;

    private OnitemLister onitemLister;
    ArrayList<NewsEntity> results = new ArrayList<>();

    /**
     * Leaves context null and the list empty, so getItemCount is 0.
     */
    public HomeNewsAdapter() {
    }

    public HomeNewsAdapter(ArrayList<NewsEntity> results, Context context) {
        this.results = results;
        this.context = context;

    }

    /**
     * Holders copy the listener when they are built, so set it before the list first lays out its
     * rows.
     */
    public void setOnItemListener(OnitemLister onitemLister){
        this.onitemLister = onitemLister;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row layout params that
        // fit the parent without adding it; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_home_news, parent, false);
        return new ViewHolder(view, onitemLister);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so a holder is reused only for the same
        // position.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The empty-string prefix turns a null field into the text "null".
        holder.news_type.setText(""+results.get(position).getTypeName());
        holder.news_title.setText(""+results.get(position).getTitle());
        holder.news_time.setText(""+results.get(position).getDisplayTime());
        holder.news_source.setText(""+results.get(position).getSource());
        // The image list must be non-null here; only its first URL is loaded, and an empty list
        // leaves the ImageView unchanged.
        if(results.get(position).getTitleImageURLList().size()>0)
            ImageController.getInstance().ImgLoader(holder.img,results.get(position).getTitleImageURLList().get(0));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView news_title,news_type,news_source,news_time;
        private ImageView img;
        private OnitemLister onitemLister;

        public ViewHolder(View itemView,OnitemLister onitemLister) {
            super(itemView);
            news_title = (TextView) itemView.findViewById(R.id.news_title);
            news_type = (TextView) itemView.findViewById(R.id.news_type);
            news_source = (TextView) itemView.findViewById(R.id.news_source);
            news_time = (TextView) itemView.findViewById(R.id.news_time);
            img = (ImageView) itemView.findViewById(R.id.img);
            itemView.setOnClickListener(this);
            this.onitemLister= onitemLister;
        }

        @Override
        public void onClick(View v) {
            // The null check makes the listener optional: clicks are ignored when no listener was
            // set before this holder was built.
            if(onitemLister != null)
                onitemLister.itemClick(getPosition(),v);
        }
    }
}
