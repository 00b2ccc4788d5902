/*
 * Binds a list of AccelerateBean records to RecyclerView rows that each show a square image box,
 * an app name and a description. The constructor takes the list by reference, not a copy, and the
 * Context whose screen width sizes every image box. Each ViewHolder keeps the listener that was
 * set when the holder was created and passes row clicks to it with the clicked position.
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

public class HomeGameAccelAdapter extends RecyclerView.Adapter<HomeGameAccelAdapter.ViewHolder> {
    private Context context;
    private OnitemLister onitemLister;

    private ArrayList<AccelerateBean> results = new ArrayList<>();


    /**
     * Leaves context null and the list empty; with zero items no row is bound, so the null context
     * is never read.
     */
    public HomeGameAccelAdapter() {
    }

    public HomeGameAccelAdapter(ArrayList<AccelerateBean> results, Context context) {
        this.results = results;
        this.context = context;
    }

    /**
     * Call this before rows are created: each holder copies the listener in its constructor, so a
     * later call does not reach holders that already exist.
     */
    public void setOnItemListener(OnitemLister onitemLister){
        this.onitemLister = onitemLister;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_home_video_accel, null);
        return new ViewHolder(view,onitemLister);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        //获取布局的实例
        ViewGroup.LayoutParams para = holder.imgLayout.getLayoutParams();
        // The box is a quarter of the screen width less 150px, using integer division: a 1080px
        // screen gives (1080 - 150) / 4 = 232px, and the height is set the same to make the box
        // square.
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int screen = widthPixels - 150;
        para.width = screen/4;
        para.height = para.width;
        holder.imgLayout.setLayoutParams(para);
        // Only row 0 shows this view; other positions keep the visibility the layout gives it.
        if(position == 0){
            holder.view.setVisibility(View.VISIBLE);
        }
        // Joining with an empty string shows a null name as the text "null" rather than passing
        // null to setText.
        holder.gameTitle.setText(""+results.get(position).getAppName());
        // Only the first picture's URL is loaded; a null or empty picture list skips loading.
        if(results.get(position).getPictureList()!=null&&results.get(position).getPictureList().size()>0){
            ImageController.getInstance().ImgLoader(holder.img,results.get(position).getPictureList().get(0).getURL());
        }
        holder.description.setText(""+results.get(position).getDescription());
    }

    @Override
    public int getItemCount() {
        return results.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private RelativeLayout imgLayout;
        private TextView gameTitle,description;
        private ImageView img;
        private OnitemLister onitemLister;
        private View view;

        public ViewHolder(View itemView,OnitemLister onitemLister) {
            super(itemView);
            gameTitle = (TextView) itemView.findViewById(R.id.item_game_title);
            description = (TextView) itemView.findViewById(R.id.description);
            img = (ImageView) itemView.findViewById(R.id.img);
            view = itemView.findViewById(R.id.view);

            imgLayout = (RelativeLayout) itemView.findViewById(R.id.img_layout);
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
