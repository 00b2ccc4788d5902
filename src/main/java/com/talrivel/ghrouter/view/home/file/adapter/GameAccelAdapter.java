/*
 * Binds a list of AccelerateBean entries to RecyclerView rows. Each row shows the app name and
 * description, an on or off image picked from the accelerated state, and the first picture as a
 * logo. The adapter's listener is handed to each ViewHolder when it is created. A tap on a row's
 * toggle image is forwarded to that listener with a position and the tapped view.
 */
package com.talrivel.ghrouter.view.home.file.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.entity.AccelerateBean;
import com.talrivel.ghrouter.http.ImageController;
import com.talrivel.ghrouter.interfaces.OnitemLister;

import java.util.ArrayList;

public class GameAccelAdapter extends RecyclerView.Adapter<GameAccelAdapter.ViewHolder> {
    /**
     * Starts empty, so an adapter made with the no-argument constructor reports zero items.
     */
    private ArrayList<AccelerateBean> results=new ArrayList<>();
    private OnitemLister onitemLister;

    public GameAccelAdapter() {
    }

    public GameAccelAdapter(ArrayList<AccelerateBean> results) {
        this.results=results;
    }

    public void setOnitemLister(OnitemLister onitemLister) {
        this.onitemLister=onitemLister;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_game_accel,
                null);
        // The listener is read here and kept by the holder, so setOnitemLister must run before
        // rows are created; holders built earlier keep whatever listener was set then, possibly
        // null.
        return new ViewHolder(view, onitemLister);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.gameTitle.setText(""+results.get(position).getAppName());
        // Any value other than the exact string "ON" shows the off image; getAccelerated() must
        // not return null, since equals is called on it.
        if (results.get(position).getAccelerated().equals("ON")){
            holder.acccelApp.setImageResource(R.mipmap.button_9);
        }else {
            holder.acccelApp.setImageResource(R.mipmap.button_6);
        }
        holder.description.setText(""+results.get(position).getDescription());
        //logo
        if (results.get(position).getPictureList()!=null&&results.get(position).getPictureList().size()>0) {
            // Runs only when the picture list is non-null and non-empty, and only its first URL is
            // loaded.
            ImageController.getInstance().ImgLoader(holder.img,
                    results.get(position).getPictureList().get(0).getURL());
        }

    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView gameTitle;
        private ImageView acccelApp;
        private ImageView img;
        private TextView description;

        private OnitemLister onitemLister;

        public ViewHolder(View itemView, OnitemLister onitemLister) {
            super(itemView);
            gameTitle=(TextView) itemView.findViewById(R.id.item_game_title);
            acccelApp=(ImageView) itemView.findViewById(R.id.accel_app);
            img=(ImageView) itemView.findViewById(R.id.img);
            description=(TextView) itemView.findViewById(R.id.description);
            acccelApp.setOnClickListener(this);
            this.onitemLister=onitemLister;
        }

        @Override
        public void onClick(View v) {
            // Reports the holder position less one, so a tap on the row at position 3 reaches
            // itemClick as 2.
            onitemLister.itemClick(getPosition()-1, v);
        }
    }
}
