/*
 * Decides at launch whether to show the first-install guide. On the first install it shows a
 * two-page banner and clears the first-install preference at once, so the guide appears only once.
 * On later launches it forwards straight to Splash2Activity with flag "1" and closes. From the
 * guide, the open button moves on the same way, and the skip button jumps to the last page.
 */
package com.talrivel.ghrouter.view.user;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.utils.LocalImageHolderView;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.viewpagertransforms.StackTransformer;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 引导页
 */
@ContentView(R.layout.activity_splish)
public class SplishActivity extends BaseActivity {
    @ViewInject(R.id.office_banner)
    ConvenientBanner officeBanner;
    @ViewInject(R.id.open_tv)
    TextView tvOpen;
    @ViewInject(R.id.jump_tv)
    TextView tvJump;
    private ArrayList<String> Images = new ArrayList<>();

    @Override
    protected void findViews() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The first-install flag is read before it is cleared, so only a launch that sees true
        // shows the guide.
        if(PrefUtils.getInstance().getFirstIns()){
            setBanner();
            PrefUtils.getInstance().setFirstIns(false);
        }else{
            Intent intent = new Intent(this, Splash2Activity.class);
            intent.putExtra("flag", "1");
            startActivity(intent);
            finish();
            PrefUtils.getInstance().setFirstIns(false);
        }

    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {

    }

    private void setBanner() {
        // Pages turn every 3000 ms with looping off, so the banner stops moving once it reaches
        // the second page.
        officeBanner.startTurning(3000);
        officeBanner.setCanLoop(false);
        // The list only sets the page count: it gets two entries, "0" and "1", which are passed to
        // LocalImageHolderView for each page.
        for (int i = 0; i < 2; i++) {
            Images.add(i + "");
        }
        officeBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, Images).setPageIndicator(new int[]{R.mipmap.ic_page_false, R.mipmap.ic_page_true})
                .setPageTransformer(new StackTransformer())
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .getViewPager();


        officeBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 1 is the last of the two pages, so reaching it swaps the skip button for
                // the open button. Going back to page 0 swaps them again.
                if (position == 1) {
                    tvOpen.setVisibility(View.VISIBLE);
                    tvJump.setVisibility(View.GONE);
                } else {
                    tvOpen.setVisibility(View.GONE);
                    tvJump.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Event({R.id.open_tv, R.id.jump_tv})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.open_tv:
                // Passes flag "1", which is not "onStart", so the splash that follows ends at the
                // login screen rather than just closing.
                Intent intent = new Intent(this, Splash2Activity.class);
                intent.putExtra("flag", "1");
                startActivity(intent);
                finish();
                PrefUtils.getInstance().setFirstIns(false);
                break;
            case R.id.jump_tv:
                // Skip does not leave the guide; it moves to the last page, where onPageSelected
                // then shows the open button.
                officeBanner.setcurrentitem(1);
                break;
        }
    }
}
