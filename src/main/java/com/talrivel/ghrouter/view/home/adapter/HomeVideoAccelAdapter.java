/*
 * Binds AccelerateBean records to RecyclerView rows that each show a square picture, an app name
 * and an indicator image driven by the record's accelerated flag. The Context passed with the list
 * supplies the screen width that sizes every picture box. Row clicks go, with the clicked
 * position, to the listener that was set when each holder was created.
 */
package com.talrivel.ghrouter.view.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.entity.AccelerateBean;
import com.talrivel.ghrouter.http.ImageController;
import com.talrivel.ghrouter.interfaces.OnitemLister;

import java.util.ArrayList;

public class HomeVideoAccelAdapter extends RecyclerView.Adapter<HomeVideoAccelAdapter.ViewHolder> {

    private Context context;
    private OnitemLister onitemLister;

    private ArrayList<AccelerateBean> results = new ArrayList<>();

    /**
     * Leaves context null and the list empty; with zero items no row is bound, so the null context
     * is never read.
     */
    public HomeVideoAccelAdapter() {
    }

    public HomeVideoAccelAdapter(ArrayList<AccelerateBean> results, Context context) {
        this.results = results;
        this.context = context;
    }
    /**
     * Each holder copies the listener in its constructor, so this must run before rows are
     * created.
     */
    public void setOnItemLister(OnitemLister onitemLister){
        this.onitemLister = onitemLister;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_home_video_accel, null);
        return new ViewHolder(view, onitemLister);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so holders are reused only for
        // the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only row 0 shows this view; other positions keep the visibility the layout gives it.
        if(position==0){
            holder.view.setVisibility(View.VISIBLE);
        }
        ViewGroup.LayoutParams para = holder.imgLayout.getLayoutParams();
        // The box is a quarter of the screen width less 150px, using integer division: a 720px
        // screen gives (720 - 150) / 4 = 570 / 4 = 142px, and the height matches the width to make
        // it square.
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int screen = widthPixels - 150;
        para.width = screen/4;
        para.height = para.width;
        holder.imgLayout.setLayoutParams(para);
        if(position == 0){
            holder.view.setVisibility(View.VISIBLE);
        }
        // getAccelerated must return a non-null value, since equals is called on it.
        String accelerated= results.get(position).getAccelerated();
        holder.gameTitle.setText(""+results.get(position).getAppName());
        // The match is exact and case-sensitive; any value other than "ON" or "OFF" leaves the
        // indicator's visibility as the layout or an earlier bind set it.
        if (accelerated.equals("ON")) {
            holder.ivVideoSp.setVisibility(View.VISIBLE);
        } else if(accelerated.equals("OFF")){
            holder.ivVideoSp.setVisibility(View.GONE);
        }
        // Only the first picture's URL is loaded; a null or empty picture list skips loading.
        if(results.get(position).getPictureList()!=null&&results.get(position).getPictureList().size()>0){
            ImageController.getInstance().ImgLoader(holder.img,results.get(position).getPictureList().get(0).getURL());
        }


    }

    @Override
    public int getItemCount() {
        return results.size();
    }
     class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
         private RelativeLayout itemLayout;
         private RelativeLayout imgLayout;
        private TextView gameTitle;
        private ImageView img,ivVideoSp;
        private OnitemLister onitemLister;
        private View view;

        public ViewHolder(View itemView,OnitemLister onitemLister) {
            super(itemView);
            gameTitle = (TextView) itemView.findViewById(R.id.item_game_title);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            imgLayout = (RelativeLayout) itemView.findViewById(R.id.img_layout);
            img = (ImageView) itemView.findViewById(R.id.img);
            ivVideoSp = (ImageView) itemView.findViewById(R.id.iv_video_sp);
            view = itemView.findViewById(R.id.view);
            itemView.setOnClickListener(this);
            this.onitemLister= onitemLister;
        }

        @Override
        public void onClick(View v) {
            // getPosition gives the row's position at the moment of the click.
            onitemLister.itemClick(getPosition(),v);
        }
    }
}
